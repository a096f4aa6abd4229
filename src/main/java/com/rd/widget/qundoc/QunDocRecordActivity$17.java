/*
 * Click handler for a locked chapter. It builds a toast that says when and by whom the chapter was
 * locked, adds where and on what device when those are known, and asks the user to try later.
 */
package com.rd.widget.qundoc;

import android.view.View;

import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;

class QunDocRecordActivity$17 implements View.OnClickListener {
	final QunDocRecordActivity activity;
	private final QunDocRecordActivity.ChapterHolder chapterHolder;
	QunDocRecordActivity$17(QunDocRecordActivity activity
			, QunDocRecordActivity.ChapterHolder chapterHolder) {
		this.activity=activity;
		this.chapterHolder=chapterHolder;
	}

	public void onClick(View source) {
		StringBuffer wardingMsg = new StringBuffer(
				"该章节于" + chapterHolder.chapter.getLockedTime() + "被"
						+ chapterHolder.chapter.getLockedByName());
		// Place and device are added only when non-blank, so a lock with neither gives just the
		// time, the name and the closing phrase.
		if (!CommonUtils.isBlank(chapterHolder.chapter.getLockingplace())) {
			wardingMsg.append("在").append(
					chapterHolder.chapter.getLockingplace());
		}

		if (!CommonUtils.isBlank(chapterHolder.chapter.getLockingdevice())) {
			wardingMsg.append("用").append(
					chapterHolder.chapter.getLockingdevice());
		}
		wardingMsg.append("锁定，请稍后再修改");
		MessageUtils.showToast(activity._context, wardingMsg.toString());
	}
}
