package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class Customer extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = 3681763154164400637L;

	public String Id;

	// 所属公司ID
	public String CompanyId;
	
	public String Manager; 
	
	// 客户类型
	public String Type;

	// 状态
	public String State;

	// 客户名称
	public String Name;

	// 联系电话
	public String Phone;

	// 官网
	public String WebSite;

	// 注册资金
	public String RegisteredCapital;

	// 货币币种
	public String MoneyType;

	// 联系人
	public String Contact;

	// 联系人手机
	public String ContactPhone;

	// 联系人分机
	public String ContactExt;

	// 联系人传真
	public String Fax;

	// 邮箱
	public String Email;

	// 地址
	public String Address;
	
	// 开户行
	public String Bank;
	
	// 开户账号
	public String BankAccount; 
	
	// 开户名
	public String BankUserName;  	

	public String BindCompanyId;

	public String ContactPosition;

	// 创建人
	public String Creator;

	// 创建日期
	public String CreateDate;

	public Boolean IsDel;

	public String Remark;
	
	// 行业
	public String Vocation;
}
