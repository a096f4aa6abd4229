/*
 * Opens the remote file viewer for a file message, passing chat type, group id and name, file id,
 * title and size as string extras.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.common.LogUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.remotestoreage.RemoteFileViewActivity;

class FileViewClickListener implements View.OnClickListener {
	final MessageHistoryAdapter adapter;
	private final MessageModel model;

	FileViewClickListener(MessageHistoryAdapter adapter, MessageModel model) {
		this.adapter = adapter;
		this.model=model;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent in = new Intent(adapter.mContext, RemoteFileViewActivity.class);
			Bundle b = new Bundle();
			b.putString("chattype", adapter.chattype);
			b.putString("qunid", model.getConversationId());
			// A failed or empty group lookup leaves the name extra as an empty string rather than
			// stopping the launch.
			Qun qun = null;
			try {
				qun = Qun.query(adapter.mContext,
						model.getConversationId());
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
			// The description is split on semicolons and the fourth field is taken as the size. A
			// numeric field is normalised through Long, so "0042" becomes "42". A non-numeric
			// field is passed as it is, and fewer than four fields give "0".
			String[] arr = model.getObjDesc().split(";");
			if (arr.length > 3) {
				String _fs = "0";
				try {
					_fs = Long.parseLong(arr[3]) + "";
				} catch (Exception e) {
					_fs = arr[3];
				}
				b.putString("fsize", _fs);
			} else {
				b.putString("fsize", "0");
			}
			in.putExtras(b);
			adapter.mActivity.startActivity(in);
		} catch (Exception e) {
			// 忽略异常
		}

	}

}
