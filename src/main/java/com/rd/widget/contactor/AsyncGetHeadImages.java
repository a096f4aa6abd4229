package com.rd.widget.contactor;

import android.os.AsyncTask;
import android.util.Log;

import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;

import java.util.List;

/**
 * 异步获取头像
 *
 */
public class AsyncGetHeadImages extends AsyncTask<Integer, Void, Contactor> {
	
	private AppContext appContext;
	public AsyncGetHeadImages(AppContext appContext) {
		super();
		this.appContext = appContext;
	}

	@Override
	protected Contactor doInBackground(Integer... params) {
		Contactor temp_contactor = null;
		try {
			List<Contactor> Contactors = Contactor.queryNormal(appContext);
			
			if (Contactors!=null) {
				for (Contactor Contactor:Contactors) {
					// The returned image is not used; the call is made for its effect.
					try {
						ApiPersonalCenter.getHeadUseCache(appContext, Contactor.getUid(), "small");
					} catch (Exception e) {
						Log.w("AsyncGetHeadImages", "getHeadUseCache failed for " + Contactor.getUid(), e);
					}
					// A 20 ms pause between contacts spaces out the requests.
					Thread.sleep(20);
				}
				
			}
			
		} catch (Exception e) {
			Log.w("AsyncGetHeadImages", "loading head images failed", e);
		}
		// Always null, so the caller never gets a result.
		return temp_contactor;
	}
	
	protected void onPostExecute(Contactor result) {
	}
}
