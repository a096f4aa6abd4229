/*
 * Reference to an article holding only its id and name.
 */
package com.rd.bean;

public class ArticleRef {
	public String id;
	public String name;
	public ArticleRef() {
		 super();
	}
}
