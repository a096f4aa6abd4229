/*
 * Maps a JSON record onto a serializable media model and requests one media entry by id from the
 * service. fetchMedia only sends the request through the inherited getRequest helper and leaves
 * the reply to the callback.
 */
package com.norletor.core.media;

import com.norletor.core.JsonCallback;
import com.norletor.core.api.BaseModel;
import com.norletor.util.JsonNode;

import java.io.Serializable;

public class MediaInfo extends BaseModel implements Serializable {
	private String id;

	/**
	 * Returns null for a null or empty node, so callers must check before use. Otherwise each
	 * field is copied from its JSON key, with the picture read from the key Pictrue.
	 */
	public static MediaInfo fromRecord(JsonNode node) {
		MediaInfo oRet = null;
		if (null != node && !node.isEmpty()) {
			oRet = new MediaInfo();
			oRet.setId(node.getString("Id"));
			oRet.setName(node.getString("Name"));
			oRet.setPicture(node.getString("Pictrue"));
			oRet.setRemark(node.getString("Remark"));
			oRet.setAutoDesktopShow(node.getBoolean("AutoDesktopShow"));
		}
		return oRet;
	}

	/**获取Media信息
	 * @param callback
	 */
	public static void fetchMedia(String id,JsonCallback callback) {
		getRequest("Media", "Get")
				.addParam("id", id)
				.send(callback);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private boolean autoDesktopShow;

	public void setAutoDesktopShow(boolean autoDesktopShow) {
		this.autoDesktopShow = autoDesktopShow;
	}

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	private String picture;

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
	
	private String remark;

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

}
