/*
 * Builds a titled group from a JSON node, turning each element of its "items" list into a
 * ChartItem. A null list leaves the group empty.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.List;

public class AnalysisGroup {
	public String title;
	public ArrayList items = new ArrayList();

	public static AnalysisGroup parse(JsonNode node) {
		AnalysisGroup item = new AnalysisGroup();
		item.title = node.get("title").asString();
		List tmps = node.get("items").asList();
		if (tmps != null) {
			for (JsonNode tmp : (List<JsonNode>) tmps) {
				item.items.add(ChartItem.parse(tmp));
			}
		}
		return item;
	}
}
