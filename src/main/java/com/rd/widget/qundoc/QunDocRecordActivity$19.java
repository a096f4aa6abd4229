/*
 * Editor text listener that copies each edited HTML string into its own holder's chapter model and
 * into the activity's current chapter, so both match the editor.
 */
package com.rd.widget.qundoc;

import com.rd.common.LogUtil;

import jp.wasabeef.richeditor.RichEditor;

class QunDocRecordActivity$19 implements RichEditor.OnTextChangeListener {
	final QunDocRecordActivity activity;
	private final QunDocRecordActivity.ChapterHolder chapterHolder;
	QunDocRecordActivity$19(QunDocRecordActivity activity
			, QunDocRecordActivity.ChapterHolder chapterHolder) {
		this.activity=activity;
		this.chapterHolder=chapterHolder;
	}

	public void onTextChange(String text) {
		// Every change is logged at error level, with the full content.
		LogUtil.logError("content : " + text);

		if (chapterHolder != null)
			chapterHolder.chapter.setChapterContent(text);
		if (activity.currentChapter != null)
			activity.currentChapter.chapter.setChapterContent(text);
	}
}
