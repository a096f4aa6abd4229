/*
 * Holds a quotation's company, customer, contact, date, currency, note and operator fields as
 * private strings behind getter and setter pairs, plus an int lead time and a float tax rate. Only
 * the tax rate setter takes an Object and converts it, so setTaxRate and getTaxRate differ in
 * type. Every other setter stores its value and every other getter returns it unchanged.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

import java.math.BigDecimal;

public class Quotation extends BaseBean implements IProguardFields {
	
	private static final long serialVersionUID = -5463863774900046086L;

	private String Id;
	private String CompanyId;
	private String CName;
	private String CAddr;
	private String CContact;
	private String CTel;
	private String CFax;
	private String QuotationDate;
	private String SN;
	private String CustomerNo;
	private String CPName;
	private String ValidUntil;
	private String CPAddr;
	private String CPContact;
	private String CPTel;
	private String CurrencyType;
	private String CustomerId;
	private String Note;
	/**
	 * An int, so it reads 0 until setLeadTime is called.
	 */
	private int LeadTime;
	private String Type;
	private String ToUserId;
	private String ToMail;
	private String OpUserId;
	private String OpUserName;
	private String OpDate;
	private String PurchaseOrderId;
	/**
	 * Written only through setTaxRate's conversion. It stays 0 when no value or an unusable one is
	 * given.
	 */
	private float TaxRate;
	
	public float getTaxRate() {
		return TaxRate;
	}
	public void setLeadTime(int leadTime) {
		this.LeadTime = leadTime;
	}
	/**
	 * Converts whatever is passed into a float. A BigDecimal of 0.13 becomes 0.13f and a Float is
	 * unboxed. Null and any other type, such as an Integer 13, a Double or a String, end as 0,
	 * because the Float cast throws and the catch resets the rate.
	 */
	public void setTaxRate(Object taxRate) {
		try{
			// Null maps to 0 here directly, before any cast or unboxing runs.
			if(taxRate == null){
				TaxRate = 0;
			}else if(taxRate instanceof BigDecimal){
				// floatValue can round, so a BigDecimal with more digits than a float holds loses
				// the extra precision.
				TaxRate = ((BigDecimal) taxRate).floatValue(); 
			}else{
				TaxRate = (Float)taxRate;
			}
		}catch(Exception e){
			// Catching Exception covers the ClassCastException from a mismatched type and sets 0
			// rather than keeping the earlier rate.
			TaxRate = 0;
		}
	}
	public void setId(String id) {
		this.Id = id;
	}  
	public String getId() {  
        return this.Id;  
    }
	public void setCompanyId(String companyId) {
		this.CompanyId = companyId;
	}
	public String getCompanyId() {
		return this.CompanyId;
	}
	public void setCName(String cName) {
		this.CName = cName;
	}
	public String getCName() {
		return this.CName;
	}
	public void setCAddr(String cAddr) {
		this.CAddr = cAddr;
	}
	public String getCAddr() {
		return this.CAddr;
	}
	public void setCContact(String cContact) {
		this.CContact = cContact;
	}
	public String getCContact() {
		return this.CContact;
	}
	public void setCTel(String cTel) {
		this.CTel = cTel;
	}
	public String getCTel() {
		return this.CTel;
	}
	public void setCFax(String cFax) {
		this.CFax = cFax;
	}
	public String getCFax() {
		return this.CFax;
	}
	public void setQuotationDate(String quotationDate) {
		this.QuotationDate = quotationDate;
	}
	public String getQuotationDate() {
		return this.QuotationDate;
	}
	public void setSN(String sn) {
		this.SN = sn;
	}
	public String getSN() {
		return this.SN;
	}
	public void setCustomerNo(String customerNo) {
		this.CustomerNo = customerNo;
	}
	public String getCustomerNo() {
		return this.CustomerNo;
	}
	public void setCPName(String cPName) {
		this.CPName = cPName;
	}
	public String getCPName() {
		return this.CPName;
	}
	public void setValidUntil(String validUntil) {
		this.ValidUntil = validUntil;
	}
	public String getValidUntil() {
		return this.ValidUntil;
	}
	public void setCPAddr(String cPAddr) {
		this.CPAddr = cPAddr;
	}
	public String getCPAddr() {
		return this.CPAddr;
	}
	public void setCPContact(String cPContact) {
		this.CPContact = cPContact;
	}
	public String getCPContact() {
		return this.CPContact;
	}
	public void setCPTel(String cPTel) {
		this.CPTel = cPTel;
	}
	public String getCPTel() {
		return this.CPTel;
	}
	public void setCurrencyType(String currencyType) {
		this.CurrencyType = currencyType;
	}
	public String getCurrencyType() {
		return this.CurrencyType;
	}
	public void setNote(String note) {
		this.Note = note;
	}
	public int getLeadTime() {
		return this.LeadTime;
	}
	public void setCustomerId(String customerId) {
		this.CustomerId = customerId;
	}
	public String getNote() {
		return this.Note;
	}
	public void setToUserId(String toUserId) {
		this.ToUserId = toUserId;
	}
	public String getCustomerId() {
		return this.CustomerId;
	}
	public void setOpUserId(String opUserId) {
		this.OpUserId = opUserId;
	}
	public String getToMail() {
		return this.ToMail;
	}
	/**
	 * The JSON reader fills fields through setters, so the recipient's mail and the operator's name
	 * need these to be read from the server.
	 */
	public void setToMail(String toMail) {
		this.ToMail = toMail;
	}
	public void setOpUserName(String opUserName) {
		this.OpUserName = opUserName;
	}
	public void setOpDate(String opDate) {
		this.OpDate = opDate;
	}
	public String getToUserId() {
		return this.ToUserId;
	}
	public void setPurchaseOrderId(String purchaseOrderId) {
		this.PurchaseOrderId = purchaseOrderId;
	}	
	public String getOpUserId() {
		return this.OpUserId;
	}
	public String getOpUserName() {
		return this.OpUserName;
	}
	public String getOpDate() {
		return this.OpDate;
	}
	public String getPurchaseOrderId() {
		return this.PurchaseOrderId;
	}
	
}
