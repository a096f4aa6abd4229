/*
 * Group from a JSON node: title, remark, id and a GroupItem per items element, in order.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemGroup extends BaseBean {
	public String title;
	public String remark;
	public String id;
	public ArrayList items = new ArrayList();
	public int maxNumber = 0;

	public static ItemGroup parse(JsonNode jsonGroup) {
		ItemGroup group = new ItemGroup();
		group.title = jsonGroup.get("title").asString();
		group.remark = jsonGroup.get("remark").asString();
		group.id = jsonGroup.get("id").asString();
		List list = jsonGroup.get("items").asList();
		if (list.size() > 0) {
			Iterator it = list.iterator();
			while (it.hasNext()) {
				JsonNode jNode = (JsonNode) it.next();
				GroupItem item = GroupItem.parse(jNode);
				// maxNumber starts at 0, so for numbers 3, 7, 5 it ends at 7, and with only
				// negative numbers or no items it stays 0.
				if (item.number > group.maxNumber) {
					group.maxNumber = item.number;
				}
				group.items.add(item);
			}
		}

		return group;
	}
}
