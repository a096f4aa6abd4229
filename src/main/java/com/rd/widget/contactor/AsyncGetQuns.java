package com.rd.widget.contactor;

import android.os.AsyncTask;

import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.util.TaskExecutor;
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
		return data;
	}

	@Override
	protected void onPostExecute(final List result) {
		if (result != null && result.size() > 0) {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					DaoManager daoManager = DaoManager
							.getInstance(appContext);
					if (daoManager.dao_qun != null) {
						// Skipped when the qun DAO is not ready; there is no retry.
						Qun.addReplaceQuns(appContext, result);
					}
					if(PushMessageNotifier.getInstance().getHandler()!=null){
						// Message 19 is sent whether or not the quns were stored.
						PushMessageNotifier.getInstance().getHandler().obtainMessage(19).sendToTarget();
					}
					
				}
			});
			// Started at once, so it may query quns before the replace on the executor has
			// finished.
			asyncGetQunMembers();
		}

	}
}
