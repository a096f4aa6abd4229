package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

import java.util.HashMap;
import java.util.List;

public class Contract implements IProguardFields {

	/**
	 * 合同ID
	 */
	public String Id;

	/**
	 * 公司ID
	 */
	public String CompanyId;

	/**
	 * 客户ID
	 */
	public String CustomerId;

	/**
	 * 项目ID
	 */
	public String ProjectId;

	/**
	 * 合同名称
	 */
	public String Name;

	/**
	 * 合同编号
	 */
	public String Symbol;

	/**
	 * 合同类型
	 */
	public String Type;
	
	/**
	 * 合同类型id
	 */
	public String ContractType;

	/**
	 * 合同状态
	 */
	public String State;

	/**
	 * 合同金额
	 */
	public String Money;

	/**
	 * 合同金额币种
	 */
	public String MoneyType;

	/**
	 * 签约日期
	 */
	public String BeginDate;

	/**
	 * 到期日
	 */
	public String EndDate;

	/**
	 * 创建人ID
	 */
	public String Creator;

	/**
	 * 合同属于某公司的某管理人的
	 */
	public String Manager;
	/**
	 * 是否删除状态
	 */
	public String IsDel;

	/**
	 * 备注信息
	 */
	public String Remark;

	/**
	 * 是否选用模板：选择模板、无模板。值示例：0：无模板 1：选择模板
	 */
	public String TemplateBindType;

	/**
	 * 合同语言。值示例：简体 / 繁体 EN
	 */
	public String LanguageStyle;

	/**
	 * 当前选择电子模板的id
	 */
	public String TemplateId;

	/**
	 * 模板内容摘要
	 */
	public String TemplateHash;

	/**
	 * 存储断点信息(UserFillIn:是否是用户输入,RemindItemId:提示控件的id,ContractId:绑定控件的合同Id,RowId:绑定控件的控件Id,BindName:绑定值的名称,BindValue:绑定的值,CcMail:发送到对象的邮箱,ToMail
	 * :发送抄送的对象)
	 */
	public HashMap BreakPoint;

	/**
	 * 记录创建日期
	 */
	public String CreateDate;

	public List InviteUsers;

	public String CanView;

	public String CanEdit;

	public String IsCustomer;

	public String LegalEntityId;
	/**
	 * 是否加密验证状态判断
	 */
	public String IsValidatee;
	/**
	 * 是否已加密验证完成
	 */
	public String IsFinishValidate;

	/*
	 * Fields of the contract record of the Q&A service (ContractQaActivity).
	 */
	public String CreateTime;
	public String LastModifiedTime;
	public String RelateLawyerName;
	public String Confidential;
	public String TemplateName;
	public String RelatedAcc;
	public String OwnerId;
	public String OwnerName;
	public String Status;
	public String Amount;
	public String CounterParty;
	public String Comment;
	public String AllOwners;
	public String IsSpecial;
}
