/*
 * Routes incoming push JSON by its "cmd" field. Commands starting with "cooperationDoc" go,
 * together with the "content" node, to a new CoopDocReceiver, which then matches the exact name.
 * Null or empty JSON, a blank cmd and any other command are ignored.
 */
package com.norletor.core.push.coopdoc;

import com.norletor.util.JsonNode;
import com.rd.common.CommonUtils;

public class CoopDocDispatcher {
	private static CoopDocDispatcher instance;
	private final String prefix = "cooperationDoc";
	public CoopDocDispatcher() {
	}

	public static CoopDocDispatcher getInstance() {
		if (instance == null) {
			instance = new CoopDocDispatcher();
		}
		return instance;
	}
	
	public void dispatch(JsonNode json) {
		if(json != null && !json.isEmpty()) {
			String cmd = json.getString("cmd");
			if(!CommonUtils.isBlank(cmd)) {
				if(cmd.startsWith(prefix)) {
					// A fresh receiver is built for each message; it has no fields, so nothing
					// carries over between commands.
					new CoopDocReceiver().dispatch(cmd, json.getNode((Object)"content")); 
				} else if(cmd.startsWith("")){
				}
			}
		}
	}

}
