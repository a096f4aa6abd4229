package com.rd.widget.conversation;

import android.os.Handler;
import android.os.Message;

import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.MessageUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Receives the forward result. arrIds and arrNames must be index-aligned with the returned message
 * list.
 */
class MessageAdapter$32 extends Handler {
	final MessageAdapter this$0;
	private final String[] val$arrIds;
	private final String[] val$arrNames;

	MessageAdapter$32(MessageAdapter adapter, String[] arrIds, String[] arrNames) {
		this.this$0 = adapter;
		this.val$arrIds = arrIds;
		this.val$arrNames = arrNames;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message message) {
		this.this$0.dialog.dismiss();
		// arg1 1 carries a List<MessageModel>; any other value carries an error string.
		if (message.arg1 == 1) {
			Boolean bool = false;
			// Source message at mIndex; its content is copied into every forwarded copy.
			MessageModel MM = (MessageModel) this.this$0.list.get(this.this$0.mIndex);
			List<MessageModel> msgs = (List<MessageModel>) message.obj;
			for (int i = 0; i < msgs.size(); i++) {
				MessageModel msg = msgs.get(i);
				// Null entries and empty ids are skipped, but i still advances, so the array
				// alignment holds.
				if ((msg != null) && (!"".equals(msg.getId()))) {
					msg.setCreatorName(
							AppContextAttachForStart.getInstance().getLoginInfo(this.this$0.mContext).getNickname());
					msg.setCreator(AppContextAttachForStart.getInstance().getLoginUid());
					msg.setMessageContent(MM.getMessageContent());
					// Forwarded copies are always stored as text, with the current login user as
					// creator.
					msg.setType("text");
					msg.setConversationId(this.val$arrIds[i]);
					msg.setToid(this.val$arrIds[i]);
					try {
						MessageModel.addMessage(this.this$0.mContext, msg);
					} catch (SQLException e) {
						MessageUtils.showToast(this.this$0.mContext, e.getMessage());
					}
					try {
						Conversation conversation = Conversation.quaryConversation(this.this$0.mContext,
								this.val$arrIds[i]);
						// A missing conversation is created as p2p with zero unread, and the
						// forwarded message becomes its last update.
						if (conversation == null) {
							conversation = new Conversation();
							conversation.setId(this.val$arrIds[i]);
							conversation.setMyid(AppContextAttachForStart.getInstance().getLoginUid());
							conversation.setOtherSideId(this.val$arrIds[i]);
							conversation.setOtherSideName(this.val$arrNames[i]);
							conversation.setType("p2p");
							conversation.setUnReadCount(0);
							conversation.setUpdateContent(msg.getMessageContent());
							conversation.setUpdateTime(msg.getCreateDate());
							Conversation.addConversation(this.this$0.mContext, conversation);
						} else {
							conversation.setUpdateContent(msg.getMessageContent());
							conversation.setUpdateTime(msg.getCreateDate());
							Conversation.addConversation(this.this$0.mContext, conversation);
							// Only an existing conversation that matches the open one gets the
							// copy appended to the visible list.
							if (((MessageModel) this.this$0.list.get(this.this$0.mIndex)).getConversationId()
									.equals(msg.getConversationId())) {
								bool = true;
								this.this$0.list.add(msg);
							}
						}
					} catch (SQLException e) {
						MessageUtils.showToast(this.this$0.mContext, e.getMessage());
					}
				}
			}
			// The list is redrawn once after the loop, and only if something was appended.
			if (bool) {
				this.this$0.updateListView(this.this$0.list);
			}
			AppContextAttach.getInstance().RefreshLeaveWordView();
			// Shown even when some saves failed with their own toasts.
			MessageUtils.showToast(this.this$0.mContext, "转发成功");
		} else {
			String err = (String) message.obj;
			MessageUtils.showToast(this.this$0.mContext, err);
		}
	}
}
