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
	private String password;
	private boolean rememberMe;
	private boolean logout;
	private String position;
	private String companyNameText;
	private String companyAddress;
	
	/**
	 * Builds a user from one node (the login reply): the push server host is "host" and the client
	 * id of the push connection is "clientid".
	 */
	public static UserInfo parse(JsonNode jsonUser) {
		UserInfo user = new UserInfo();
		user.setId(jsonUser.get("id").asString());
		user.setAccount(jsonUser.get("account").asString());
		user.setJoinTime(jsonUser.get("jointime").asString());
		user.setName(jsonUser.get("name").asString());
		// nick is the only field read with getString rather than get().asString().
		user.setNick(jsonUser.getString("nick"));
		user.setHost(jsonUser.get("host").asString());
		user.setUserType(jsonUser.get("userType").asString());
		user.setMail(jsonUser.get("mail").asString());
		user.setCompanyCode(jsonUser.get("companyId").asString());
		user.setCompanyName(jsonUser.get("companyName").asString());
		user.setPosition(jsonUser.get("position").asString());
		user.setClientId(jsonUser.get("clientid").asString());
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

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public boolean isLogout() {
		return logout;
	}

	public void setLogout(boolean logout) {
		this.logout = logout;
	}

	/** 公司ID */
	public String getCompanyId() {
		return companyCode;
	}

	public void setCompanyId(String companyId) {
		this.companyCode = companyId;
	}

	public String getCompanyName() {
		return companyNameText;
	}

	public void setCompanyName(String companyName) {
		this.companyNameText = companyName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/** 推送服务器 */
	public String getHost() {
		return host;
	}

	public String getPushServerHost() {
		return host;
	}

	public void setPushServerHost(String host) {
		this.host = host;
	}

	public String getUserName() {
		return name;
	}

	public String getNickname() {
		return nick;
	}

	/**
	 * Name to show for the user: the nickname, or the name when the nickname is blank.
	 */
	public String getShowName() {
		return nick == null || nick.trim().length() == 0 ? name : nick;
	}

	/** The user id (same as getId). */
	public String getUid() {
		return id;
	}

	/** Same as getUid. */
	public String getUserId() {
		return id;
	}

	/** Mail address (same as getMail). */
	public String getEmail() {
		return mail;
	}

	/** Company name (same as getCompanyName). */
	public String getCompany() {
		return getCompanyName();
	}

	/** Kind of account, e.g. "guest" (the user type). */
	public String getRole() {
		return userType;
	}

	/**
	 * Code that marks things the user shares (such as the install package) as coming from this
	 * user: the user id.
	 */
	public String getShareCode() {
		return id;
	}

	/** Same as getShowName. */
	public String getDisplayName() {
		return getShowName();
	}

	/** Contact person for the user's company: the user's own name. */
	public String getContactName() {
		return name;
	}

	/** Address of the user's company, when known (the login reply has none). */
	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

}
