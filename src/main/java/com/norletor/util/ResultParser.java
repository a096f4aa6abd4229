package com.norletor.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a speech-recognition result:
 * {"ws":[{"cw":[{"w":"你好"}]},...]} gives the first candidate word of each segment, joined.
 */
public class ResultParser {

	public static String parse(String json) {
		StringBuilder text = new StringBuilder();
		if (json == null) {
			return "";
		}
		try {
			JSONObject result = new JSONObject(json);
			JSONArray words = result.optJSONArray("ws");
			if (words == null) {
				return "";
			}
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
				if (candidates != null && candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
			com.rd.common.LogUtil.logException(e);
		}
		return text.toString();
	}
}
