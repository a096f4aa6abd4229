/*
 * Lets the user pick device images from a three-column grid whose first cell takes a new photo. A
 * background task queries the image store, filters the paths, and hands them to the main-thread
 * handler, which appends them to listpath with a matching false entry in chooses. Taps toggle a
 * picture in choosepath, limited to FeelSendActivity.numimg minus the imgnum images already held,
 * and the done label returns choosepath as "result". The camera path writes to a temp file whose
 * location is kept in the static path, so it survives recreation of the activity, and returns that
 * one path instead.
 */
package com.norletor.ui.felsend;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.cloudnote.omniotes.utils.AttachmentUtils;
import com.norletor.core.cloudnote.omniotes.utils.IntentUtils;
import com.norletor.ui.felsend.adapter.ImgAdapter;
import com.norletor.util.CameraUtil;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeelimgchooseActivity extends BaseSherlockActivity {

	/**
	 * Request code for the camera; getPhoto is the placeholder entry kept at grid position 0.
	 */
	public static final int TAKE_PHOTO = 1;// 拍照
	public static final String getPhoto = "拍照";
	private GridView mGridView;
	/**
	 * listpath and chooses are parallel: the entry at each index in chooses tells whether the path
	 * at the same index is selected, and index 0 is the camera cell.
	 */
	List listpath = new ArrayList();
	List chooses = new ArrayList();
	/**
	 * Selected paths in the order they were tapped.
	 */
	List choosepath = new ArrayList();
	ImgAdapter imgadapter;
	TextView textimgnum;
	/**
	 * Number of images already chosen before this screen opened; it counts toward the limit.
	 */
	int imgnum;
	public static String path = "";

	/**
	 * Counts how often target occurs in str. Example: "/sdcard/a.jpg" with '/' gives 2, and with
	 * '.' gives 1.
	 */
	final int countSum(String str, char target) {
		int count = 0; // 计数

		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == target) // 判断每个字符与要查找的字符是否相等
			{
				count++; // 满足条件计数器加1
			}
		}
		return count; // 返回计数器的值
	}

	/**
	 * Appends the found paths on the main thread, each with a false selection flag, and then
	 * redraws the grid.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.obj != null) {
					for (Object o : (List) msg.obj) {
						listpath.add(o);
						chooses.add(false);
					}
				}
				if (imgadapter != null)
					imgadapter.notifyDataSetChanged();
			}
		}
	};

	class RefreshDataThread extends Thread {

		final FeelimgchooseActivity activity;

		RefreshDataThread(FeelimgchooseActivity feelimgchooseActivity) {
			super();
			activity = feelimgchooseActivity;
		}

		public void run() {

			// Results are sorted by modification date, newest first, so the newest images come
			// right after the camera cell.
			Uri mImageUri = Images.Media.getContentUri("external");
			ContentResolver mContentResolver = activity.getContentResolver();
			Cursor mCursor = mContentResolver.query(mImageUri, null, null,
					null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (mCursor != null) {
				final List foundpath = new ArrayList();
				while (mCursor.moveToNext()) {
					String s = mCursor.getString(mCursor
							.getColumnIndexOrThrow("_data"));
					long lo = mCursor
							.getLong(mCursor.getColumnIndexOrThrow("_size"));
					// Keeps files larger than 10240 bytes whose path has at most 10 slashes and
					// exactly one dot. Example: "/sdcard/DCIM/a.jpg" is kept, and
					// "/sdcard/a.b.jpg" is dropped.
					if (lo > 1024 * 10) {// 过滤巨小文件
						if(countSum(s, '/') <= 10){
							if(countSum(s, '.') == 1){
								foundpath.add(s);
							}
						}
					}
				}
				Message msg = new Message();
				if (activity.handler != null) {
					// The found paths are added and the adapter is refreshed through the handler,
					// so that both run on the main thread.
					msg.what = 1;
					msg.obj = foundpath;
					activity.handler.sendMessage(msg);
				}
				// The cursor is closed only after the paths have been posted.
				mCursor.close();
			}
		}
	}

	/**
	 * Stops with a toast if no camera is available or the temp file can't be made; otherwise it
	 * records the file path and starts the camera.
	 */
	final void takePhoto() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (!IntentUtils.hasSystemFeatures(this, intent, new String[] { PackageManager.FEATURE_CAMERA })) {
			ToastUtil.show(this, getResources().getString(R.string.provider_info_1));
			return;
		}

		File file = AttachmentUtils.createTempFile(this, ".jpeg");

		if (file == null) {
			ToastUtil.show(this, getResources().getString(R.string.provider_info_0));
			return;
		}

		FeelimgchooseActivity.path = file.getPath();

		// When the camera returns only a bitmap, no output file is passed, and onActivityResult
		// saves the bitmap itself.
		if (!CameraUtil.isReturnDataOnly()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		startActivityForResult(intent, TAKE_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results leave the screen open and unchanged.
		if(resultCode == RESULT_OK)
		switch (requestCode) {
		case TAKE_PHOTO:
			// In data-only mode the returned bitmap is written to path as a JPEG at quality 100;
			// if that fails, the error is logged and the screen stays open without a result.
			if (CameraUtil.isReturnDataOnly()) {
				Bitmap b = (Bitmap) data.getExtras().get("data");
				try {
					ImageUtil.saveJpegFile(this, path, b, 100);
				} catch (Exception e) {
					LogUtil.logException(e);
					return;
				}
			}
			// Returns a one-element list holding the photo path under the same "result" key as a
			// grid selection.
			Intent intent = new Intent();
			List<String> list = new ArrayList<String>();
			list.add(path);
			intent.putStringArrayListExtra("result", (ArrayList<String>) list);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the photo path, because the activity can be recreated while the camera is in
		// front.
		outState.putString("path", path);
	}

	private LinearLayout linehome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("path") != null) {
			path = savedInstanceState.getString("path");
		}
		setContentView(R.layout.feel_img_choose_main);

		linehome = (LinearLayout) findViewById(R.id.line_home);
		linehome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 拍照片数量
		imgnum = getIntent().getIntExtra("imgnum", 0);

		mGridView = (GridView) findViewById(R.id.MyGrid);
		mGridView.setNumColumns(3);

		// Puts the camera cell at index 0 before the background query adds images after it.
		listpath.add(getPhoto);
		chooses.add(false);

		TaskExecutor.getInstance().submit(new RefreshDataThread(this));
		imgadapter = new ImgAdapter(this, 0);
		imgadapter.setdate(listpath);
		imgadapter.setbool(chooses);
		imgadapter.setimgnum(imgnum);
		mGridView.setAdapter(imgadapter);

		textimgnum = (TextView) findViewById(R.id.imgnum);

		textimgnum.setClickable(false);

		imgadapter.setTextview(textimgnum);
		if (imgnum == 0) {
			textimgnum.setText("完成");
			textimgnum.setBackgroundResource(R.drawable.feel_nav_button);
		} else if (imgnum == 10001) {
			imgnum = 0;
			FeelSendActivity.numimg = 1;
			textimgnum.setText("完成");
			textimgnum.setBackgroundResource(R.drawable.feel_nav_button);
		} else {
			textimgnum.setText("完成" + "(" + imgnum + "/" + FeelSendActivity.numimg
					+ ")");
			textimgnum.setBackgroundResource(R.drawable.feel_nav_ok_button);
		}

		textimgnum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("result",
						(ArrayList) choosepath);
				// The result carries the chosen paths in tap order.
				FeelimgchooseActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		textimgnum.setClickable(false);

		// 卡委托事件为gridview中的每项卡委托事件
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// Position 0 opens the camera; any other position toggles that image.
				if (position == 0) {
					takePhoto();
				} else {
					// Ignores positions greater than the size of chooses.
					if (chooses == null || chooses.size() < position) {
						return;
					}

					ImageView imageview = (ImageView) view
							.findViewById(R.id.imgchoose);
					// Deselects the image: it removes the path, clears the flag, resets the check
					// icon and updates the label.
					if ((Boolean) chooses.get(position)) {// 如果存在点击的位置为true(选中状态)
						choosepath.remove(listpath.get(position));
						chooses.set(position, false);
						imageview.setImageResource(R.drawable.feel_cb);
						// With nothing selected, the label shows only the earlier count and the
						// done label can't be clicked.
						if (choosepath.size() == 0) {
							textimgnum.setClickable(false);
							if (imgnum == 0) {
								textimgnum.setText("完成");
								textimgnum.setBackgroundResource(R.drawable.feel_nav_button);
							} else {
								textimgnum.setText("完成" + "(" + imgnum + "/"
										+ FeelSendActivity.numimg + ")");
								textimgnum.setBackgroundResource(R.drawable.feel_nav_ok_button);
							}
						} else {
							textimgnum.setText("完成" + "("
									+ (imgnum + choosepath.size()) + "/"
									+ FeelSendActivity.numimg + ")");
							textimgnum.setBackgroundResource(R.drawable.feel_nav_ok_button);
						}

					} else {// 不存在时
						// Blocks new picks once earlier plus current picks reach the limit.
						// Example: imgnum 3 and numimg 9 allow 6 picks, and a seventh tap only
						// shows the toast.
						if (imgnum + choosepath.size() == FeelSendActivity.numimg) {
							ToastUtil.show(FeelimgchooseActivity.this,
									"你最多只能选择" + FeelSendActivity.numimg + "张照片");
						} else {

							choosepath.add(listpath.get(position));
							chooses.set(position, true);
							imageview
									.setImageResource(R.drawable.feel_cb_click);
							textimgnum.setClickable(true);
							textimgnum.setText("完成"
									+ "("
									+ (imgnum + choosepath.size()) + "/"
									+ FeelSendActivity.numimg + ")");
							textimgnum.setBackgroundResource(R.drawable.feel_nav_ok_button);
						}
					}
				}
			}
		});
	}
}
