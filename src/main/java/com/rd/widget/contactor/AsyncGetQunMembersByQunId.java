package com.rd.widget.contactor;

import android.os.AsyncTask;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;

import java.util.List;

/**
 * Fetches the members of the single qun given at construction.
 */
public class AsyncGetQunMembersByQunId extends AsyncTask<Integer, Void, List> {

	private AppContext appContext;
	private String qunid;

	public AsyncGetQunMembersByQunId(AppContext appContext, String qunid) {
		super();
		this.appContext = appContext;
		this.qunid = qunid;
	}

	@Override
	protected List doInBackground(Integer... params) {
		List data = null;
		try {
			data = ApiClient.qunMembersGets(appContext, qunid);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return data;
	}

	@Override
	protected void onPostExecute(List result) {
		if (result != null && result.size() > 0) {
			try {
				// Uses the replace variant; an empty or failed fetch skips it, so existing members
				// are kept.
				QunMember.addMembersReplace(appContext, result);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}
}
