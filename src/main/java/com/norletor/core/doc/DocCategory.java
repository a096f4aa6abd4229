package com.norletor.core.doc;

/**
 * The no-arg constructor leaves label and kind null.
 */
public class DocCategory {
	public String label;
	public String kind;
	/** The kind as the type code sent to the server and passed between screens ("doc", "template"). */
	public String code;
	public String value;
	public String sharedDocs;
	/** The label, shown as the title of the category's list tab. */
	public String createdDocs;
	
	public DocCategory() {
		
	}
	
	public DocCategory(String label, String kind) {
		this.label = label;
		this.kind = kind;
		this.code = kind;
		this.value = kind;
		this.sharedDocs = kind;
		this.createdDocs = label;
	}
}
