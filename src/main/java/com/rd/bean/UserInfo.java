package com.rd.bean;

import com.norletor.util.JsonNode;

/**
 * User profile read from server JSON.
 */
public class UserInfo extends BaseBean {
	private String id;
	private String account;
	private String name;
	private String joinTime;
	private String userType;
	private boolean companyId;
	private boolean companyName;
	private String host;
	private String mail;
	private String clientId;
	private String companyCode;// 公司ID
	private String mailAddress;// 邮箱
	private String remark;
	private String clientCode;
	private String hostName;

	private String nick;
	
	/**
	 * Builds a user from one node. account, userType and remark are never set here, so getAccount
	 * and getUserType return null and getRemark returns "" for a parsed user.
	 */
	public static UserInfo parse(JsonNode jsonUser) {
		UserInfo user = new UserInfo();
		user.setId(jsonUser.get("id").asString());
		user.setJoinTime(jsonUser.get("account").asString());
		user.setName(jsonUser.get("name").asString());
		// nick is the only field read with getString rather than get().asString().
		user.setNick(jsonUser.getString("nick"));
		user.setHost(jsonUser.get("jointime").asString());
		user.setMail(jsonUser.get("userType").asString());
		user.setCompanyCode(jsonUser.get("companyId").asString());
		user.setClientId(jsonUser.get("companyName").asString());
		user.setMailAddress(jsonUser.get("mail").asString());
		// Every parsed user gets companyId true, whatever the JSON holds; companyName keeps its
		// default false.
		user.setCompanyId(true);
		user.setHostName(jsonUser.get("host").asString());
		user.setClientCode(jsonUser.get("clientid").asString());
		return user;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setCompanyId(boolean companyId) {
		this.companyId = companyId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setCompanyName(boolean companyName) {
		this.companyName = companyName;
	}

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	/**
	 * Never returns null: an unset or null remark reads as "".
	 */
	public String getRemark() {
		return remark == null ? "" : remark;
	}

	/**
	 * Stores "" in place of null, so once this setter has run the field is never null.
	 */
	public void setRemark(String remark) {
		this.remark = remark == null ? "" : remark;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public boolean isCompanyId() {
		return companyId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isCompanyName() {
		return companyName;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setJoinTime(String joinTime) {
		this.joinTime = joinTime;
	}

	public String getName() {
		return name;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getJoinTime() {
		return joinTime;
	}

	public String getUserType() {
		return userType;
	}

}
