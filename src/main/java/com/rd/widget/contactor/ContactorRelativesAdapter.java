/*
 * Binds each related user to a reusable two-line row built by Head2_1RowHolder: head image, name,
 * a hint naming mutual friends, and a "建群相识" button. The contactor's source is split on commas.
 * The parts are looked up locally with Contactor.query, and at most the first two names found go
 * into the hint. The button opens ContactorRelativesToQunActivity with the uid, the name and the
 * unsplit source as "ids".
 */
package com.rd.widget.contactor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.common.listViewItem.Head2_1RowHolder;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;

import java.util.List;

public class ContactorRelativesAdapter extends BaseAdapter {

	
	private List contactors;
	AppContext appContext;
	Activity activity;
	public ContactorRelativesAdapter(AppContext appContext,
			Activity activity, List contactors) {
		this.appContext = appContext;
		this.contactors = contactors;
		this.activity = activity;
		
		mInflater=LayoutInflater.from(appContext);
	}

	@Override
	public int getCount() {
		return contactors == null ? 0 : contactors.size();
	}

	@Override
	public Object getItem(int position) {
		return contactors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
/**
 * Holder of the row bound most recently; reassigned on every getView and only meaningful inside
 * that call.
 */
private	Head2_1RowHolder viewholder;
private LayoutInflater mInflater; 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("tag", "---------------arg1 = " + convertView);
		  if (convertView == null) {
		    viewholder = new Head2_1RowHolder() ;		
		    convertView =viewholder.getView(mInflater);
		    // Button styling depends on no item, so it is applied only when a row is first
		    // inflated.
		    viewholder.tv2_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimensionPixelSize(R.dimen.font_medium));
		    viewholder.tv2_0.setTextColor(appContext.getResources().getColor(R.color.white));
		    viewholder.tv2_0.setBackgroundResource(R.drawable.text_bt);
		    viewholder.tv2_0.setPadding(appContext.getResources().getDimensionPixelSize(R.dimen.margin), appContext.getResources().getDimensionPixelSize(R.dimen.margin_small), appContext.getResources().getDimensionPixelSize(R.dimen.margin), appContext.getResources().getDimensionPixelSize(R.dimen.margin_small));
		  } else {
		    // A recycled row is expected to carry its Head2_1RowHolder as its tag.
		    viewholder = (Head2_1RowHolder) convertView.getTag();
		  }
		final Contactor contactor = (Contactor) contactors.get(position);
		String source = contactor.getSource();
		
		String tipString = "";
		
		// One or two parts give "认识TA"; three or more add the count, e.g. "a,b,c" gives
		// "等3位好友认识TA".
		String[] arr = source.split(",");
		if(arr.length <= 2){
			tipString = "认识TA";
		}else {
			tipString = "等"+arr.length+"位好友认识TA";
		}
		
		String names = "";
		List list = Contactor.query(appContext, arr);
		// Takes at most the first two found contactors, each followed by a comma; parts with no
		// local match are simply absent.
		for(int i=0; i<2; i++){
			if(i >= list.size()){
				break;
			}
			Contactor con = (Contactor) list.get(i);
			names += con.getName() + ",";
		}
		// Trims the last comma and wraps the hint. For example, names "张三,李四," with three parts
		// becomes "你可以通过张三,李四等3位好友认识TA". With no match found, the hint stays empty.
		if (names.length() > 0) {
			names = names.subSequence(0, names.length() - 1) + tipString;
			names = "你可以通过" + names;
		}
		viewholder.setValue(
				ToastUtil.getHeadUrl(contactor.getUid()),
				contactor.getName(),
				contactor.getName(),
				names,
				"建群相识");
		// A fresh listener each bind captures the current contactor, so a recycled row never opens
		// the previous item.
		viewholder.tv2_0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(appContext, ContactorRelativesToQunActivity.class);
				Bundle extras = new Bundle();
				extras.putString("id", contactor.getUid());
				extras.putString("name", contactor.getName());
				extras.putString("ids", contactor.getSource());
				i.putExtras(extras);
				
				activity.startActivity(i);
			}
		});
		return convertView;
	}

	public class ViewHolder {

		private LinearLayout ll_jqxs;
		private CircleImageView iv_head;
		private TextView tv_name;
		private TextView tv_company;
		private TextView tv_jqxs;
		private TextView tv_from;
		private TextView tv_circleName;
	}

}
