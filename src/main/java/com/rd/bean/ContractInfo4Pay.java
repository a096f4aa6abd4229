/*
 * Public-field bean describing a contract for payment: name, price, number of parties, status,
 * membership level and the confirmed payment amount. All of these are strings, including the
 * numeric ones.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class ContractInfo4Pay extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = -4342658615048087118L;
	/**
	 * 合同名称
	 */
	public String Name;
	/**
	 * 合同金额
	 */
	public String Price;
	/**
	 * 签约方数量
	 */
	public String Parties;
	/**
	 * 合同状态
	 */
	public String ContractStatus;
	/**
	 * 等级（1：基础版，2：专业版，3：企业版）
	 */
	public String MemberLevel;
	/**
	 * 当前项目用户确认支付金额
	 */
	public String PayPrice;

}
