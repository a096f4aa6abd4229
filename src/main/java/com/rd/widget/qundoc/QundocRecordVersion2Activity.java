/*
 * Lists the versions of one chapter and opens a comparison page for the version tapped. onCreate
 * reads "minutesid" and "chapterid" and runs loadData. loadData fetches all chapter versions of
 * the document in the background, keeps those matching the chapter id, sorts them and posts them
 * to a Handler. The handler stores them in chapters and calls initView, which binds MyAdapter; an
 * empty result or an error shows a toast and finishes. MyAdapter reads activity.chapters directly,
 * so the adapter and the click listener index the same list.
 */
package com.rd.widget.qundoc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.ui.common.listViewItem.Head2RowHolder;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.actions.ActionRunner;
import com.rd.actions.OpenUrl;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.ArticleUrls;
import com.rd.common.MessageUtils;

import java.util.Collections;
import java.util.List;

public class QundocRecordVersion2Activity extends BaseSherlockActivity {
	AppContext _context = AppContext.getAppContext();

	List chapters;
	String _minutesid;
	String _chapterid;

	final void initView() {
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new MyAdapter(this, _context));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				// The position indexes the same chapters list that MyAdapter draws from, so the
				// tapped row maps to the version it shows.
				QunDocChapter chap = (QunDocChapter) chapters.get(position);
				openVersionCompar(chap);
			}
		});
	}

	ProgressDialog dialog;
	Handler getChaptersHandler;
	private void loadData() {
		getChaptersHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is cancelable, so it may already be gone when the result arrives.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				if (msg.arg1 == 1) {
					 chapters = (List) msg.obj;
					 // A null or empty list, including one where no version matched the chapter
					 // id, closes the screen instead of showing an empty list.
					 if(chapters!=null&&chapters.size()>0){
						 initView();
					 }else{
						 MessageUtils.showToast(_context, "数据获取失败");
						 finish();
					 }

				} else if (msg.arg1 == -1) {
					// The exception message may be null, so a fixed text is used unless obj is a
					// String.
					MessageUtils.showToast(_context, msg.obj instanceof String ? (String) msg.obj : "数据获取失败");
					finish();
				}
			}

		};

		dialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.title_loading), true);
		dialog.setCancelable(true);

		TaskExecutor.getInstance().execute(new Runnable() {
			public void run() {
				try {

					List<QunDocChapter> chapters = ApiClient
							.qunDocChapterGetAllVersion(_context, _minutesid);
					// keep only the versions of the requested chapter
					for (int i = chapters.size() - 1; i >= 0; i--) {
						QunDocChapter chapter = chapters.get(i);
						if (chapter == null
								|| !_chapterid.equals(chapter.getChapterId()))
							chapters.remove(i);
					}
					// Relies on QunDocChapter being Comparable; the display order is whatever its
					// compareTo defines.
					Collections.sort(chapters);
					Message msg = Message.obtain();
					msg.arg1 = 1;
					msg.obj = chapters;
					getChaptersHandler.sendMessage(msg);
					return;

				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.arg1 = -1;

					msg.obj = e.getMessage();
					getChaptersHandler.sendMessage(msg);
				}

			}
		});

	}

	/**
	 * Passes OpenUrl one comma-separated argument. It holds a title, then the compare URL carrying
	 * the document id, the chapter id and the tapped version as query parameters, then false.
	 */
	final void openVersionCompar(QunDocChapter chapter) {
			
		 ActionRunner.runActionClass(OpenUrl.class, this,
		 "版本对比,"+ArticleUrls.COMPARE_URL
		 +"?"
		 +"qundocid="+_minutesid
		 +"&"
		 +"chapterid="+_chapterid
		 +"&"
		 +"version="+chapter.getVersion()
		 +",false"
		 );
		 
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("编辑历史");
		
		setContentView(R.layout.qundocrecordversion2);
		Bundle extras = this.getIntent().getExtras();

		// Only minutesid is checked. A missing chapterid passes here and fails later in the
		// loader's filter.
		if (extras != null && extras.getString("minutesid") != null) {
			_minutesid = extras.getString("minutesid");
			_chapterid=extras.getString("chapterid");
			loadData();

		} else {
			ToastUtil.show(_context, "数据错误。");
			finish();

		}
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

	static class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		final QundocRecordVersion2Activity activity;

		public MyAdapter(QundocRecordVersion2Activity context, Context ctx) {

			activity = context;
			this.inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// Reports zero rows while chapters is still null, so the list is safe before data
			// arrives.
			return activity.chapters == null ? 0 : activity.chapters.size();
		}

		@Override
		public Object getItem(int position) {

			return activity.chapters.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Head2RowHolder bean = null;
			// New rows are styled once here; recycled rows recover their Head2RowHolder from the
			// view tag and keep that styling.
			if (convertView == null) {
				bean = new Head2RowHolder();
				convertView = bean.getView(inflater);
				bean.tv1_2.setTextColor(activity.getResources().getColor(
						R.color.main_black_color));
				bean.tv2_2.setVisibility(View.VISIBLE);
			} else {
				bean = (Head2RowHolder) convertView.getTag();
			}

			QunDocChapter currentChapter = (QunDocChapter) activity.chapters
					.get(position);
			// The version is shown one higher than stored, so version 0 reads "Ver. 1". The last
			// field joins the formatted create time with the edit place.
			bean.setValue(
					ToastUtil.getHeadUrl(currentChapter.getCreator()),
					currentChapter.getCreatorName(),
					currentChapter.getCreatorName(),
					"Ver. " + (currentChapter.getVersion() + 1),
					QunDocListAdapter.getTimeMMddHHmm(currentChapter
							.getCreateTime())
							+ QunDocRecordActivity.getPlace(currentChapter
									.getEditplace()), "");

			// Shows an icon chosen from the edit device as the second line's background.
			bean.tv2_2.setBackgroundResource(QunDocRecordActivity
					.getDeviceDrawable(currentChapter.getEditdevice()));

			return convertView;
		}

	}
}
