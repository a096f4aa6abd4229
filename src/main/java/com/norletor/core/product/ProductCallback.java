/*
 * Receives the outcome of a product load: either a product list or an error message.
 */
package com.norletor.core.product;

import java.util.List;

public interface ProductCallback {
	void productData(List list);

	void err(String info);
}
