/*
 * Keeps membership level and progress, with a lazily created shared instance that setInstance can
 * replace. parse builds a separate object from JSON rather than touching the shared one. setMax
 * and setNow each recompute percent, so the stored percentage follows the latest max and now.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class MemberInfo {
	private static MemberInfo instance;
	/**
	 * -1 is the value isMaxLevel tests for, so an object whose level was never set reports the top
	 * level.
	 */
	private int level = -1;
	private String memberName;
	private int max;
	private int now;
	private boolean upgrade = false;
	private int percent;

	private MemberInfo() {
	}

	public static MemberInfo getInstance() {
		if (instance == null) {
			instance = new MemberInfo();
		}
		return instance;
	}

	public static MemberInfo parse(JsonNode node) {
		MemberInfo member = new MemberInfo();
		member.setMax(node.get("max").asInt());
		member.setNow(node.get("now").asInt());
		member.setUpgrade(node.get("upgrade").asBoolean());
		member.setMemberName(node.get("memberName").asString());
		member.setLevel(node.get("memberLevel").asInt());
		return member;
	}

	public static void setInstance(MemberInfo instance) {
		MemberInfo.instance = instance;
	}

	/**
	 * Clamps the result to 0..100 using integer division. For example, now 30 and max 120 give
	 * 3000/120 = 25; now 1 and max 3 give 33; max 0 gives 0.
	 */
	private void updatePercent() {
		if (max <= 0) {
			this.percent = 0;
		} else if (now >= max) {
			this.percent = 100;
		} else {
			this.percent = now * 100 / max;
		}
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	public int getPercent() {
		return percent;
	}
	
	public void setMax(int max) {
		this.max = max;
		updatePercent();
	}

	public int getLevel() {
		return level;
	}

	public void setNow(int now) {
		this.now = now;
		updatePercent();
	}

	public String getMemberName() {
		return memberName;
	}

	public int getMax() {
		return max;
	}

	public int getNow() {
		return now;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public boolean isMaxLevel() {
		return (-1 == level);
	}
}
