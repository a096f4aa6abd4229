/*
 * Reads the id, name and chartType strings from a JSON node into a new ChartItem, which inherits
 * the notice slot from BaseBean.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class ChartItem extends com.rd.bean.BaseBean {
	public String id;
	public String name;
	public String chartType;

	public static ChartItem parse(JsonNode node) {
		ChartItem item = new ChartItem();
		item.id = node.get("id").asString();
		item.name = node.get("name").asString();
		item.chartType = node.get("chartType").asString();
		return item;
	}
}
