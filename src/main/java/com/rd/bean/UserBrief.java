/*
 * Short user summary read from one JSON node: id, headPic, userId and userName, each through
 * getString under the matching key.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

public class UserBrief {
	public String id;
	public String headPic;
	public String userId;
	public String userName;
	
	public static UserBrief parse(JsonNode node) {
		UserBrief userBrief = new UserBrief();
		userBrief.id = node.getString("id");
		userBrief.headPic = node.getString("headPic");
		userBrief.userId = node.getString("userId");
		userBrief.userName = node.getString("userName");
		return userBrief;
	}
}
