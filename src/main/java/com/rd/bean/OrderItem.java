/*
 * Order item from one JSON node: id, content and orderId as strings, price as a double and the pay
 * flag as a boolean.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class OrderItem {
	public String id;
	public String content;
	public double price;
	public boolean pay;
	public String orderId;
	
	public OrderItem() {
	}
	
	public static OrderItem parse(JsonNode node){
		OrderItem item = new OrderItem();
		item.id = node.get("id").asString();
		item.content = node.get("content").asString();
		item.price = node.get("price").asDouble();
		item.pay = node.get("pay").asBoolean();
		item.orderId = node.get("orderId").asString();
		return item;
	}
}
