package com.rd.widget.contactor;

import android.os.AsyncTask;

import com.norletor.core.notify.PushMessageNotifier;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.util.List;

/**
 * Fetches the qun list, stores it, then starts a member fetch for all stored quns.
 */
public class AsyncGetQuns extends AsyncTask<Integer, Void, List> {

	AppContext appContext;

	public AsyncGetQuns(AppContext appContext) {
		super();
		this.appContext = appContext;
	}

	/**
	 * 获取群成员
	 */
	private void asyncGetQunMembers() {
		new AsyncGetQunMembers(appContext).execute();
	}

	@Override
	protected List doInBackground(Integer... params) {
		List data = null;
		try {
			data = ApiClient.qunGets(appContext);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		if (data != null && data.size() > 0) {
			DaoManager daoManager = DaoManager
					.getInstance(appContext);
			if (daoManager.dao_qun != null) {
				// Skipped when the qun DAO is not ready; there is no retry.
				Qun.addReplaceQuns(appContext, data);
			}
			if(PushMessageNotifier.getInstance().getHandler()!=null){
				// Message 19 is sent whether or not the quns were stored.
				PushMessageNotifier.getInstance().getHandler().obtainMessage(19).sendToTarget();
			}
		}
		return data;
	}

	@Override
	protected void onPostExecute(final List result) {
		if (result != null && result.size() > 0) {
			// The replace has finished in doInBackground, so the member task sees the new quns.
			asyncGetQunMembers();
		}

	}
}
