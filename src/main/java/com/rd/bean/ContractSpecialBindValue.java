package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

/**
 * key有：ControlId：合同合模板的控件Id
 * <p>
 * RemindItemId：合同优化保存接口返回的SpecIds
 * <p>
 * UserFillIn：1-用户填写，2-选择
 * <p>
 * ToMail：提醒发给：多人用分号
 * <p>
 * CcMail：抄送给：多人用分号
 * <p>
 * RowId：绑定的 id
 * <p>
 * BindName：bind 值名称
 * <p>
 * BindValue：bind 值
 */
public class ContractSpecialBindValue implements IProguardFields {

	public String ControlId;

	public String RemindItemId;

	public String UserFillIn;

	public String ToMail;

	public String CcMail;

	public String RowId;

	public String BindName;

	public String BindValue;
	/**
	 * 合同Id
	 */
	public String ContractId;
}
