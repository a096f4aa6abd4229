/*
 * Service from one JSON node: id, title and remark as strings and price as a double, stored
 * through setters; there are no getters, so fields are read directly.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class ServiceItem {
	public String id;
	public String title;
	public String remark;
	public double price;
	
	public ServiceItem() {
	}
	
	public static ServiceItem parse(JsonNode node){
		ServiceItem item = new ServiceItem();
		item.setId(node.get("id").asString());
		item.setTitle(node.get("title").asString());
		item.setRemark(node.get("remark").asString());
		item.setPrice(node.get("price").asDouble());
		return item;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setPrice(double price) {
		this.price = price;
	}

}
