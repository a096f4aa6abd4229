package com.rd.widget.contactor;

import android.os.AsyncTask;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fetches the members of every locally stored qun and stores them together.
 */
public class AsyncGetQunMembers extends AsyncTask<Integer, Void, List> {

	AppContext appContext;

	public AsyncGetQunMembers(AppContext appContext) {
		super();
		this.appContext = appContext;
	}

	@Override
	protected List doInBackground(Integer... params) {
		List data = null;
		try {
			List queryList = Qun.query(appContext);
			data = new ArrayList();
			if (queryList != null) {
				Iterator<Qun> iterator = queryList.iterator();
				while (iterator.hasNext()) {
					Qun qun = iterator.next();
					data.addAll(ApiClient.qunMembersGets(appContext,
									qun.getId()));
				}
			}
		} catch (Exception e) {
			LogUtil.logException(e);
			// One failing qun discards every member gathered so far, so a partial list is never
			// stored.
			data = null;
		}
		return data;
	}

	@Override
	protected void onPostExecute(final List result) {
		// 没有群成员就不更新
		if (result == null || result.size() <= 0)
			return;

		// The database write runs through TaskExecutor rather than in this callback.
		TaskExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					QunMember.add(appContext, result);
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		});

	}
}
