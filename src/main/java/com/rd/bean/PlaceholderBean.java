/*
 * BaseBean subclass that adds no fields or methods of its own.
 */
package com.rd.bean;

public class PlaceholderBean extends BaseBean {

}
