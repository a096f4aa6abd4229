/*
 * Bean for an invoice request. It holds the recipient's address details, the creating user, the
 * invoice type, the amount, the title, the delivery method, the receive time and the state. Every
 * field has a plain getter and setter that store and return the value unchanged with no checks.
 * The amount is the only field that is not a string.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardReflect;

import java.math.BigDecimal;

public class Invoice extends BaseBean implements IProguardReflect {

	private static final long serialVersionUID = 3754445449779668886L;
	private String Id;
	private String Name;
	private String Phone;
	private String AddressContent;
	private String ZipCode;
	private String CreateDate;
	private String UserId;
	private String InvoiceType;
	/**
	 * The amount is a BigDecimal so decimal values are kept exactly. It stays null until setMoney
	 * is called.
	 */
	private BigDecimal Money;
	private String Title;
	private String Type;
	private String SendWay;
	private String ReceiveTime;
	private String State;

	public String getAddressContent() {
		return AddressContent;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getId() {
		return Id;
	}

	public String getInvoiceType() {
		return InvoiceType;
	}

	/**
	 * The stored BigDecimal is returned itself. Since BigDecimal is immutable, callers cannot
	 * change the invoice through it.
	 */
	public BigDecimal getMoney() {
		return Money;
	}

	public String getName() {
		return Name;
	}

	public String getPhone() {
		return Phone;
	}

	public String getReceiveTime() {
		return ReceiveTime;
	}

	public String getSendWay() {
		return SendWay;
	}

	public String getState() {
		return State;
	}

	public String getTitle() {
		return Title;
	}

	public String getType() {
		return Type;
	}

	public String getUserId() {
		return UserId;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setAddressContent(String addressContent) {
		AddressContent = addressContent;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public void setId(String id) {
		Id = id;
	}

	public void setInvoiceType(String invoiceType) {
		InvoiceType = invoiceType;
	}

	/**
	 * Any value is accepted, including null, and no scale or sign is enforced.
	 */
	public void setMoney(BigDecimal money) {
		Money = money;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setReceiveTime(String receiveTime) {
		ReceiveTime = receiveTime;
	}

	public void setSendWay(String sendWay) {
		SendWay = sendWay;
	}

	public void setState(String state) {
		State = state;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

}
