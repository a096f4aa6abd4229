/*
 * Lists the people the user follows in a pull-to-refresh list, loading one page of pageSize users
 * per request and appending it to the adapter. The first page is requested when the view is
 * created, and each pull asks for the next one. Tapping a row opens that user's page, and unFollow
 * sends the id that the adapter reports.
 */
package com.norletor.ui.sns.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.core.Callback;
import com.norletor.core.JsonCallback;
import com.norletor.core.api.UserInfo;
import com.norletor.core.api.UserSummary;
import com.norletor.core.api.UserSummaryPage;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.ui.sns.adapter.FanAdapter;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Contactor;

public class FollowerFragment extends Fragment implements
		OnRefreshListener<ListView> {
	private PullToRefreshListView prListView;
	protected FanAdapter adapter;
	protected AppContext appContext;
	/**
	 * Total reported by the server; -1 means no page has arrived yet, which keeps the end-of-list
	 * check from firing.
	 */
	protected int max = -1;
	protected int pageIndex = 0;
	protected int pageSize = 20;
	
	protected void getDate(final PullToRefreshBase base){
		// Stops once the pages loaded so far cover max; base is null on the first load from
		// onCreateView, so there is no refresh indicator to close.
		if (max >= 0 && max <= pageIndex * pageSize) {
            ToastUtil.showToast(appContext, "没有更多关注");
            if (base != null) {
                base.onRefreshComplete();
            }
        } else {
        	UserSummary.loadFollows(pageIndex, pageSize, new JsonCallback() {
				
				@Override
				public void exec(String err, JsonNode response) {
					if (!ToastUtil.isEmpty(err)) {
	                	ToastUtil.showToast(appContext,err);
	                }else{
	                	// pageIndex advances only on success, so after a failed request the next
	                	// pull asks for the same page again.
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

	public interface OnDateGetCallback {
		void onGetComplete();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		appContext = AppContext.getAppContext();
		ViewGroup pageView = (ViewGroup) inflater.inflate(R.layout.follower_fragment_layout, null);
		prListView = (PullToRefreshListView) pageView.findViewById(R.id.lv);
		adapter = new FanAdapter();
		prListView.getRefreshableView().setAdapter(adapter);
		prListView.setOnRefreshListener(this);
		prListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.logError("OnItemClickListener..........");
				// Any exception from the lookup or the launch is logged instead of being thrown.
				try {
					UserSummary user = (UserSummary) adapter.getItem(position);
					Intent intent = new Intent(getActivity(),MyPageActivity.class);
					intent.putExtra("uid", user.getId());
					intent.putExtra("userName", user.getName());
					// The extra is added only for users who are not among the local contacts, so
					// it is absent for users who are.
					if (!Contactor.isMyContactor(appContext, user.getId())) {
						intent.putExtra("notMyContactor", true);
					}
					startActivity(intent);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		});
		getDate(null);
		return pageView;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		LogUtil.logError("onRefresh.....");
		getDate(refreshView);
	}

	public boolean unFollow(Callback callback) {
		String uid = adapter.getUnSelectedId();
		// Returns false without sending a request when the adapter reports no id; true means only
		// that the request was sent, not that it succeeded.
		if (CommonUtils.isBlank(uid)) {
			return false;
		}else{
			UserInfo.unfollowUser(uid, callback);
		}
		return true;
	}
}
