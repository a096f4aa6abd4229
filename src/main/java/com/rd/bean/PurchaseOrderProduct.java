package com.rd.bean;

import com.norletor.util.iface.IProguardFields;

import java.math.BigDecimal;

/**
 * One product line of a purchase order, usually made from a quotation line. Public fields, read
 * with fastjson and saved with ObjectInstanceUtils.toMap.
 */
public class PurchaseOrderProduct extends BaseBean implements IProguardFields {

	private static final long serialVersionUID = -2318071245236602316L;

	public String id;
	public String purchaseOrderId;
	public String productId;
	public String productNo;
	public String productKey;
	public String productCode;
	public String sku;
	public String productName;
	public String model;
	public String specification;
	public String unit;
	public String brand;
	public BigDecimal unitPrice;
	public BigDecimal discount;
	public BigDecimal quantity;
	public BigDecimal amount;
	public String deliveryDate;
	public String note;
	public String remark;
}
