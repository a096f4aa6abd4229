/*
 * Opens products and loads product lists for the UI. Loading first hands any locally listed items
 * for a parent id straight to the callback. It then always submits a ProductLoadTask to
 * TaskExecutor, whose result comes back through a ProductHandler. A callback may therefore be
 * called twice: once with local data and once with fetched data or an error. The server and column
 * loaders wrap the callback to keep only ids with a given prefix.
 */
package com.norletor.core.product;

import android.app.Activity;
import android.content.Intent;

import com.norletor.util.TaskExecutor;
import com.rd.actions.ActionRunner;
import com.rd.base.AppContext;
import com.rd.bean.ProductItem;
import com.rd.common.CommonUtils;
import com.rd.yun2win.IndexProductListActity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductUtil {

	/**
	 * Items of type "Action" run the named action with their remark; any other type opens
	 * IndexProductListActity with the item's id and title; a null item does nothing.
	 */
	public static void openProduct(Activity parentActivity,
			ProductItem productItem) {
		if (productItem != null) {
			if ("Action".equals(productItem.getType())) {
				ActionRunner.runActionByName(productItem.getTemplateId(),
						parentActivity, productItem.getRemark());
			} else {
				Intent intent = new Intent(parentActivity,
						IndexProductListActity.class);
				intent.putExtra("id", productItem.getId());
				intent.putExtra("title", productItem.getTitle());
				parentActivity.startActivity(intent);
			}
		}
	}

	public static void loadProducts(ProductCallback callback, String parentId) {
		// The ProductHandler is created on the calling thread, so results are delivered on that
		// thread's Looper; the calling thread must have a Looper, such as the main thread.
		ProductHandler handler = new ProductHandler(callback);
		ProductLoadTask task = new ProductLoadTask(callback, handler, parentId);
		TaskExecutor.getInstance().submit(task);
	}

	/**
	 * The server and column loaders use the same parent id and differ only in the id prefix their
	 * wrapper keeps.
	 */
	public static void loadServerProducts(ProductCallback callback) {
		ProductCallback serverCallback = new ServerProductCallback(callback);
		loadCachedProducts(serverCallback, "管公司");
	}

	public static void loadColumnProducts(ProductCallback callback) {
		callback = new ColumnProductCallback(callback);
		loadCachedProducts(callback, "管公司");
	}

	public static void loadContractProducts(ProductCallback callback) {
		loadCachedProducts(callback, "contract");
	}

	/**
	 * Local items, when present, are delivered synchronously before the network load, while a null
	 * or empty result skips that step; either way loadProducts runs, so the callback later
	 * receives the fetched list or an error.
	 */
	public static void loadCachedProducts(ProductCallback callback, String parentId) {
		List list = ProductItem.listByParentId(AppContext.getAppContext(),
				parentId);
		if (list != null && list.size() > 0) {
			if (callback != null) {
				callback.productData(list);
			}
			loadProducts(callback, parentId);
			return;
		}
		loadProducts(callback, parentId);
	}

	/**
	 * Keeps non-null items whose parent id equals category; for example, items with parents a, b,
	 * a and category "a" give the two "a" items. A null list or blank category returns the
	 * original list, null items included.
	 */
	public static List filterByCategory(List list, String category) {
		if (list != null && !CommonUtils.isBlank(category)) {
			List result = new ArrayList();
			for (Iterator i = list.iterator(); i.hasNext();) {
				ProductItem productItem = (ProductItem) i.next();
				if (productItem != null && category.equals(productItem.getParentId())) {
					result.add(productItem);
				}
			}
			return result;
		}
		return list;
	}

	/**
	 * Keeps items whose id starts with prefix and skips null items; an item with a null id throws
	 * NullPointerException. A null list or blank prefix returns the input list itself.
	 */
	public static List filterByIdPrefix(List list, String prefix) {
		if (list != null && !CommonUtils.isBlank(prefix)) {
			List result = new ArrayList();
			for (Iterator i = list.iterator(); i.hasNext();) {
				ProductItem productItem = (ProductItem) i.next();
				if (productItem != null && productItem.getId().startsWith(prefix)) {
					result.add(productItem);
				}
			}
			return result;
		}
		return list;
	}
}
