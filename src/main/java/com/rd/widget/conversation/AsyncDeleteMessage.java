/*
 * Finds a conversation's messages through MessageModel.quaryByMessageDeleted and deletes them on
 * the server in the background, then marks each one locally with readdelete -2 and saves it.
 */
package com.rd.widget.conversation;

import android.os.AsyncTask;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * @ClassName: AsyncDeleteMessage
 * @Description: 删除超过阅读时间的消息
 * 
 */
public class AsyncDeleteMessage extends
		AsyncTask<MessagesActivity.SendMessageReadObject, Void, String> {	
	private AppContext appContext;

	public AsyncDeleteMessage(AppContext appContext) {
		this.appContext = appContext;
	}

	@Override
	protected String doInBackground(
			MessagesActivity.SendMessageReadObject... params) {
		try {
			List<MessageModel> messages = MessageModel.quaryByMessageDeleted(appContext, params[0].conversationid);
			if (messages != null && messages.size() > 0){
				// Ids are joined with a trailing comma, e.g. ids 7 and 9 become "7,9,".
				String ids = "";				
				for(MessageModel model : messages){
					ids+=model.getId() + ",";
				}
				
				// Local rows are marked only after the server call returns; if it throws, the
				// error is swallowed and the messages keep their previous readdelete value.
				try{
					ApiClient.message_Delete(appContext, ids, params[0].conversationid);
					for(MessageModel model : messages){
						model.set_readdelete(-2);
						MessageModel.addMessage(appContext, model);
					}
				}catch(Exception ex){					
				}
			}
		} catch (SQLException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {		
		super.onPostExecute(result);
	}

}
