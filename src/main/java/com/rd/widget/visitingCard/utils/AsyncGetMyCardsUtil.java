/*
 * Loads a list from ApiVisitingCard.cardMylist in the background and, back on the UI thread, saves
 * it with MyVisitingCard.saveAll; execute arguments are ignored.
 */
package com.rd.widget.visitingCard.utils;

import android.os.AsyncTask;

import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.bean.MyVisitingCard;
import com.rd.common.LogUtil;

import java.util.List;

public class AsyncGetMyCardsUtil extends AsyncTask<Integer, Integer, List> {
	private AppContext appContext;

	public AsyncGetMyCardsUtil(AppContext appContext) {
		super();
		this.appContext = appContext;
	}

	@Override
	protected List doInBackground(Integer... params) {
		List list = null;
		try {
			list = ApiVisitingCard.cardMylist(appContext);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return list;
	}

	@Override
	protected void onPostExecute(List result) {
		// A null result from a failed request, or an empty list, skips saveAll and leaves the
		// stored cards as they were.
		if (result != null && result.size() > 0) {
			try {
				MyVisitingCard.saveAll(appContext, result);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}

}
