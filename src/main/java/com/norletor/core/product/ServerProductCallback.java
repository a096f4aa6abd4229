/*
 * Wraps another ProductCallback, passing errors through and narrowing each product list to items
 * whose id starts with "server". With a null delegate both calls do nothing.
 */
package com.norletor.core.product;

import java.util.List;

class ServerProductCallback implements ProductCallback {
	private final ProductCallback delegate;

	ServerProductCallback(ProductCallback delegate) {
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
			delegate.productData(ProductUtil.filterByIdPrefix(list, "server"));
		}
	}

}
