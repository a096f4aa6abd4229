/*
 * Models one entry of the signed-in user's fans or follows list and builds the two paged User
 * requests that fetch those lists. Replies go raw to the caller's JsonCallback. parseUserPage then
 * turns a page node into a UserSummaryPage by calling parseUserSummary for each item. setDate is
 * overridden to keep the date in this class, so BaseModel's date stays null for these objects.
 */
package com.norletor.core.api;

import com.norletor.core.JsonCallback;
import com.norletor.core.LoginUtil;
import com.norletor.util.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserSummary extends BaseModel implements Serializable {

	public static void loadFans(int pageIndex, int pageSize, JsonCallback callback) {
		getRequest("User", "GetFans").addParam("pageIndex", pageIndex).addParam("pageSize", pageSize)
				.addParam("uid", LoginUtil.getLoginUid2()).post(callback);
	}

	public static void loadFollows(int pageIndex, int pageSize, JsonCallback callback) {
		// The action name "GetFollws" is sent exactly as written here.
		getRequest("User", "GetFollws").addParam("pageIndex", pageIndex).addParam("pageSize", pageSize)
				.addParam("uid", LoginUtil.getLoginUid2()).post(callback);
	}

	public static UserSummary parseUserSummary(JsonNode n) {
		UserSummary summary = null;
		// Returns null for a null or empty node; signature is assigned directly because it has no
		// setter.
		if (n != null && n.isEmpty() == false) {
			summary = new UserSummary();
			summary.setId(n.getString("Id"));
			summary.setDate(n.getString("Date"));
			summary.setName(n.getString("Name"));
			summary.setPic(n.getString("Pic"));
			summary.setFans(n.getInt("Fans"));
			summary.setFollow(n.getInt("Follow"));
			summary.setBackground(n.getString("Background"));
			summary.signature = n.getString("Signature");
		}
		return summary;
	}

	public static UserSummaryPage parseUserPage(JsonNode r) {
		UserSummaryPage page = null;
		// A null or empty reply gives a null page rather than an empty one.
		if (r != null && r.isEmpty() == false) {
			page = new UserSummaryPage();
			page.max = r.getInt("Max");
			List items = r.getList("Items");
			if (items != null) {
				// The field already starts as an empty list in UserSummaryPage, so items are
				// appended to it. An empty item node adds a null entry, because parseUserSummary
				// returns null for it.
				if (page.items == null) {
					page.items = new ArrayList();
				}
				for (JsonNode item : (List<JsonNode>) items) {
					page.items.add(parseUserSummary(item));
				}
			}
		}
		return page;
	}

	private String id;
	private String dateValue;
	private String name;
	private String pic;
	private int fans;
	private int follow;
	/**
	 * 存背景图的在线地址
	 */
	private String background;
	/**
	 * 个性签名
	 */
	private String signature;
	/**
	 * Defaults to true; nothing in this class reads or changes it.
	 */
	public boolean active = true;

	public UserSummary() {
	}

	public String getId() {
		return id;
	}

	/**
	 * The user's uid: the id of the SNS user is the app uid.
	 */
	public String getUid() {
		return id;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * The avatar address: the SNS user's "Pic".
	 */
	public String getAvatarUrl() {
		return pic;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}


	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}
	
	@Override
	public void setDate(String date) {
		// Stores into dateValue instead of BaseModel's date, so getDate() returns the current time
		// and getDateStr() returns "" for every UserSummary.
		this.dateValue = date;
	}
}
