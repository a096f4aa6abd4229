/*
 * Shows every saved version of one document's chapters as a read-only stack of chapter rows.
 * onCreate inflates the layout and, when the extras carry an "id", starts loadData. loadData shows
 * a cancelable progress dialog, fetches the versions on a TaskExecutor thread and posts them to a
 * Handler. The handler calls initChapter for each version, which inflates a row into
 * minutesRecordVersionLayout and styles it by chapter type. Both the Up button and the Back key
 * finish with result code 1 and an empty extras bundle.
 */
package com.rd.widget.qundoc;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;
import com.rd.common.DensityUtil;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class QunDocRecordVersionActivity extends BaseSherlockActivity {

	AppContext _context;
	private Menu _menu;
	String _id;

	/**
	 * Holds ChapterHolder objects in the order initChapter created them, which is also the order
	 * of the rows on screen.
	 */
	public List chapters;
	private ChapterHolder currentChapter;
	public LinearLayout minutesRecordVersionLayout;

	/**
	 * Created by loadData and dismissed by the handler when the result arrives, whether it
	 * succeeded or failed.
	 */
	ProgressDialog dialog;
	Handler getChaptersHandler;
	/**
	 * A null bundle makes getString throw here, and onCreate's catch swallows it, leaving the page
	 * empty without loading anything.
	 */
	private void initControls(Bundle bundle) {
		if (bundle.getString("id") != null) {
			_id = bundle.getString("id");
			loadData();
		}

	}

	/**
	 * Must run before initControls, because the loader's handler adds rows to
	 * minutesRecordVersionLayout and appends to chapters.
	 */
	private void prepareControls() {
		setUnShowHome();
		setContentView(R.layout.qundocrecordversion);
		minutesRecordVersionLayout = (LinearLayout) this
				.findViewById(R.id.minutesRecordVersionLayout);

		chapters = new ArrayList();
	}

	/**
	 * Builds one status sentence. A locked chapter gets the lock time and locker in red, otherwise
	 * the update time and creator in grey. The place and device parts are appended only when not
	 * blank, so a chapter with a blank place but a device shows time, person, device, then the
	 * closing phrase.
	 */
	private void setChapterUpdateMsg(ChapterHolder holder) {

		if (holder.chapter.getLocked()) {
			StringBuffer msg = new StringBuffer("该章节于"
					+ holder.chapter.getLockedTime() + "被" + holder.chapter.getLockedByName());
			if (!CommonUtils.isBlank(holder.chapter.getLockingplace()))
				msg.append("在").append(holder.chapter.getLockingplace());
			if (!CommonUtils.isBlank(holder.chapter.getLockingdevice()))
				msg.append("用").append(holder.chapter.getLockingdevice());
			msg.append("锁定修改");
			
			holder.chapterUpdateLabel.setText(msg.toString());
			holder.chapterUpdateLabel.setTextColor(Color.parseColor("#FF0000"));
		} else {
			StringBuffer msg = new StringBuffer("该章节于"
					+ holder.chapter.getUpdateTime() + "被" + holder.chapter.getCreatorName());
			if (!CommonUtils.isBlank(holder.chapter.getEditplace()))
				msg.append("在").append(holder.chapter.getEditplace());
			if (!CommonUtils.isBlank(holder.chapter.getEditdevice()))
				msg.append("用").append(holder.chapter.getEditdevice());
			msg.append("最后更新");
			

			holder.chapterUpdateLabel.setText(msg.toString());
			holder.chapterUpdateLabel.setTextColor(Color.parseColor("#999999"));
		}

	}

	/**
	 * The holder joins chapters before any view work, so if inflation or a lookup throws, the
	 * swallowed exception leaves a holder in the list with some views null, and it is still
	 * returned.
	 */
	public ChapterHolder initChapter(QunDocChapter chapter) {

		ChapterHolder holder = new ChapterHolder(this);
		
		try {
			holder.chapter = chapter;
			chapters.add(holder);

			// Inflating with the parent but without attaching applies the container's layout
			// params. addView then appends, so rows follow the order of calls.
			holder.chapterLayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.qundocrecordversionchapter, minutesRecordVersionLayout, false);
			minutesRecordVersionLayout.addView(holder.chapterLayout);

			holder.chapterTop = (ImageView) holder.chapterLayout
					.findViewById(R.id.ivChapterTopCursor);
			holder.chapterTitleLabel = (TextView) holder.chapterLayout
					.findViewById(R.id.tvChapterTitle);
			holder.chapterTitleLabel.setText(chapter.getChapterTitle());
			// The tag lets code holding only a label get back to its holder.
			holder.chapterTitleLabel.setTag(holder);

			
			holder.chapterContentLabel = (TextView) holder.chapterLayout
			.findViewById(R.id.tvChapterContent);
			holder.chapterContentLabel.setText(chapter.getChapterContent());
			holder.chapterContentLabel.setTag(holder);
			
			holder.chapterUpdateLabel = (TextView) holder.chapterLayout
			.findViewById(R.id.tvChapterUpdateMsg);
			setChapterUpdateMsg(holder);
			

			// Sizes are converted from dp to pixels because the unit passed is COMPLEX_UNIT_PX:
			// 22dp for "maintitle" and 16dp for "subtitle". A "chapter" with status NORMAL gets
			// the cursor image, and any other type keeps the layout's defaults.
			if ("maintitle".equals(chapter.getChapterType())) {
				holder.chapterTitleLabel
						.setBackgroundResource(R.drawable.chaptertitle_maintitle);
				holder.chapterTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil
						.dip2px(_context, 22F));
				holder.chapterTitleLabel.setTextColor(Color
						.parseColor("#333333"));
				holder.chapterTitleLabel.setGravity(Gravity.CENTER);
				holder.chapterTitleLabel.getPaint().setFakeBoldText(true);

			} else if ("subtitle".equals(chapter.getChapterType())) {

				holder.chapterTitleLabel.setBackgroundResource(R.drawable.chaptertitle_subtitle);
				holder.chapterTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil
						.dip2px(_context, 16F));
				holder.chapterTitleLabel.setTextColor(Color
						.parseColor("#3c3c3c"));
				holder.chapterTitleLabel.setGravity(Gravity.CENTER);

			} else if ("chapter".equals(chapter.getChapterType())) {

				if ("NORMAL".equals(chapter.getStatus()))
					holder.chapterTop.setBackgroundResource(R.drawable.subject1);

			}
		} catch (Exception e) {
		}
		
		return holder;
	}

	public void loadData() {

		// Created on the UI thread from onCreate, so handleMessage runs there and may touch views.
		// arg1 1 means obj is the version list; any other value means obj is the error text.
		getChaptersHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					dialog.dismiss();

					if (msg.arg1 == 1) {
						// If the loader returned null, the loop throws and the empty catch hides
						// it, so no rows appear.
						List<QunDocChapter> chapters = (List<QunDocChapter>) msg.obj;
						for (QunDocChapter chapter : chapters) {
							initChapter(chapter);
						}

					} else {
						MessageUtils.showToast(_context, (String) msg.obj);

					}
				} catch (Exception e) {
				}

			}

		};

		dialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.title_loading), true);
		// Cancelling only closes the dialog; the background fetch continues and the handler still
		// adds rows when it finishes.
		dialog.setCancelable(true);

		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {

					// Runs on the executor thread, so the network call does not block the UI.
					// Results reach the UI only through the handler.
					List<QunDocChapter> chapters = ApiClient
							.qunDocChapterGetAllVersion(_context, _id);

					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = chapters;
					getChaptersHandler.sendMessage(msg);

				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;

					msg.obj = e.getMessage();
					getChaptersHandler.sendMessage(msg);
				}

			}
		});

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("编辑历史");

		_context = (AppContext) getApplication();

		try {
			prepareControls();
			initControls(getIntent().getExtras());
		} catch (Exception e) {
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home: {
			Bundle bundle = new Bundle();
			Intent intent = new Intent();
			intent.putExtras(bundle);
			
			setResult(1, intent);
			finish();
			break;
		}

		}

		return true;

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here rather than by the superclass. The method finishes itself and
		// returns false; every other key goes to the default handling.
		Boolean bReturn = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Bundle bundle = new Bundle();

			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(1, intent);

			this.finish();

		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}


	/**
	 * Per-row state: the version shown, the views of its row, and defaults of an empty editTarget
	 * and isDeleted false.
	 */
	public static final class ChapterHolder {
		final QunDocRecordVersionActivity _activity;
	
		QunDocChapter chapter;
		LinearLayout chapterLayout;
		ImageView chapterTop;
		TextView chapterTitleLabel;
		TextView chapterContentLabel;
		TextView chapterUpdateLabel;
	
		EditText chapterTitleEditor;
		EditText chapterContentEditor;
	
		String editTarget;
		Boolean isDeleted;
	
		public ChapterHolder(QunDocRecordVersionActivity activity) {
			_activity = activity;
			editTarget = "";
			isDeleted = false;
		}
	}
	
}
