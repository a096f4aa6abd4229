package com.rd.widget.conversation;

import android.os.AsyncTask;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.widget.contactor.Contactor;

/**
 * 
 * @ClassName: AsyncGetOtherSideName
 * @Description: 获取对方名称
 * 
 */
public class AsyncGetOtherSideName extends
		AsyncTask<MessagesActivity.SendMessageReadObject, Void, MessageModel> {	
	private AppContext appContext;
	private MessageModel model;

	public AsyncGetOtherSideName(AppContext appContext, MessageModel model) {
		this.appContext = appContext;
		this.model = model;
	}

	@Override
	protected MessageModel doInBackground(
			MessagesActivity.SendMessageReadObject... params) {
		try {
			// Returns the model only when a contact is found; otherwise null, so onPostExecute
			// saves nothing.
			Contactor contactor = ApiClient.contactorGet(appContext, model.getCreator());
			if (contactor != null){
				model.setCreatorName(contactor.getName());
				return model;
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(MessageModel model) {		
		super.onPostExecute(model);
		if (model != null){
			try {				
				// Saves the name on the UI thread into a message already stored; failures are ignored.
				// One not stored yet has it in the model its receiver stores: saved here first, the
				// receiver (a poll's messageDeal) would take it for an old one and not notify it.
				if (MessageModel.quaryByMid(appContext, model.getId()) != null)
					MessageModel.addMessage(appContext, model);
			} catch (Exception e) {
			}
		}
	}

}
