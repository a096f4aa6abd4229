package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class ContractQaExtras implements IProguardFields {

	private String Id;
	private String Type;
	private String Content;
	private String OpUserId;
	private String OpUserName;
	private String OpTime;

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
