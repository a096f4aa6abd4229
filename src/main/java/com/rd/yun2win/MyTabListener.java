/*
 * Handles action-bar tab selection for the purchase order list by storing the tab index in the
 * activity and hiding both lists. If that tab's cached list, keyed by the index as a string such
 * as "1", is missing or empty, it starts a load. Otherwise it shows the tab's list and refreshes
 * its adapter. Reselecting or unselecting a tab does nothing.
 */
package com.rd.yun2win;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;

import java.util.ArrayList;
import java.util.List;

class MyTabListener implements TabListener {
	
	final PurchaseOrderListActivity activity;
	
	MyTabListener(PurchaseOrderListActivity purchaseorderlistactivity){
		activity = purchaseorderlistactivity;
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction transaction) {
		activity.tabPosition = tab.getPosition();
		
		activity.lvPo[0].setVisibility(View.GONE); 
		activity.lvPo[1].setVisibility(View.GONE);		
		if(null == activity.source.get(activity.tabPosition + "") || ((List)activity.source.get(activity.tabPosition + "")).isEmpty()){
			// The empty list must exist before loadData, because the load handler appends fetched
			// orders into this entry.
			activity.source.put(activity.tabPosition + "", new ArrayList());
			activity.loadData();
		}
		else{
			activity.lvPo[activity.tabPosition].setVisibility(View.VISIBLE);
			if(activity.adapter[activity.tabPosition] != null)
				activity.adapter[activity.tabPosition].notifyDataSetChanged();
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction transaction) {
	}
	
}
