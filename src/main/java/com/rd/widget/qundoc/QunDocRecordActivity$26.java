/*
 * Callback after a confirmed share that sends the current chapters as a chat message to the chosen
 * groups. With one group it also sends the share broadcast, looks up the group name and opens that
 * group's conversation. With several groups it sends to each one and stays on this screen. The
 * success toast is skipped only when the single-group path finishes without an exception.
 */
package com.rd.widget.qundoc;

import com.norletor.core.ObjectCallback;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.contactor.Qun;
import com.rd.widget.conversation.MessageModel;
import com.rd.widget.conversation.SendUtil;

import java.util.ArrayList;
import java.util.List;

class QunDocRecordActivity$26 implements ObjectCallback {
	final QunDocRecordActivity activity;
	private final ArrayList qunIds;
	QunDocRecordActivity$26(QunDocRecordActivity activity, ArrayList qunIds) {
		this.activity=activity;
		this.qunIds=qunIds;
	}

	public void back(Boolean result) {
		// A single group has its own flow, because it ends by opening that conversation and
		// returning early.
		if (qunIds.size() == 1) {
			activity.sendShareBroadcast();

			String toId = (String) qunIds.get(0);

			try {
				Qun qun = Qun.query(activity._context, toId);
				MessageModel model = activity.getMessageModel(activity.getCurrChapters());
				model.setSendToId(toId);
				model.setToid(toId);
				model.setConversationId(toId);
				model.setSendToName(qun.getName());
				model.setConversationtype("qun");

				MessageModel.addMessage(activity._context,  model);
				SendUtil.sendMessage(activity._context,  MessageModel.toBeModelList(model));

				activity.goMessageActivity(toId, qun.getName());
				return;
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		} else {
			// With several groups, one model is reused and retargeted before each add and send. A
			// group missing from the local list is sent with no name.
			MessageModel model = activity.getMessageModel(activity.getCurrChapters());
			// The groups are read once, and each id in the loop is matched against this list.
			List<Qun> quns = Qun.query(activity._context);

			for (String toId : (ArrayList<String>) qunIds) {
				model.setSendToId(toId);
				model.setToid(toId);
				model.setConversationId(toId);
				model.setSendToName("");
				for (Qun qun : quns) {
					if (toId.equals(qun.getId())) {
						model.setSendToName(qun.getName());
						break;
					}
				}
				model.setConversationtype("qun");

				// A failure for one group is logged and the loop moves on to the next group.
				try {
					MessageModel.addMessage(activity._context, model);
					SendUtil.sendMessage(activity._context, MessageModel.toBeModelList(model));
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		}

		MessageUtils.showToast(activity._context, "分享成功！");
	}

	@Override
	public void back(Object result) {
		back((Boolean) result);
	}

	@Override
	public void err(String error) {
		MessageUtils.showToast(activity._context, error);
	}
}
