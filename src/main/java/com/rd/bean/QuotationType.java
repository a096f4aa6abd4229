package com.rd.bean;

/**
 * Kind of goods a quotation is for; it decides which product columns are shown.
 */
public enum QuotationType {
	Food, FixedAssets, Materials;

	/**
	 * The name stored in Quotation.Type ("Food", "FixedAssets", "Materials").
	 */
	public String getName() {
		return name();
	}
}
