package com.rd.widget.contactor;

import android.os.AsyncTask;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;

import java.util.List;

/**
 * Fetches all group members off the UI thread and stores them; execute arguments are ignored.
 */
public class AsyncGetGroupMembers extends AsyncTask<Integer, Void, List> {

	private AppContext appContext;
	public AsyncGetGroupMembers(AppContext appContext) {
		super();
		this.appContext = appContext;
	}
	
	@Override
	protected List doInBackground(Integer... params) {
		List data = null;
		try {
			data = ApiClient.groupMembersGetAll(appContext);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return data;
	}
	
	@Override
	protected void onPostExecute(List result) {
		// A failed fetch returns null, so nothing is stored.
		if (result != null) {
			try {
				GroupMember.add(appContext, result);
			} catch (Exception e) {
				LogUtil.logException(e);
			}			
		}
	}
}
