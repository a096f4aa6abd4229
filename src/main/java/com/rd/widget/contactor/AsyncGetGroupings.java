package com.rd.widget.contactor;

import android.os.AsyncTask;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.sql.SQLException;
import java.util.List;

/**
 * Fetches the groupings and stores them as groups once the group DAO exists.
 */
public class AsyncGetGroupings extends AsyncTask<Integer, Void, List> {

	private AppContext appContext;
	public AsyncGetGroupings(AppContext appContext) {
		super();
		this.appContext = appContext;
	}
	
	@Override
	protected List doInBackground(Integer... params) {
		List data = null;
		try {
			data = ApiClient.groupingGets(appContext);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return data;
	}
	
	@Override
	protected void onPostExecute(final List result) {
		// Null (failed fetch) or an empty list leaves stored groups untouched.
		if (result != null && result.size()>0) {
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					boolean _condition = true;
					// Wait off the UI thread until the group DAO is ready, then store the groups
					while(_condition) {
						try {
							DaoManager daoManager = DaoManager.getInstance(appContext);
							if (daoManager.dao_group!=null) {
								Group.addGroups(appContext, result);
								// Ends the wait after one store; until the DAO exists the loop retries
								// every 50 ms.
								_condition = false;
							}
							try {Thread.sleep(50);} catch (InterruptedException e) {LogUtil.logException(e);}
						}catch(SQLException e) {
							LogUtil.logException(e);
							// An SQLException from the DAO lookup or the store ends the loop without
							// retrying.
							return;
						}	
						
					}
				}
			});
				
		}
	}
}
