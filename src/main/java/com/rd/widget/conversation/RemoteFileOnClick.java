/*
 * Opens the remote file view for a file message, passing chat type, the conversation id as qunid,
 * the group name, file id, name and size in a bundle, and records the file's description for
 * comments keyed by its title.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.remotestoreage.RemoteFileViewActivity;

class RemoteFileOnClick implements View.OnClickListener {
	private final MessageModel model;
	final MessageAdapter adapter;

	RemoteFileOnClick(MessageAdapter adapter, MessageModel model) {
		super();
		this.adapter = adapter;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		try {
			String id = model.getConversationId();
			Intent intent = new Intent(adapter.mContext, RemoteFileViewActivity.class);
			Bundle b = new Bundle();
			b.putString("chattype", adapter.chattype);
			b.putString("qunid", id);
			Qun qun = null;
			try {
				// A failed group lookup is only logged, and the name is then sent as an empty
				// string.
				qun = Qun.query(adapter.mContext, id);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
			if (qun != null) {
				b.putString("qunname", qun.getName());
			} else {
				b.putString("qunname", "");
			}
			b.putString("fid", model.getLocation());
			b.putString("fname", model.getObjTitle());
			// objDesc is split on semicolons with the size in field 3; a numeric field is
			// normalized, so "a;b;c;0042" gives "42", a non-numeric one passes unchanged, and
			// fewer than four fields give "0".
			String[] objDescSplit = model.getObjDesc().split(";");
			if (objDescSplit.length > 3) {
				String size = "";
				try {
					size = (Long.parseLong(objDescSplit[3])) + "";
				} catch (Exception e) {
					size = objDescSplit[3];
				}
				b.putString("fsize", size);
			} else {
				b.putString("fsize", "0");
			}
			String uuid = model.getObjTitle();// 评论相关
			AppContextAttach.getInstance().setCommentFileInfo(uuid, model.getObjDesc());// 更新评论的文件信息
			intent.putExtras(b);
			adapter.mActivity.startActivity(intent);

		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
