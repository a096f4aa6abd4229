/*
 * Holds a person's profile, contact and company details as public fields, plus invite data.
 * maxInviteCount is an int, so it reads 0 until set.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class Person extends BaseBean implements IProguardFields {
	
	private static final long serialVersionUID = 3754445449779668886L;

	public String Id;
	public String mail;
	public String name;
	public String sex;
	public String account;
	public String phone;
	public String companyId;
	public String companyName;
	public String nickName;
	public String signing;
	public String jointime;
	public String borndate;
	public String department;
	public String position;
	public String inviteType; //用于区别邀请类型
	
	public int maxInviteCount;
	public InviteEmployeeState inviteState;
}
