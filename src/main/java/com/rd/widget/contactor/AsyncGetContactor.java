/*
 * Fetches one user's info by uid in the background and, if a Contactor comes back, saves it to the
 * local database in a second task on TaskExecutor.
 */
package com.rd.widget.contactor;

import android.os.AsyncTask;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;

public class AsyncGetContactor extends AsyncTask<Integer, Integer, Contactor>{
	AppContext appContext;
	
	private String uid;

	public AsyncGetContactor(AppContext appContext, String uid) {
		this.appContext = appContext;
		this.uid = uid;
	}
	
	/**
	 * Errors are logged and null is returned, so onPostExecute stores nothing.
	 */
	protected Contactor doInBackground(Integer... params) {
		Contactor contactor = null;
		try { 
			contactor = ApiClient.userInfoGet(appContext, uid);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return contactor;
	}

	/**
	 * The save runs on TaskExecutor rather than the UI thread; a null contactor returns at once.
	 */
	protected void onPostExecute(final Contactor contactor) {
		if(contactor == null)
			return;
		try {
			TaskExecutor.getInstance().execute(new Runnable() {
				public void run() {
					try {
						// For the one uid fixed in this check, myId is set to an empty string
						// before saving.
						if("0B6057CC-4CF3-4786-94A8-057D37456C3D".equals(contactor.getUid())){
							contactor.setMyId("");
						}
						Contactor.add(appContext, contactor);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
					
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
	
}
