package com.rd.bean;

import com.norletor.util.JsonNode;

/**
 * One business start-up order (BusinessBegin_list), paid with BusinessBegin_pay.
 */
public class BusinessBeginItem extends BaseBean {

	private static final long serialVersionUID = -3101757384335190813L;

	public String id;
	public String title;
	public double money;
	public String status;
	public String createDate;

	public static BusinessBeginItem parse(JsonNode node) {
		BusinessBeginItem item = new BusinessBeginItem();
		item.id = node.get("id").asString();
		item.title = node.get("title").asString();
		item.money = node.get("money").asDouble();
		item.status = node.get("status").asString();
		item.createDate = node.get("createdate").asString();
		return item;
	}
}
