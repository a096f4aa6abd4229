package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norletor.core.LoginUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Qun;
import com.rd.widget.remotestoreage.RemoteFileViewActivity;

class MessageHistoryAdapter$21 implements View.OnClickListener {
	final MessageHistoryAdapter adapter;

	private final MessageModel model;

	MessageHistoryAdapter$21(MessageHistoryAdapter adapter,
			MessageModel messageModel) {
		this.adapter = adapter;
		model = messageModel;
	}

	/**
	 * An empty limitminutes means a plain shared file, which opens in the remote file viewer.
	 */
	public void onClick(View v) {
		final String expTime = model.getLimitminutes();
		if (("").equals(expTime)) {
			Intent intent = new Intent(adapter.mContext,
					RemoteFileViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("qunid", model.getConversationId());
			Qun q = null;
			// A failed group lookup is only logged, and "qunname" is passed as an empty string.
			try {
				q = Qun.query(adapter.mContext, model.getConversationId());
			} catch (Exception e) {
				LogUtil.logException(e);
			}
			if (q != null) {
				bundle.putString("qunname", q.getName());
			} else {
				bundle.putString("qunname", "");
			}
			bundle.putString("fid", model.getLocation());
			bundle.putString("fname", model.getObjTitle());
			bundle.putString("fsize", model.getObjDesc());
			bundle.putString("chattype", adapter.chattype);
			bundle.putString("creator", model.getCreator());
			bundle.putString("localfilepath", model.getLocalFilePath());
			intent.putExtras(bundle);
			adapter.mActivity.startActivity(intent);
		} else if (!("").equals(model.getLocation())) {
			// This runs only with a non-empty limitminutes and location. The document is looked up
			// in the model's cache, then the login user's local store, then the server.
			DocumentHtml5 d = model.getDocumentHtml5();
			if (null == d) {
				d = DocumentHtml5.getLocal(LoginUtil.getLoginUid2(),
						model.getLocation());
			}

			if (d == null) {// 本地没有，从服务器取
				MessageUtils.showToast(adapter.mContext, "正在转档 ,请稍后");
				// The server request uses the owner id and adapter.fid. The callback opens the
				// result.
				DocumentHtml5.getDocumentHtml5(adapter.getOwnerId(model),
						adapter.fid, new MessageHistoryAdapter$21$1(this,
								model));
			} else {
				model.setDocumentHtml5(d);
				adapter.openDocument(d, model.getObjTitle());
			}
		}
	}
}
