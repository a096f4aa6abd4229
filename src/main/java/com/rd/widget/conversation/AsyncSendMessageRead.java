/*
 * Sends read receipts for a conversation's unread messages from the other side, then marks those
 * messages readed and saves them on the UI thread.
 */
package com.rd.widget.conversation;

import android.os.AsyncTask;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;

import java.util.List;

/**
 * @ClassName: AsyncSendMessageRead 
 * @Description: 发送读取确认
 */
public class AsyncSendMessageRead extends AsyncTask<MessagesActivity.SendMessageReadObject, Void, List> {	
	private AppContext appContext;

	public AsyncSendMessageRead(AppContext appContext) {
		this.appContext = appContext;
	}

	@Override
	protected List doInBackground(MessagesActivity.SendMessageReadObject... params) {
		List otherUnreadList = null;
		try {
			otherUnreadList = MessageModel.quaryOtherUnread(appContext, params[0].conversationid);
			if (otherUnreadList != null && otherUnreadList.size() > 0){
				String messageids = "";
				for(Object obj : otherUnreadList){
					MessageModel temp = (MessageModel)obj;
					// Ids are joined with a trailing semicolon, e.g. 3 and 5 become "3;5;".
					messageids += temp.getId() + ";";
				}
				
				ApiClient.messageReadSend(appContext, params[0].toId, messageids);
				// The list is returned only after messageReadSend succeeds; an empty list or any
				// exception gives null, so nothing is marked read locally.
				return otherUnreadList;
			}
			otherUnreadList = null;
		} catch (Exception e) {
			otherUnreadList = null;
		}
		return otherUnreadList;
	}

	@Override
	protected void onPostExecute(List result) {		
		super.onPostExecute(result);
		try {			
			if (result != null){
				for(Object obj : result){
					MessageModel message = (MessageModel)obj;
					message.setState("readed");
					MessageModel.addMessage(appContext, message);
				}
			}
		} catch (Exception e) {
		}
	}

}
