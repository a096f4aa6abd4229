/*
 * Applies cooperation-document commands from other users to QunDocRecordActivity through its
 * static methods. dispatch matches the exact command name and hands the content node to one
 * handler. Begin-edit and add-chapter build a QunDocChapter from the message fields and pass it on
 * at once, and end-adjust passes only the document id. End-edit first loads the stored chapter on
 * TaskExecutor and reports it afterwards.
 */
package com.norletor.core.push.coopdoc;

import com.norletor.util.JsonNode;
import com.norletor.util.TaskExecutor;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.qundoc.QunDocChapter;
import com.rd.widget.qundoc.QunDocRecordActivity;

public class CoopDocReceiver {
	/**
	 * Builds a chapter marked as locked and looks up the locker's display name from the uid
	 * through Contactor.getLocalNameByUid.
	 */
	private void handleBeginEdit(JsonNode message) {
		String qunDocId = message.getString("qundocid");
		String chapterId = message.getString("chapterid");
		String lockedBy = message.getString("lockedby");
		String lockingTime = message.getString("lockedtime");
		String lockingPlace = message.getString("lockingplace");
		String lockingDevice = message.getString("lockingdevice");
		QunDocChapter qunDocChapter = new QunDocChapter();
		qunDocChapter.setChapterId(chapterId);
		qunDocChapter.setLocked(true);
		qunDocChapter.setLockedBy(lockedBy);
		qunDocChapter.setLockedByName(Contactor.getLocalNameByUid(lockedBy));
		qunDocChapter.setLockedTime(lockingTime);
		qunDocChapter.setLockingplace(lockingPlace);
		qunDocChapter.setLockingdevice(lockingDevice);
		QunDocRecordActivity.otherBeginEditChapter(qunDocId, qunDocChapter);
	}
	
	/**
	 * Looks up the stored chapter on a worker thread; if none is found nothing is reported, and
	 * failures are only logged.
	 */
	private class ChapterLoadTask implements Runnable {

		private final String qunDocId;
		private final String chapterId;

		ChapterLoadTask(String qunDocId, String chapterId) {
			this.qunDocId = qunDocId;
			this.chapterId = chapterId;
		}

		@Override
		public void run() {
			try {
				QunDocChapter qunDocChapter = QunDocChapter.getQunDocChapter(qunDocId, chapterId);
				if(qunDocChapter != null) {
					QunDocRecordActivity.OtherEndEditChapter(qunDocId, qunDocChapter);
				}
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}

	}

	/**
	 * Unlike the other handlers, this one builds no chapter from the message; the lookup runs
	 * asynchronously, so the activity is notified after dispatch has returned.
	 */
	private void handleEndEdit(JsonNode message) {
		String qunDocId = message.getString("qundocid");
		String chapterId = message.getString("chapterid");
		TaskExecutor.getInstance().execute(new ChapterLoadTask(qunDocId, chapterId));
	}

	/**
	 * chapterindex and version are read as ints, and createtime fills both the create time and the
	 * update time of the new chapter.
	 */
	private void handleAddChapter(JsonNode message) {
		String qunDocId = message.getString("qundocid");
		String chapterId = message.getString("chapterid");
		int chapterIndex = message.getInt("chapterindex");
		int version = message.getInt("version");
		String creator = message.getString("creator");
		String createTime = message.getString("createtime");
		String editPlace = message.getString("editplace");
		String editDevice = message.getString("editdevice");
		QunDocChapter qunDocChapter = new QunDocChapter();
		qunDocChapter.setChapterId(chapterId);
		qunDocChapter.setChapterIndex(chapterIndex);
		qunDocChapter.setVersion(version);
		qunDocChapter.setCreator(creator);
		qunDocChapter.setCreatorName(Contactor.getLocalNameByUid(creator));
		qunDocChapter.setCreateTime(createTime);
		qunDocChapter.setUpdateTime(createTime);
		qunDocChapter.setEditplace(editPlace);
		qunDocChapter.setEditdevice(editDevice);
		QunDocRecordActivity.otherAddChapter(qunDocId, qunDocChapter);
	}

	/**
	 * Only the document id is passed on to the activity.
	 */
	private void handleAdjustChapters(JsonNode message) {
		String qunDocId = message.getString("qundocid");
		QunDocRecordActivity.otherAdjustOwer(qunDocId);
	}

	/**
	 * Names are compared exactly, so a cmd that starts with cooperationDoc but matches none of
	 * these four produces only the log line.
	 */
	public void dispatch(String cmd, JsonNode message) {
		LogUtil.logError("MqttReceive : " + cmd);
		if ("cooperationDocBeginEditChapter".equals(cmd)) {
			handleBeginEdit(message);
		} else if ("cooperationDocEndEditChapter".equals(cmd)) {
			handleEndEdit(message);
		} else if ("cooperationDocAddChapter".equals(cmd)) {
			handleAddChapter(message);
		} else if ("cooperationDocEndAdjustChapters".equals(cmd)) {
			handleAdjustChapters(message);
		}
	}
}
