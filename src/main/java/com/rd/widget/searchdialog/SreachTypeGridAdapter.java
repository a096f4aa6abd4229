/*
 * Shows each SearchType's type text in a grid. Every getView call builds a fresh TextView on the
 * application context instead of reusing convertView. getItem returns the caller's list element
 * directly, and a null list yields zero items.
 */
package com.rd.widget.searchdialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.widget.searchdialog.MySearchDialog.SearchType;

import java.util.List;

public class SreachTypeGridAdapter extends BaseAdapter {

	private AppContext appContext = AppContext.getAppContext();
	
	private List seachTypes;
	
	public SreachTypeGridAdapter(List seachTypes) {
		this.seachTypes = seachTypes;
	}
	
	@Override
	public int getCount() {
		return seachTypes == null ? 0 : seachTypes.size();
	}

	@Override
	public Object getItem(int positon) {
		return seachTypes.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView type = new TextView(appContext);
		type.setText(((SearchType)seachTypes.get(position)).type);
		return type;
	}

}
