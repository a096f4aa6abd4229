/*
 * Fetches the index product list from the server on a worker thread and passes the full list to
 * ProductItem.replaceAll. It then posts the entries whose parent id equals filterKey to the
 * handler as what 0. Any failure, whether in fetching, storing or filtering, is posted instead as
 * what -1 with the exception message. Without a callback the task does nothing, not even the
 * fetch.
 */
package com.norletor.core.product;

import android.os.Handler;
import android.os.Message;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.bean.ProductItem;

import java.util.List;

class ProductLoadTask implements Runnable {
	private final ProductCallback callback;
	private final Handler handler;
	private final String filterKey;

	ProductLoadTask(ProductCallback callback, Handler handler, String filterKey) {
		this.callback = callback;
		this.handler = handler;
		this.filterKey = filterKey;
	}

	@Override
	public void run() {
		try {
			if (callback != null) {
				AppContext appContext = AppContext.getAppContext();
				List list = ApiClient.getIndexProducts(appContext);
				// replaceAll receives the unfiltered list, before filterByCategory narrows it.
				ProductItem.replaceAll(appContext, list);
				if (callback != null && handler != null) {
					// A blank filterKey leaves the list unfiltered, because filterByCategory then
					// returns its input unchanged.
					List filterList = ProductUtil.filterByCategory(list, filterKey);
					Message message = handler.obtainMessage(0,
							filterList);
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			if (callback != null && handler != null) {
				// e.getMessage() may be null, in which case err receives null.
				Message message = handler.obtainMessage(-1, e.getMessage());
				handler.sendMessage(message);
			}
		}
	}
}
