/*
 * Public-field record of one action on a Q&A contract entry: id, type, content, who performed it
 * and when. Getters are provided for four of these fields.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class ContractQaExtras implements IProguardFields {

	public String Id;
	public String Type;
	public String Content;
	public String OpUserId;
	public String OpUserName;
	public String OpTime;

	public String getContent() {
		return Content;
	}

	public String getOpTime() {
		return OpTime;
	}

	public String getOpUserId() {
		return OpUserId;
	}

	public String getOpUserName() {
		return OpUserName;
	}
}
