package com.norletor.util;

import com.norletor.ui.robot.bean.ChatMessage;
import com.rd.common.CommonUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the chat robot of a channel. Blocking: call it on a worker thread.
 */
public class RobotApi {

	/**
	 * GET snsApiUrl + "Robot/Ask?channel=&question=". The answer is the reply's "Content" (or the
	 * whole text when the reply is not a JSON object). For PANLI the answer has the form
	 * "&lt;article id&gt;$split$&lt;summary&gt;". Returns an INPUT message dated now.
	 */
	public static ChatMessage askRobot(String question, ChannelType type) throws IOException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel", type.name());
		params.put("question", question);
		String response = HttpUtils.httpGet(HttpUtils.buildUrl(ServerConfig.snsApiUrl
				+ "Robot/Ask", params));
		String answer = response == null ? "" : response.trim();
		if (answer.startsWith("{")) {
			try {
				answer = new JSONObject(answer).optString("Content");
			} catch (Exception e) {
			}
		}
		if (CommonUtils.isBlank(answer)) {
			answer = "";
		}
		return new ChatMessage("", "", answer, ChatMessage.Type.INPUT, new Date());
	}
}
