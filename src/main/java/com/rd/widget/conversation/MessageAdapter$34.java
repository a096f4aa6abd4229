package com.rd.widget.conversation;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows read and unread group members for a message from the posted read info.
 */
class MessageAdapter$34 extends Handler {
	final MessageAdapter this$0;

	MessageAdapter$34(MessageAdapter adapter) {
		this.this$0 = adapter;
	}

	@Override
	public void handleMessage(Message message) {
		// Any exception, including a null dialog or a bad cast, is swallowed and nothing is shown.
		try {
			this.this$0.dialog.dismiss();
			if (message.arg1 == 1) {
				MessageReadInfoList msg = (MessageReadInfoList) message.obj;
				List list_read = new ArrayList();
				List list_unread = new ArrayList();
				View view = LayoutInflater.from(this.this$0.mContext).inflate(2130903415, (ViewGroup) null);
				ListView lv_read = (ListView) view.findViewById(2131560061); 
				ListView lv_unRead = (ListView) view.findViewById(2131560065);
				// Null read info shows no dialog; only the progress dialog is dismissed.
				if (msg != null) {
					// Read and unread lists come from separate MessageReadInfoList instances given
					// the same result.
					list_read = new MessageReadInfoList().getReadInfo(this.this$0.mContext, msg);
					lv_read.setAdapter(new MessageQunMemberReadAdapter(this.this$0.mContext, this.this$0.mActivity, list_read));
					list_unread = new MessageReadInfoList().getUnReadInfo(this.this$0.mContext, msg);
					lv_unRead.setAdapter(new MessageQunMemberReadAdapter(this.this$0.mContext, this.this$0.mActivity, list_unread));
					(new AlertDialog.Builder(this.this$0.mActivity)).setView(view).setPositiveButton("关闭",
							new MessageAdapter$34$1(this)).show();
				}
			} else {
				String err = (String) message.obj;
				MessageUtils.showToast(this.this$0.mContext, err);
			}
		} catch (Exception e) {
		}

	}
}
