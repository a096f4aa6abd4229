/*
 * Holds an invoice template's id, type, invoice type and title as strings behind getter and setter
 * pairs. It extends BaseBean and implements IProguardFields, and the UserId field it also declares
 * has no accessor here.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class InvoiceTemplate extends BaseBean implements IProguardFields{

	private static final long serialVersionUID = -307094460436121260L;
	private String UserId;
	private String Id;
	private String Type;
	private String InvoiceType;
	private String Title;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getInvoiceType() {
		return InvoiceType;
	}
	public void setInvoiceType(String invoiceType) {
		InvoiceType = invoiceType;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
	
}
