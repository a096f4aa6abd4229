/*
 * Hands out one shared DocCategory per kind, built on first request: template gets kind
 * "template", while doc and even null get kind "doc".
 */
package com.norletor.core.doc;

public class DocCategories {
	private static DocCategory createdDocs;
	private static DocCategory sharedDocs;

	public static DocCategory getCategory(DocType type) {
		if (DocType.template == type) {
			if (sharedDocs == null) {
				sharedDocs = new DocCategory("我协作的", "template");
			}
			return sharedDocs;
		}
		else {
			if (createdDocs == null) {
				createdDocs = new DocCategory("我创建的", "doc");
			}
			return createdDocs;
		}
	}
}
