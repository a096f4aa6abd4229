package com.rd.yun2win;

import android.widget.TextView;

/**
 * Caches the five text views of one order row, stored as that row view's tag.
 */
class ViewHolder {
	final PurchaseOrderListActivity activity;
	TextView txtSupplier, txtPoNo, txtPoDate, txtRece, txtStatus;
	
	ViewHolder(PurchaseOrderListActivity purchaseorderlistactivity){
		activity = purchaseorderlistactivity;
	}
}
