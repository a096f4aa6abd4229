/*
 * Looks up a conversation's display name in the background, from a contact for p2p conversations
 * and from a group otherwise. It then saves the conversation and refreshes the leave-word view on
 * the UI thread.
 */
package com.rd.widget.conversation;

import android.os.AsyncTask;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.Qun;

/**
 * 
 * @ClassName: AsyncGetConversationName
 * @Description: 获取会话名称及其它信息
 * 
 */
public class AsyncGetConversationName extends
		AsyncTask<MessagesActivity.SendMessageReadObject, Void, Conversation> {	
	private AppContext appContext;
	private Conversation conversation;

	public AsyncGetConversationName(AppContext appContext, Conversation conversation) {
		this.appContext = appContext;
		this.conversation = conversation;
	}

	@Override
	protected Conversation doInBackground(
			MessagesActivity.SendMessageReadObject... params) {
		try {
			if ("p2p".equals(conversation.getType())){
				Contactor contactor = ApiClient.contactorGet(appContext, conversation.getId());
				if (contactor != null){					
					conversation.setOtherSideName(contactor.getName());
				}
			}else{
				// Any type other than p2p is treated as a group id.
				Qun qun = ApiClient.qunInfoGet(appContext, conversation.getId());
				if (qun != null){					
					conversation.setOtherSideName(qun.getName());
				}
			}
		} catch (Exception e) {
			// A lookup error returns null, so nothing is saved; a lookup that finds nobody still
			// returns the conversation with its old name.
			return null;
		}
		return conversation;
	}

	@Override
	protected void onPostExecute(Conversation conversation) {		
		super.onPostExecute(conversation);
		if (conversation != null){
			try {
				Conversation.addConversation(appContext, conversation);
				AppContextAttach.getInstance().RefreshLeaveWordView();
			} catch (Exception e) {
			}
		}
	}

}
