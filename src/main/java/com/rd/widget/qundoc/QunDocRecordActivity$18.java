/*
 * Click handler that opens the chapter version screen for the clicked chapter, passing the
 * document id as minutesid and the chapter id.
 */
package com.rd.widget.qundoc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class QunDocRecordActivity$18 implements View.OnClickListener {
	final QunDocRecordActivity activity;
	QunDocRecordActivity$18(QunDocRecordActivity activity) {
		this.activity=activity;
	}

	public void onClick(View source) {
		// The clicked view must carry its ChapterHolder as its tag; otherwise the cast fails.
		QunDocRecordActivity.ChapterHolder holder = (QunDocRecordActivity.ChapterHolder) source
				.getTag();

		Intent intent = new Intent(activity,
				QundocRecordVersion2Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("minutesid", activity._qundocid);
		bundle.putString("chapterid", holder.chapter.getChapterId());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
