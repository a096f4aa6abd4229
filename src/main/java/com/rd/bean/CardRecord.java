/*
 * Builds a card record from a JSON node, copying id, name, cardName, userName and userId with
 * getString under keys matching the field names.
 */
package com.rd.bean;

import com.norletor.util.JsonNode;

/**
 * 获得Card记录
 * */
public class CardRecord extends BaseBean {
	public String id;
	public String name;
	public String cardName;
	public String userName;
	public String userId;

	public static CardRecord parse(JsonNode node) {
		CardRecord card = new CardRecord();
		card.id = node.getString("id");
		card.name = node.getString("name");
		card.cardName = node.getString("cardName");
		card.userName = node.getString("userName");
		card.userId = node.getString("userId");
		return card;
	}

}
