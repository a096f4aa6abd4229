package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

/**
 * One wallet record: what it was for, the amount (positive in, negative out) and its date.
 */
public class WalletDetail extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = -6385148017203915417L;

	private String Id;
	private String Title;
	private double Money;
	private String Date;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public double getMoney() {
		return Money;
	}

	public void setMoney(double money) {
		Money = money;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}
}
