/*
 * Supplies one row per quotation product line to a list, reading the owning activity's products
 * list directly. The activity must call notifyDataSetChanged after it replaces or changes that
 * list. Each row shows the 1-based position, the trimmed product name, quantity times unit price,
 * the discount and the line's stored amount.
 */
package com.rd.yun2win;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bean.QuotationProductLine;
import com.rd.common.CommonUtils;

import java.math.BigDecimal;

class ProductsAdapter extends BaseAdapter {
	/**
	 * The activity's products list is read on every call rather than copied, so a list reassigned
	 * by the activity is seen at the next refresh.
	 */
	final QuotationActivity activity;

	ProductsAdapter(QuotationActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list, the state before products have loaded, reports zero rows instead of
		// failing.
		return activity.products == null ? 0 : activity.products.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; otherwise the recycled row's views
			// are refilled below.
			convertView = activity.getLayoutInflater().inflate(R.layout.quotationproductitem, null);
		}

		TextView txtSortNo = (TextView) convertView.findViewById(R.id.txtSortNo);
		TextView txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
		TextView txtDiscount = (TextView) convertView.findViewById(R.id.txtDiscount);
		TextView txtLineTotal = (TextView) convertView.findViewById(R.id.txtLineTotal);
		TextView txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);

		// Cleared first because a recycled row still holds the previous item's text, and an
		// exception partway through filling would otherwise leave it showing.
		txtProductName.setText("");
		txtLineTotal.setText("");
		txtDiscount.setText("");
		txtAmount.setText("");
		try {
			txtSortNo.setText(String.valueOf((position + 1)));
			txtProductName.setText(((QuotationProductLine) this.activity.products.get(position)).productName.trim());

			BigDecimal unitPrice = ((QuotationProductLine) this.activity.products.get(position)).unitPrice;
			// The line total is computed here, not read: quantity 3 times unit price 1.005 is
			// 3.015, rounded half-up to 3.02 before thousands formatting.
			txtLineTotal.setText(CommonUtils.formatThousands(((QuotationProductLine) this.activity.products.get(position)).quantity
					.multiply(unitPrice).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

			BigDecimal discount = ((QuotationProductLine) this.activity.products.get(position)).discount;
			// A null discount shows "0"; otherwise 0.125, for example, shows as 0.13.
			txtDiscount.setText(discount == null ? "0" : discount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			txtAmount.setText(CommonUtils.formatThousands(((QuotationProductLine) this.activity.products.get(position)).amount.setScale(2,
					BigDecimal.ROUND_HALF_UP).toString()));
		} catch (Exception ex) {

		}

		return convertView;
	}
}
