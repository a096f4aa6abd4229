/*
 * Shows the user's fans instead of the people they follow, reusing the parent fragment's list,
 * paging state and refresh handling. Pages come from loadFans under the same stop rule, and the
 * adapter's check boxes are hidden.
 */
package com.norletor.ui.sns.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.UserSummary;
import com.norletor.core.api.UserSummaryPage;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;

//粉丝
public class FanFragment extends FollowerFragment {

	@Override
	protected void getDate(final PullToRefreshBase base){
		// Example: with max 45 and pageSize 20, loading stops once pageIndex reaches 3, since 45
		// <= 60.
		if (max >= 0 && max <= pageIndex * pageSize) {
            ToastUtil.showToast(appContext, "没有更多粉丝");
            if (base != null) {
                base.onRefreshComplete();
            }
        } else {
        	UserSummary.loadFans(pageIndex, pageSize, new JsonCallback() {
				
				@Override
				public void exec(String err, JsonNode response) {
					if (!ToastUtil.isEmpty(err)) {
	                	ToastUtil.showToast(appContext,err);
	                }else{
	                	pageIndex++;
	                	UserSummaryPage page = UserSummary.parseUserPage(response);
	                	max = page.max;
	                	adapter.addList(page.items);
	                }
					if (base != null) {
						base.onRefreshComplete();
					}
				}
			});
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after the parent has created the adapter, so the check boxes are hidden on that
		// adapter.
		adapter.showCheckBox(false);
		return v;
	}
}
