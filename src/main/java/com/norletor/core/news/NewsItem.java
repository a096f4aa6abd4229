/*
 * Serializable value object for one news content item, built from a JsonNode by fromMessage. For
 * types web and vedio the Data field is itself a JSON string whose image, type and value entries
 * fill imageUrl, subType and value; for any other type Data is kept raw in data.
 */
package com.norletor.core.news;

import com.norletor.util.JsonNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsItem implements Serializable {

	private int position;
	private boolean image = false;
	private String data;
	private String type;
	private String subType;
	private String imageUrl;
	private String value;
	private ArrayList keyWords = new ArrayList();

	public static NewsItem fromMessage(JsonNode json) {
		NewsItem item = new NewsItem();

		item.setPosition(json.getInt("Position"));

		item.setImage(json.getBoolean("IsImage"));

		item.setType(json.getString("Type"));
		List keyWords = json.getList("KeyWords");
		// KeyWords may be absent; each entry is a JsonNode converted with asString and appended.
		if (null != keyWords) {
			for (Iterator iterator = keyWords.iterator(); iterator.hasNext();) {
				JsonNode keyword = (JsonNode) iterator.next();
				item.getKeyWords().add(keyword.asString());
			}
		}

		// Only these two types parse Data a second time, so data stays null for them, while
		// imageUrl, subType and value stay null for every other type.
		if ("web".equals(item.getType()) || "vedio".equals(item.getType())) {
			String data = json.getString("Data");
			JsonNode images = new JsonNode(data);
			item.setImageUrl(images.getString("image"));
			item.setSubType(images.getString("type"));
			item.setValue(images.getString("value"));

		} else {
			item.setData(json.getString("Data"));
		}
		return item;
	}

	public void setPosition(int pos) {
		position = pos;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setImage(boolean isImage) {
		image = isImage;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isImage() {
		return image;
	}

	public String getType() {
		return type;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getSubType() {
		return subType;
	}

	public ArrayList getKeyWords() {
		// Recreates the list if the field is null, so callers always get a list they can add to.
		if (null == keyWords) {
			keyWords = new ArrayList();
		}
		return keyWords;
	}

}
