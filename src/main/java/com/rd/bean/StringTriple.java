/*
 * A plain holder for three strings, all null until they are set.
 */
package com.rd.bean;

public class StringTriple {
	public String first ;
	public String second ;
	public String third ;
}
