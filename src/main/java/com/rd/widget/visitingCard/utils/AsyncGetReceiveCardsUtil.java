/*
 * Requests received cards from ApiVisitingCard.cardList with fixed arguments in the background,
 * then passes the wrapped list to VisitingCardModule.saveAllCards on the UI thread.
 */
package com.rd.widget.visitingCard.utils;

import android.os.AsyncTask;

import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.bean.IndexedList;
import com.rd.bean.VisitingCardModule;
import com.rd.common.LogUtil;

public class AsyncGetReceiveCardsUtil extends
		AsyncTask<Integer, Integer, IndexedList> {
	private AppContext appContext;

	public AsyncGetReceiveCardsUtil(AppContext appContext) {
		super();
		this.appContext = appContext;
	}

	@Override
	protected IndexedList doInBackground(Integer... params) {
		IndexedList list = null;
		try {
			list = ApiVisitingCard.cardList(appContext, 0, 200, "");
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return list;
	}

	@Override
	protected void onPostExecute(IndexedList result) {
		// Only a null result, left by a thrown exception, is skipped; an IndexedList whose inner
		// list is empty is still passed to saveAllCards.
		if (result != null) {
			try {
				VisitingCardModule.saveAllCards(appContext, result.getList());
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	}
}
