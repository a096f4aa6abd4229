/*
 * Handler for the begin-edit reply. It closes the dialog and, when arg1 is 1, reads the lock state
 * from the JSON. If the chapter is locked, it marks the chapter locked, restyles and refreshes it,
 * shows a warning and clears currentChapter. Otherwise it enters editing mode with the HTML
 * toolbar and stores the lock details. For group documents it also sends a begin-edit notice. Any
 * other arg1 shows obj as an error toast.
 */
package com.rd.widget.qundoc;

import android.os.Handler;
import android.os.Message;

import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.util.JsonNode;
import com.rd.common.MessageUtils;

class QunDocRecordActivity$27 extends Handler {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$27(QunDocRecordActivity activity) {
		super();
		this.activity=activity;
	}

	public void handleMessage(Message msg) {
		activity.dialog.dismiss();
		if (msg.arg1 == 1) {
			JsonNode node = (JsonNode) msg.obj;
			Boolean isLock = node.get((Object) "locked").asBoolean();
			String lockedName = node.get((Object) "lockedbyname").asString();
			String time = node.get((Object) "lockedtime").asString();
			if (isLock) {
				activity.currentChapter.chapter.setLocked(true);
				activity.currentChapter.chapter.setLockedByName(node
						.getString("lockedbyname"));
				activity.currentChapter.chapter.setLockingdevice(node
						.getString("lockingdevice"));
				activity.currentChapter.chapter.setLockedTime(node
						.getString("lockedtime"));
				activity.currentChapter.chapter.setLockingplace(node
						.getString("lockingplace"));

				// 锁定状态下界面样式显示
				activity.controlChapterStyle(activity.currentChapter);

				activity.setViewContent(activity.currentChapter);

				MessageUtils.showToast(activity._context,
						"此章于" + time + "被" + lockedName + "锁定，请稍后再编辑");
				// 清空当前编辑节变量
				activity.currentChapter = null;

			} else {
				// Setting editing to true makes the periodic sync handler skip its syncs while
				// this chapter is being edited.
				activity.editing = true;
				activity.showHtmlTool();
				activity.controllChapterEditStyleAndMenu(true);
				activity.currentChapter.chapter.setLockedByName(node
						.getString("lockedbyname"));
				activity.currentChapter.chapter.setLockingdevice(node
						.getString("lockingdevice"));
				activity.currentChapter.chapter.setLockedTime(node
						.getString("lockedtime"));
				activity.currentChapter.chapter.setLockingplace(node
						.getString("lockingplace"));

				activity.setChapterUpdateMsg(activity.currentChapter);

				// 只有群文件需要进行消息发送
				if (activity.isDoc) {
					// The notice reads the lock fields set just above, so those setters must run
					// first.
					CoopDocCommandSender.getInstance().sendBeginEditChapter(
							activity._qundocid,
							activity.currentChapter.chapter.getChapterId(),
							activity.currentChapter.chapter.getLockedTime(),
							activity.currentChapter.chapter.getLockingplace(),
							activity.currentChapter.chapter.getLockingdevice()
					);
				}
			}
		} else {
			MessageUtils.showToast(activity._context, (String) msg.obj);
		}
	}
}
