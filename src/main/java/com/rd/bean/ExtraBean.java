/*
 * A BaseBean subtype that declares no fields or methods of its own.
 */
package com.rd.bean;

public class ExtraBean extends BaseBean{
}
