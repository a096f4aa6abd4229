package com.norletor.core.doc;

/**
 * The no-arg constructor leaves label and kind null.
 */
public class DocCategory {
	public String label;
	public String kind;
	
	public DocCategory() {
		
	}
	
	public DocCategory(String label, String kind) {
		this.label = label;
		this.kind = kind;
	}
}
