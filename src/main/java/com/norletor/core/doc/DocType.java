/*
 * Names the two document kinds; DocCategories treats only template specially.
 */
package com.norletor.core.doc;

public enum  DocType {
	doc, template;
}
