/*
 * Dispatches the activity's UI messages by their what code. It handles emoji insertion and
 * deletion in the active input box, list replacement after a load, refresh completion and error
 * toasts, paging, read-delete mode, pinup sending and group-file comments. Cases that touch input
 * first choose editText from the read-delete preference for the current uid.
 */
package com.rd.widget.conversation;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rd.common.EmojiUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.SharedPreferUtil;

import java.util.List;

/**
 * 其它 handler
 *
 */
class MessagesActivityHandler extends Handler
{
	
	MessagesActivityHandler(MessagesActivity messagesActivity)
	{
		this.messagesActivity = messagesActivity;
	}

	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		// Every message is logged with its what code before dispatch.
		LogUtil.logError("sendHandler what handlerRefresh : " + message.what);
		switch (message.what)
		{
			case 2:
				this.messagesActivity.doHandlerUpdate(message);
				break;
			case 3:
				// A preference value of 0 selects etMessage; any other value selects
				// etMessage_readdelete.
				this.messagesActivity.editText = (SharedPreferUtil.getReadDelete(this.messagesActivity._context,this.messagesActivity.uid) == 0 ? this.messagesActivity.etMessage : this.messagesActivity.etMessage_readdelete);
				EmojiUtil.insertEmoji(this.messagesActivity._context, this.messagesActivity.editText, message.obj.toString(),
						EmojiUtil.getThumbSize(this.messagesActivity._context, EmojiUtil.thumbSmall));
				break;
			case 5:
				this.messagesActivity.editText = (SharedPreferUtil.getReadDelete(this.messagesActivity._context,this.messagesActivity.uid) == 0 ? this.messagesActivity.etMessage : this.messagesActivity.etMessage_readdelete);
				// Case 5 falls through into case 7, so after deleting an emoji the text is also
				// re-rendered when beforeChanged is set.
				EmojiUtil.deleteEmojiBeforeCursor(this.messagesActivity._context, this.messagesActivity.editText);
			case 7:
				if(this.messagesActivity.beforeChanged)
				{
					this.messagesActivity.editText = (SharedPreferUtil.getReadDelete(this.messagesActivity._context,this.messagesActivity.uid) == 0 ? this.messagesActivity.etMessage : this.messagesActivity.etMessage_readdelete);
					EmojiUtil.setEmojiText(this.messagesActivity._context, this.messagesActivity.editText, null , this.messagesActivity.etMessage.getText().toString(), EmojiUtil.getThumbSize(this.messagesActivity._context, EmojiUtil.thumbSmall));
				}
				break;
			case 11:
				this.messagesActivity.readDeleteNotice();
				break;
			case 13:
				this.messagesActivity.rl_include.setVisibility(View.GONE);
				// vp_pager is static on MessagesActivity, so it is reached through the class.
				MessagesActivity.vp_pager.setVisibility(View.GONE);
				this.messagesActivity.getMessages(false);
				break;
			case 15: 
				this.messagesActivity.setPagerIndex(message.arg1, message.arg2);
				break;
			case 17: 
				this.messagesActivity.setReadDeleteOn();
				break;
			case 4:
				this.messagesActivity.sendPinupMessage(message.obj.toString());
				break;
			case 18:
				// A null or empty list keeps the current messages, but the list view is still
				// updated with arg1 and the refresh is still completed.
				List<MessageModel> messages = (List<MessageModel>) message.obj;
				if (messages != null && messages.size() > 0)
				{
					this.messagesActivity.SourceDateList.clear();
					this.messagesActivity.SourceDateList = messages;
				}
				this.messagesActivity.updateListView(message.arg1);
				this.messagesActivity.refreshComplete();
				break;
			case 19:
				// Here obj must be a String, which is shown as the toast text.
				this.messagesActivity.refreshComplete();
				MessageUtils.showToast(this.messagesActivity._context, (String) message.obj);
				break;
			case 9:
				// obj carries the file id that qunFileComment works from.
				this.messagesActivity.file_discuss_fid = (String)message.obj;
				this.messagesActivity.qunFileComment();
				break;
		}
	}
	final MessagesActivity messagesActivity;
}
