/*
 * Carries a contract reminder binding as public fields, including clause content, parties, title,
 * type and an ItemInfo in MailInfo.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class SpecialBindValue extends BaseBean implements IProguardFields {
	
	public String ContractId;
	public String RemindItemId;
	public String OriginalDate;
	public String ClauseContent;
	public String Parties;
	public String Title;
	public String Type;
	public ItemInfo MailInfo;
}
