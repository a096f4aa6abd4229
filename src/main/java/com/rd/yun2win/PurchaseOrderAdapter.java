/*
 * Binds a list of purchase orders to list rows. getView inflates the row layout only when no view
 * is recycled, caches its five text views in a holder stored as the view's tag, and fills each one
 * with a labelled field of the order at that position. The activity changes the data either
 * through setList or by changing the shared list in place, then calls notifyDataSetChanged.
 */
package com.rd.yun2win;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bean.PurchaseOrder;
import com.rd.common.DateUtil;

import java.io.Serializable;
import java.util.List;

class PurchaseOrderAdapter extends BaseAdapter {
	
	private List poList = null;
	final PurchaseOrderListActivity activity;
	
	public PurchaseOrderAdapter(PurchaseOrderListActivity purchaseorderlistactivity, List list){
		super();
		activity = purchaseorderlistactivity;
		poList = list;
	}
	
	@Override
	public int getCount() {
		return poList == null ? 0 : poList.size();
	}

	@Override
	public Object getItem(int position) {
		// When no list is set, this returns the Integer 0 rather than an order or null.
		return poList == null ? 0 : (Serializable)poList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder saved in its tag, so each row's lookups run once.
		if(convertView == null){
			convertView = activity.getLayoutInflater().inflate(R.layout.purchase_order_item, null);
			h = new ViewHolder(activity);
			h.txtSupplier = (TextView) convertView.findViewById(R.id.txt_supplier);
			h.txtPoNo = (TextView) convertView.findViewById(R.id.txt_po_no);
			h.txtPoDate = (TextView) convertView.findViewById(R.id.txt_po_date);
			h.txtRece = (TextView) convertView.findViewById(R.id.txt_rece);
			h.txtStatus = (TextView) convertView.findViewById(R.id.txt_status);
			
			convertView.setTag(h);
		}
		else
			h =  (ViewHolder) convertView.getTag();
		
		// Clear texts left from a recycled row so a failing field shows empty.
		h.txtSupplier.setText("");
		h.txtPoNo.setText("");
		h.txtPoDate.setText("");
		h.txtRece.setText("");
		h.txtStatus.setText("");
		
		// Any exception here, such as an element that is not a PurchaseOrder, is swallowed. Fields
		// set before the failure keep their text, later ones stay cleared, and the row is still
		// returned.
		try{
		
			h.txtSupplier.setText("供应商：" + (((PurchaseOrder)poList.get(position)).SupplierName == null ? "" : ((PurchaseOrder)poList.get(position)).SupplierName));
			h.txtPoNo.setText("订单号：" + (((PurchaseOrder)poList.get(position)).OrderNo == null ? "" : ((PurchaseOrder)poList.get(position)).OrderNo));
			// Unlike the other fields, the date has no null check and is passed as is to
			// DateUtil.toDateOnly.
			h.txtPoDate.setText("订单日期：" + DateUtil.toDateOnly(((PurchaseOrder)poList.get(position)).OrderDate));
			h.txtRece.setText("收货人：" + (((PurchaseOrder)poList.get(position)).ReceiverName == null ? "" : ((PurchaseOrder)poList.get(position)).ReceiverName));
			h.txtStatus.setText("订单状态：" + (((PurchaseOrder)poList.get(position)).Status == null ? "" : ((PurchaseOrder)poList.get(position)).Status));
		}
		catch(Exception e){}
		
		return convertView;
	}
	
	/**
	 * Only swaps the reference; the views change only after the caller calls notifyDataSetChanged.
	 */
	public void setList(List list){
		poList = list;
	}

	/**
	 * Keeps one row's text views so that binding a recycled row skips the findViewById calls.
	 */
	static class ViewHolder {
		final PurchaseOrderListActivity activity;
		TextView txtSupplier, txtPoNo, txtPoDate, txtRece, txtStatus;
	
		ViewHolder(PurchaseOrderListActivity purchaseorderlistactivity){
			activity = purchaseorderlistactivity;
		}
	}
}
