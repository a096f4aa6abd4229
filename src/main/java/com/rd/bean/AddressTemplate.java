/*
 * Bean for one saved address entry with id, recipient name, phone, address text and zip code. Each
 * of these has a plain getter and setter that store and return the value unchanged. The private
 * UserId field has no accessor.
 */
package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

public class AddressTemplate extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = -307094460436121260L;
	private String Id;
	private String Name;
	private String Phone;
	private String AddressContent;
	private String ZipCode;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getAddressContent() {
		return AddressContent;
	}

	public void setAddressContent(String addressContent) {
		AddressContent = addressContent;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	@SuppressWarnings("unused")
	private String UserId;

}
