package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

import java.math.BigDecimal;

/**
 * One product line of a quotation. Read from the server with fastjson and sent back field by field
 * (ObjectInstanceUtils.toMap), so the values are public fields. total = unitPrice x discount x
 * quantity.
 */
public class QuotationProductLine extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = 3511820553364924877L;

	public String id;
	public String quotaionId;
	public String productId;
	public String productNo;
	public String productKey;
	public String productCode;
	public String materialNo;
	public String sku;
	public String productName;
	public String name;
	public String model;
	public String specification;
	public String unit;
	public String brand;
	public BigDecimal price;
	public BigDecimal unitPrice;
	public BigDecimal discount;
	public BigDecimal quantity;
	public BigDecimal amount;
	public BigDecimal total;
	public String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuotaionId() {
		return quotaionId;
	}

	public void setQuotaionId(String quotaionId) {
		this.quotaionId = quotaionId;
	}
}
