/*
 * Paid item from one JSON node: display fields and price read through get(...).asX(), then the
 * user id, name and remark through getString.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class PaidItem {
	public String id;
	public String title;
	public String remark;
	public String background;
	public double price;
	public boolean hadPay;
	public String userId;
	public String userName;
	public String userRemark;
	
	public PaidItem() {
	}
	
	public static PaidItem parse(JsonNode node){
		PaidItem item = new PaidItem();
		item.id = node.get("id").asString();
		item.title = node.get("title").asString();
		item.remark = node.get("remark").asString();
		item.background = node.get("background").asString();
		item.price = node.get("price").asDouble();
		item.hadPay = node.get("hadPay").asBoolean();
		
		// The reply key is lowercase userid, unlike userName and userRemark.
		item.userId = node.getString("userid");
		item.userName = node.getString("userName");
		item.userRemark = node.getString("userRemark");
		
		return item;
	}

}
