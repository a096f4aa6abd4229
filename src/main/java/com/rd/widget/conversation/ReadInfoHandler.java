/*
 * Receives the group read-status result posted by the worker runnable. On success it builds a
 * dialog with two lists, members who have read and members who have not, each backed by the member
 * read adapter. On failure it shows the error text as a toast.
 */
package com.rd.widget.conversation;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

class ReadInfoHandler extends Handler {
	final MessageHistoryAdapter adapter;

	ReadInfoHandler(MessageHistoryAdapter adapter) {
		this.adapter = adapter;
	}
	@Override
	public void handleMessage(Message msg) {		
		try {
			// The adapter's dialog is dismissed before arg1 is checked, so it closes whatever the
			// outcome.
			adapter.dialog.dismiss();
			if (msg.arg1 == 1) {	
				MessageReadInfoList list = (MessageReadInfoList) msg.obj;
				List<MessageReadInfoList.ReadInfo> mMessageReadInfos = new ArrayList<MessageReadInfoList.ReadInfo>();
				List<MessageReadInfoList.ReadInfo> mMessageUnReadInfos = new ArrayList<MessageReadInfoList.ReadInfo>();
				View outerView = LayoutInflater.from(adapter.mContext).inflate(R.layout.activity_message_read_info, null);
				ListView reada = (ListView) outerView.findViewById(R.id.lv_info1);
				ListView unread = (ListView) outerView.findViewById(R.id.lv_info2);
				// A null result shows nothing at all, neither a dialog nor a toast.
				if(list!=null){
					// Two separate MessageReadInfoList instances split the same result into read
					// and unread entries.
					mMessageReadInfos =new MessageReadInfoList().getReadInfo(adapter.mContext, list);
					reada.setAdapter(new MessageQunMemberReadAdapter(adapter.mContext,adapter.mActivity,mMessageReadInfos));
			        mMessageUnReadInfos =new MessageReadInfoList().getUnReadInfo(adapter.mContext, list);
			        unread.setAdapter(new MessageQunMemberReadAdapter(adapter.mContext,adapter.mActivity,mMessageUnReadInfos));
			        new AlertDialog.Builder(adapter.mActivity).setView(outerView)
						.setPositiveButton("关闭", new ReadInfoCloseListener(ReadInfoHandler.this))
						.show();
					}
			}else{
					MessageUtils.showToast(adapter.mContext, (String) msg.obj);
			 }
		} catch (Exception e) {
			// 忽略异常
		}
		
	}
}
