/*
 * Holds one hot word with its weight v and a selection flag. parse reads the "list" array, sorts
 * the beans with ComparatorHotBean, and then rescales each v to its rounded percentage of the
 * total weight.
 */
package com.rd.widget.hotView;

import com.norletor.util.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class HotBean {
	private String word;
	public int v;
	public boolean isSel = false;
	public static List parse(JsonNode data) {
		List lists = new ArrayList();
		JsonNode list = data.get("list");
		Iterator ilist = list.asList().iterator();
		while (ilist.hasNext()) {
			HotBean hotBean = new HotBean();
			JsonNode value = (JsonNode) ilist.next();
			hotBean.v = value.get("v").asInt();
			hotBean.setTitle(value.get("word").asString());
			lists.add(hotBean);
		}

		Collections.sort(lists, new ComparatorHotBean());
		int sum = 0;
		for (int i = lists.size() - 1; i >= 0; i--) {
			HotBean hotBean = (HotBean) lists.get(i);
			sum += hotBean.v;
		}
		// When the total is zero or negative, the weights are left unscaled.
		if (sum > 0) {
			for (int i = 0; i < lists.size(); i++) {
				HotBean hotBean = (HotBean) lists.get(i);
				int o1 = hotBean.v * 100;
				// Adding 0.5 before truncating rounds to the nearest integer, e.g. v 3 with sum 8
				// gives 300/8 = 37.5, which becomes 38.
				hotBean.v = (int) ((float) o1 / sum + 0.5);
			}
		}
		return lists;
	}

	public String getTitle() {
		return word;
	}
	
	/**
	 * Display text is cut to its first 7 characters; getTitle still returns the full word, which
	 * the selection callback reports.
	 */
	public String getTitleShow() {
		if(word != null && word.length() > 7){
			return word.substring(0,7);
		}
		return word;
	}

	public void setTitle(String title) {
		this.word = title;
	}

}
