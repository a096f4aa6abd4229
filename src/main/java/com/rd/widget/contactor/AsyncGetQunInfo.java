package com.rd.widget.contactor;

import android.os.AsyncTask;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.widget.conversation.Conversation;

import java.sql.SQLException;

/**
 * 异步获取群详细信息
 * 
 */
public class AsyncGetQunInfo extends AsyncTask<Integer, Void, Qun> {

	/**
	 * Fetches one qun's details by id and stores them.
	 */
	private AppContext appContext;
	private String qunid;

	public AsyncGetQunInfo(AppContext appContext, String qunid) {
		super();
		this.appContext = appContext;
		this.qunid = qunid;
	}

	@Override
	protected Qun doInBackground(Integer... params) {
		Qun data = null;
		try {
			data = ApiClient.qunInfoGet(appContext, qunid);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return data;
	}

	@Override
	protected void onPostExecute(Qun result) {
		if (result != null) {
			
			try {
				Conversation c = Conversation.quaryConversation(appContext,
						result.getId());
				// The conversation is rewritten and the view refreshed only when the name differs.
				if (c!=null && !c.getOtherSideName().equals(result.getName())) {
					c.setOtherSideName(result.getName());
					Conversation.addConversation(appContext, c);
					AppContextAttach.getInstance().RefreshLeaveWordView();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// The qun is stored even when the conversation update threw.
			Qun.addQun(appContext, result);			
		}
	}
}
