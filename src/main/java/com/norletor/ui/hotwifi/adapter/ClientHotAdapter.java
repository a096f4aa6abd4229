/*
 * Lists connected clients as rows with a name and a checkbox, and writes each checkbox change
 * straight back to that client's ready flag, so the ClientTransfer objects themselves hold the
 * selection. Most calls also print a trace line to standard output.
 */
package com.norletor.ui.hotwifi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norletor.core.hotwifi.ClientTransfer;

import java.util.List;

public class ClientHotAdapter extends BaseAdapter {
	public List socketusers;
	private Context mContext;

	public ClientHotAdapter(List users, Context mContext) {
		this.socketusers = users;
		this.mContext = mContext;
		System.out.println("into  WifiHotAdapter results ="+this.socketusers);
	}


	public void clearData() {
		if (socketusers!=null&&socketusers.size()>0) {
			socketusers.clear();
			socketusers = null;
		}
	}

	
	@Override
	public int getCount() {
		System.out.println("into  WifiHotAdapter getCount() results size="+socketusers.size());
		return socketusers.size();
	}

	@Override
	public Object getItem(int position) {
		System.out.println("into  WifiHotAdapter getItem  Object="+socketusers.get(position));
		return socketusers.get(position);
	}

	@Override
	public long getItemId(int position) {
		System.out.println("into  WifiHotAdapter getItemId  position="+position);
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		System.out.println("into getView()");
		if (view == null) {
			view = View.inflate(mContext, R.layout.fileassociate_choice_socket_item, null);
		}
		TextView userName = (TextView) view.findViewById(R.id.tv_choiceuser);
		CheckBox useChoice = (CheckBox)view. findViewById(R.id.cb_choiceuser);
		// Shows the client name without its first four characters; a name shorter than four
		// characters throws StringIndexOutOfBoundsException.
		userName.setText((((ClientTransfer)socketusers.get(position)).getClientName()).substring(4));
		// The old listener must be detached first because a recycled view's listener captured a
		// different position; otherwise the setChecked calls below would copy this row's state
		// into that other client.
		useChoice.setOnCheckedChangeListener(null);
		if(((ClientTransfer)socketusers.get(position)).isReady())
		{
			useChoice.setChecked(true);
		}
		else
		{
			useChoice.setChecked(false);
		}
		useChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				((ClientTransfer)socketusers.get(position)).setReady(isChecked);
			}
		});
		return view;
	}
	/**
	 * Swaps in the new list reference and redraws; the previous list is left as it was.
	 */
	public void refreshData(List users) {	
		System.out.println("into refreshData(List<ScanResult> results) results.size ="+users.size());
		this.socketusers = users;
		notifyDataSetChanged();
		System.out.println("out refreshData(List<ScanResult> results)");

	}	
}
