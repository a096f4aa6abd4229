/*
 * Focus listener for a chapter's editor. When the editor gains focus, it captures the chapter's
 * current content and sets a listener that restores that content after any change. That listener
 * replaces whatever text listener the editor had before.
 */
package com.rd.widget.qundoc;

import android.view.View;

import com.rd.common.LogUtil;

class QunDocRecordActivity$20 implements View.OnFocusChangeListener {
	final QunDocRecordActivity activity;
	private final QunDocRecordActivity.ChapterHolder chapterHolder;
	QunDocRecordActivity$20(QunDocRecordActivity activity
			, QunDocRecordActivity.ChapterHolder chapterHolder) {
		this.activity=activity;
		this.chapterHolder=chapterHolder;
	}

	public void onFocusChange(View source, boolean hasFocus) {
		LogUtil.logError("onFocusChange "
				+ chapterHolder.chapter.getChapterTitle() + " : " + hasFocus);
		// Losing focus does nothing, so the restoring listener stays on the editor afterwards.
		if (hasFocus) {
			final String content = chapterHolder.chapter.getChapterContent();
			chapterHolder.chapterContentEditor
					.setOnTextChangeListener(new QunDocRecordActivity$20$1(this,
							chapterHolder, content)
					);

		}
	}
}
