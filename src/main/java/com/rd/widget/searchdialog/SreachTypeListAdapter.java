/*
 * Lists the search types a user can switch to, leaving out the current one. Each row shows the
 * type label followed by the current keyword value. Tapping a row calls setIsClick on the dialog's
 * adapter, then sets that row's type as the dialog's search type.
 */
package com.rd.widget.searchdialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.widget.searchdialog.MySearchDialog.SearchType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SreachTypeListAdapter extends BaseAdapter {
	
	private AppContext appContext = AppContext.getAppContext();

	MySearchDialog mySearchDialog;
	
	/**
	 * Owned copy, so removals in initSeachTypes never touch the caller's list.
	 */
	List seachTypes = new ArrayList();
	private String value;
	
	public SreachTypeListAdapter(MySearchDialog mySearchDialog,List seachTypes, String keWord, String value) {
		
		this.mySearchDialog=mySearchDialog;
		this.value = value;
		this.seachTypes.addAll(seachTypes);
		initSeachTypes(keWord);
		
		
	}
	
	/**
	 * Removes only the first entry whose type equals the keyword; a null keyword matches nothing.
	 * Example: types A, B, C with keyword B leave A, C.
	 */
	private void initSeachTypes(String keWord) {
		Iterator it = seachTypes.iterator();
		while(it.hasNext()){
			SearchType temp = (SearchType) it.next();
			if(temp.type.equals(keWord       )){
				seachTypes.remove(temp);
				// Stopping right after the removal matters: calling it.next() again after
				// list.remove would throw ConcurrentModificationException.
				break;
			}
		}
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
	public View getView(final int i, View convertView, ViewGroup parent) {
		
		HoldView holder;	
		if(convertView == null){
			holder = new HoldView(this);
			convertView = LayoutInflater.from(appContext).inflate(R.layout.item_sreach_type, null);
			holder.type = (TextView) convertView.findViewById(R.id.typeName);
			holder.value = (TextView) convertView.findViewById(R.id.tvKeyword);
			convertView.setTag(holder);
			
		}else{
			holder = (HoldView) convertView.getTag();
		}
		holder.type.setText("找"+((SearchType)seachTypes.get(i)).type+" : ");
		if(CommonUtils.isBlank(value)){
			holder.value.setText("");
		}else{
			holder.value.setText(value);
		}
		
		// The listener is set on every bind, so a recycled row acts on its current position i.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 mySearchDialog.adapter.setIsClick();
				mySearchDialog.setSearchType(((SearchType)seachTypes.get(i)).type);
				
			}
		});
		return convertView;
	}

	public void setValue(String value){
		this.value = value;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds the copy from the new input, then filters out the given type again.
	 */
	public void setValue(List seachTypes, String type, String value){
		this.seachTypes.clear();
		this.seachTypes.addAll(seachTypes);
		this.value = value;
		initSeachTypes(type);
		this.notifyDataSetChanged();
	}
}
