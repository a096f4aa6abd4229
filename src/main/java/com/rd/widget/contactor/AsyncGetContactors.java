/*
 * Downloads the contact list in the background, saves it to the local database on TaskExecutor,
 * and signals the login and push-notification handlers. Login gets message 99 whether or not a
 * list arrived, so its flow continues even when nothing is saved.
 */
package com.rd.widget.contactor;

import android.os.AsyncTask;
import android.os.Message;

import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.rd.dbhelper.DaoManager;

import java.util.List;

public class AsyncGetContactors extends AsyncTask<Integer, Integer, List>{
	AppContext appContext;
	
	public AsyncGetContactors(AppContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * A failed request is logged and yields null, which onPostExecute treats like an empty list.
	 */
	protected List doInBackground(Integer... params) {
		List result = null;
		try { 
			result = ApiClient.contactorsGet(appContext);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return result;
	}

	protected void onPostExecute(final List list) {
		try {
			// Null or empty: nothing is stored, but message 99 still goes to the login handler
			// when one exists.
			if(list == null || list.size() == 0){
				if(LoginActivity.loginHandler != null){
	        		Message msgOne = new Message();
	        		msgOne.what = 99;
	        		LoginActivity.loginHandler.sendMessage(msgOne);
	        	}
				return;
			}

			// Saving happens only while dao_Contacts exists, and message 15 then goes to the push
			// notifier's handler if one is set.
			TaskExecutor.getInstance().submit(new Runnable() {
				public void run() {
					try {
						if(DaoManager.getInstance(appContext).dao_Contacts != null){
							Contactor.add(appContext, list);
						}
						
						if(PushMessageNotifier.getInstance().getHandler() != null){
							PushMessageNotifier.getInstance().getHandler().obtainMessage(15).sendToTarget();
						}
					}catch (Exception e) {
						LogUtil.logException(e);
					}
				}
			});
			
			// Sent right after the save is submitted, so the login handler can get 99 before the
			// save has finished.
			if(LoginActivity.loginHandler != null){
        		Message msgOne = new Message();
        		msgOne.what = 99;
        		LoginActivity.loginHandler.sendMessage(msgOne);
        	}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	
}
