/*
 * Wraps another ProductCallback so that each product list it receives is narrowed to items whose
 * id starts with "column". Errors pass through unchanged, and a null delegate makes both calls do
 * nothing.
 */
package com.norletor.core.product;

import java.util.List;

class ColumnProductCallback implements ProductCallback {
	private final ProductCallback delegate;

	ColumnProductCallback(ProductCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void err(String info) {
		if (delegate != null) {
			delegate.err(info);
		}
	}

	@Override
	public void productData(List list) {
		if (delegate != null) {
			delegate.productData(ProductUtil.filterByIdPrefix(list, "column"));
		}
	}

}
