package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

import java.math.BigDecimal;

/**
 * A product of the company's catalogue that quotation lines are made from. Public fields, read with
 * fastjson and saved with ObjectInstanceUtils.toMap.
 */
public class QuotationProduct extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = 6093424120561380611L;

	public String id;
	public String productNo;
	public String productCode;
	public String productName;
	public String model;
	public String specification;
	public String unit;
	public String brand;
	public BigDecimal price;
	public String remark;
}
