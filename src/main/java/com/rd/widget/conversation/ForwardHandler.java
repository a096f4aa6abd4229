/*
 * Receives the result of a forward posted by the worker runnable. An arg1 of 1 carries the list of
 * created messages; anything else carries an error text. Each created message gets the current
 * user as creator and a copy of the selected message's text, is saved, and creates or updates its
 * conversation entry. Rows that belong to the conversation on screen are appended to the adapter's
 * list.
 */
package com.rd.widget.conversation;

import android.os.Handler;
import android.os.Message;

import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.MessageUtils;

import java.sql.SQLException;
import java.util.List;

class ForwardHandler extends Handler {
	final MessageHistoryAdapter adapter;
	/**
	 * ids and names run in parallel with the returned message list, so entry i must describe the
	 * recipient of the i-th returned message.
	 */
	private final String[] ids;
	private final String[] names;

	ForwardHandler(MessageHistoryAdapter adapter, String[] ids,
			String[] names) {
		this.adapter = adapter;
		this.ids = ids;
		this.names = names;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.dialog.dismiss();
		if (msg.arg1 == 1) {
			Boolean needRefresh = false;

			MessageModel model = adapter.list.get(adapter.mIndex);
				
			@SuppressWarnings("unchecked")
			List<MessageModel> datas = (List<MessageModel>) msg.obj;
			for (int i = 0; i < datas.size(); i++) {
				MessageModel data = datas.get(i);
				// Null entries and entries with an empty id are skipped, but i still advances, so
				// ids and names stay aligned.
				if (data == null || "".equals(data.getId())) {
					continue;
				}
				data.setCreatorName(AppContextAttachForStart
						.getInstance().getLoginInfo(adapter.mContext)
						.getUserName());
				data.setCreator(AppContextAttachForStart
						.getInstance().getLoginUid());
				data.setMessageContent(model.getMessageContent());
				data.setType("text");
				try {
					MessageModel.addMessage(adapter.mContext,data);
				} catch (SQLException e) {
					MessageUtils.showToast(adapter.mContext,e.getMessage());
				}
				// 更新对话列表
				try {
					Conversation c = Conversation.quaryConversation(
							adapter.mContext,data
									.getConversationId());
					// A conversation that is missing locally is created as a p2p entry with zero
					// unread count, using the recipient at the same index.
					if (c == null) {
						c = new Conversation();
						c.setId(data.getConversationId());
						c.setMyid(AppContextAttachForStart
								.getInstance().getLoginUid());
						c.setOtherSideId(ids[i]);
						c.setOtherSideName(names[i]);
						c.setType("p2p");
						c.setUnReadCount(0);
						c.setUpdateContent(data
								.getMessageContent());
						c.setUpdateTime(data.getCreateDate());
						Conversation.addConversation(adapter.mContext,c);
					} else {
						// An existing conversation gets the new text and time. Only in this branch
						// is the message appended, when it belongs to the conversation on screen.
						c.setUpdateContent(data
								.getMessageContent());
						c.setUpdateTime(data.getCreateDate());
						Conversation.addConversation(adapter.mContext,c);
						// 判断是否在当前的对话内
						if (adapter.list
								.get(adapter.mIndex)
								.getConversationId()
								.equals(data.getConversationId())) {
							needRefresh = true;
							adapter.list.add(data);
						}
					}
				} catch (SQLException e) {
					MessageUtils.showToast(adapter.mContext,e.getMessage());
				}

			}
			// The list view is refreshed once after the loop, not once per appended message.
			if (needRefresh) {
				adapter.updateListView(adapter.list);
			}
			MessageUtils.showToast(adapter.mContext,"转发成功");
		} else {
			MessageUtils.showToast(adapter.mContext,(String) msg.obj);
		}
	}
}
