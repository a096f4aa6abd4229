/*
 * Builds a person profile from JSON. Five string fields are copied directly, then four lists are
 * filled by handing each element to the CountItem, ItemGroup, AttributeItem and AnalysisGroup
 * parsers. A null list from the node leaves the matching raw ArrayList empty, and elements keep
 * their JSON order.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class PersonInfo extends com.rd.bean.BaseBean {
	public String headPic;
	public String name;
	public String sex;
	public String birthday;
	public String no;
	public ArrayList counts = new ArrayList();
	public ArrayList charts = new ArrayList();
	public ArrayList attributes = new ArrayList();
	public ArrayList analysis = new ArrayList();

	public static PersonInfo parse(JsonNode node) {
		PersonInfo item = new PersonInfo();
		item.headPic = node.get("headPic").asString();
		item.name = node.get("name").asString();
		item.sex = node.get("sex").asString();
		item.birthday = node.get("birthday").asString();
		item.no = node.get("no").asString();

		// tmps is reused for each of the four keys, and every loop reassigns it before its null
		// check.
		List tmps = node.get("counts").asList();
		if (tmps != null) {
			for (JsonNode tmp : (List<JsonNode>) tmps) {
				item.counts.add(CountItem.parse(tmp));
			}
		}

		tmps = node.get("charts").asList();
		if (tmps != null) {
			for (JsonNode tmp : (List<JsonNode>) tmps) {
				item.charts.add(ItemGroup.parse(tmp));
			}
		}

		tmps = node.get("attributes").asList();
		if (tmps != null) {
			for (JsonNode tmp : (List<JsonNode>) tmps) {
				item.attributes.add(AttributeItem.parse(tmp));
			}
		}

		tmps = node.get("analysis").asList();
		if (tmps != null) {
			for (JsonNode tmp : (List<JsonNode>) tmps) {
				item.analysis.add(AnalysisGroup.parse(tmp));
			}
		}
		return item;
	}
}
