/*
 * Text listener that undoes edits: on any change it puts back the content captured when focus
 * arrived, so the chapter text cannot be changed.
 */
package com.rd.widget.qundoc;

import jp.wasabeef.richeditor.RichEditor;

class QunDocRecordActivity$20$1 implements RichEditor.OnTextChangeListener {
	final QunDocRecordActivity$20 outer;
	private final QunDocRecordActivity.ChapterHolder chapterHolder;
	private final String content;
	QunDocRecordActivity$20$1(QunDocRecordActivity$20 outer
			, QunDocRecordActivity.ChapterHolder chapterHolder
			, String content) {
		this.outer=outer;
		this.chapterHolder=chapterHolder;
		this.content=content;
	}

	public void onTextChange(String text) {
		chapterHolder.chapterContentEditor.setHtml(content);
	}
}
