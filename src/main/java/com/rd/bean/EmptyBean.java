/*
 * Declares no members; an instance carries no data.
 */
package com.rd.bean;

public class EmptyBean {
	
}
