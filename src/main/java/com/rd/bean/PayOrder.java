/*
 * Carries one payment order's fields as public fields, with boxed Boolean and Double so that pay,
 * deletion and money values can be null.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class PayOrder extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = -8647639500885648164L;
	public String Id;
	public String ContractId;
	public String PayDate;
	public String UpmpSn;
	public Boolean Pay;
	public String UserId;
	public Boolean IsDel;
	public String CreateDate;
	public Double Money;
}
