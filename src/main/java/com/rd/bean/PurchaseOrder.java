/*
 * Carries a purchase order as public fields: ids linking it to a company, contract, quotation and
 * supplier, the supplier's and receiver's contact details, invoice and payment terms, and status.
 * Money totals use BigDecimal for exact decimal amounts, while TaxRate and BreachContract are
 * floats.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

import java.math.BigDecimal;

public class PurchaseOrder extends BaseBean implements IProguardFields {
	private static final long serialVersionUID = 4546797579805229339L;
	public String Id;
	public String CompanyId;
	public String ContractId;
	public String QuotationId;
	public String OrderNo;
	public String OrderDate;
	public BigDecimal TotalMoney;
	public BigDecimal TotalMoneyTax;
	public String CurrencyType;
	public float TaxRate;
	public String OpUserId;
	public String OpDate;
	public String SupplierId;
	public String SupplierName;
	public String SupplierAddr;
	public String SupplierTel;
	public String SupplierContact;
	public String SupplierFax;
	public String SupplierMail;
	public String DerliveryConditions;
	public String PaymentType;
	public String ReceiverCompany;
	public String ReceiverName;
	public String ReceiverTel;
	public String ReceiverAddr;
	public String InvoiceDate;
	public String InvoiceType;
	public String OpUserName;
	public String PaymentDate;
	public float BreachContract;
	public String Note;
	public String Type;
	/**
	 * An int, so it reads 0 when never set.
	 */
	public int OrderReply;
	public String Status;
	
}
