package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norletor.core.LoginUtil;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Qun;
import com.rd.widget.remotestoreage.RemoteFileViewActivity;

/**
 * Click on a document message. A blank limitminutes opens the remote file viewer; otherwise the
 * message is shown as an HTML5 document.
 */
class MessageAdapter$28 implements View.OnClickListener {
	final MessageAdapter this$0;

	private final MessageModel val$mm;

	MessageAdapter$28(MessageAdapter adapter, MessageModel model) {
		this.this$0 = adapter;
		this.val$mm = model;
	}

	@Override
	public void onClick(View view) {
		DocumentHtml5 document;
		if(CommonUtils.isBlank(this.val$mm.getLimitminutes())){
			   Intent intent = new Intent(this.this$0.mContext,RemoteFileViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("qunid", this.val$mm.getConversationId());
				Qun qun = null;
				// A failed Qun lookup is only logged, and qunname then falls back to an empty
				// string.
				try {
					qun = Qun.query(this.this$0.mContext, this.val$mm.getConversationId());
				} catch (Exception e) {
					LogUtil.logException(e);
				}
				if (qun != null)
					bundle.putString("qunname", qun.getName());
				else
					bundle.putString("qunname", "");
				bundle.putString("fid", this.val$mm.getLocation());
				bundle.putString("fname", this.val$mm.getObjTitle());
				bundle.putString("fsize", this.val$mm.getObjDesc());
				bundle.putString("chattype", this.this$0.chattype);
				bundle.putString("creator", this.val$mm.getCreator());
				bundle.putString("localfilepath", this.val$mm.getLocalFilePath());

				intent.putExtras(bundle);
				// Joined as creatorName;createDate;0;objDesc; and recorded against the title
				// before the viewer starts.
				String commentinfo = this.val$mm.getCreatorName() + ";"
						+ this.val$mm.getCreateDate() + ";" + "0" + ";" + this.val$mm.getObjDesc() + ";";
				AppContextAttach.getInstance().setCommentFileInfo(this.val$mm.getObjTitle(), commentinfo);
				this.this$0.mActivity.startActivity(intent);
		}else{
			// An empty location has nothing to open, so the click is ignored.
			if ("".equals(this.val$mm.getLocation())) {
				return;
			} else {
				// Lookup order is the copy cached on the message, then the local store for the
				// login uid, then remote conversion.
				document = this.val$mm.getDocumentHtml5();
				if (document == null) {
					document = DocumentHtml5.getLocal(LoginUtil.getLoginUid2(), this.val$mm.getLocation());
				}

				if (document == null) {
					MessageUtils.showToast(this.this$0.mContext, "正在转档 ,请稍后");
					// The remote fetch uses the adapter's fid field, not this message's location.
					DocumentHtml5.getDocumentHtml5(this.this$0.getOwnerId(this.val$mm), this.this$0.fid, new MessageAdapter$28$1(this, this.val$mm));
				} else {
					this.val$mm.setDocumentHtml5(document);
					this.this$0.openDocument(document, this.val$mm.getObjTitle());
				}
			}
		}

	}
}
