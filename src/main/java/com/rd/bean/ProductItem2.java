/*
 * Product read from one JSON node with eight string fields, price and hits included as text;
 * getName and getDescription return title and content under other names.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

/**
 * No constructor is declared, so parse uses the default one and any field it does not set stays
 * null.
 */
public class ProductItem2  {
	private String id;
	private String url;
	private String title;
	private String content;
	private String type;
	private String category;
	private String price;
	private String hits;
	
	/**
	 * All keys are read with get(...).asString(); hits is assigned directly because the class has
	 * no setter for it.
	 */
	public static ProductItem2 parse(JsonNode jProduct) {
		ProductItem2 item = new ProductItem2();
		item.setId(jProduct.get("id").asString());
		item.setUrl(jProduct.get("url").asString());
		item.setTitle(jProduct.get("title").asString());
		item.setContent(jProduct.get("content").asString());
		item.setType(jProduct.get("type").asString());
		item.setCategory(jProduct.get("category").asString());
		// Price stays a string, so callers must parse it before any arithmetic.
		item.setPrice(jProduct.get("price").asString());
		item.hits = jProduct.get("hits").asString();

		return item;
	}

	/** The name of the item: its title. */
	public String getName() {
		return title;
	}

	/** The description of the item: its content. */
	public String getDescription() {
		return content;
	}

	/** How often the item was read, as text ("" when the reply has none). */
	public String getHits() {
		return hits;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	
}
