/*
 * Fetches all group cards through ApiVisitingCard on the AsyncTask background thread and passes a
 * non-empty result to GroupCard.add on the UI thread; the Integer params are never read.
 */
package com.rd.widget.visitingCard.utils;

import android.os.AsyncTask;

import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.rd.widget.visitingCard.GroupCard;

import java.util.List;

public class AsyncGetGroupCardsUtil extends AsyncTask<Integer, Integer, List> {
	private AppContext appContext;

	public AsyncGetGroupCardsUtil(AppContext appContext) {
		super();
		this.appContext = appContext;
	}

	@Override
	protected List doInBackground(Integer... params) {
		List list = null;
		try {
			// Any failure is logged and leaves list null, so onPostExecute stores nothing.
			list = ApiVisitingCard.groupCardGetAll(appContext);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return list;
	}

	@Override
	protected void onPostExecute(List result) {
		if (result != null && result.size() > 0) {
			try {
				GroupCard.add(appContext, result);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}
}
