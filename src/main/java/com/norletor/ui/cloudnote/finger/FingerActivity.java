/*
 * Collects handwriting from two FingerView pads and assembles it into an EditText, then saves the
 * EditText's rendered image to a file. Each pad is given the shared handler, and handleMessage
 * reads a "bitmap" parcelable, shrinks it to fit a box three line heights tall, and inserts it at
 * the cursor as a one-character ImageSpan. The newline, tab and delete buttons edit the same
 * EditText at the cursor. finish always calls sendFingerBitmap first, which writes the EditText's
 * drawing cache as JPEG to the path of the EXTRA_OUTPUT Uri and sets RESULT_OK. onCreate must run
 * before any bitmap arrives, because the handler relies on fingerEditText and editTextLineHeight.
 */
package com.norletor.ui.cloudnote.finger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norletor.ui.cloudnote.finger.util.Colours;
import com.norletor.ui.cloudnote.finger.view.FingerView;
import com.norletor.util.ToastUtil;
import com.rd.base.BaseSherlockActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FingerActivity extends BaseSherlockActivity implements View.OnClickListener {
	private static final String TAG = "FingerActivity";
	/** 将手写的宽高值 */
	private static int mWidth;
	/**
	 * handleMessage acts only on messages whose what equals this value; any other message is
	 * ignored.
	 */
	private static final int RECEIVE_BITMAP_TO_UPDATE_ACTIVITY = 1;
	private FingerView fingerView1 = null;
	private FingerView fingerView2 = null;
	private EditText fingerEditText = null;
	private Paint mPaint1;
	private Paint mPaint2;
	private Colours colour;
	private Uri uri;
	private List<Colours> colours = new ArrayList<>();
	/** 插入edittext的手写bitmap的目标尺寸（行高的三倍） */
	int editTextLineHeight;

	/** 接收手写板发来的bitmap，缩放后插入edittext */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Scaling compares against the original bit_x and bit_y, not the bitmap produced by an
			// earlier branch.
			switch (msg.what) {
				case FingerActivity.RECEIVE_BITMAP_TO_UPDATE_ACTIVITY:
					System.out.println("*********4.activity已收到数据,正在组织数据 *********");
					Bundle bundle = new Bundle();
					bundle = msg.getData();
					Bitmap bitmap = bundle.getParcelable("bitmap");
					if (bitmap != null) {
						System.out.println("*********5.将bitmap变为指定大小，并将其赋值给edittext *********");
						int bit_x = bitmap.getWidth();
						int bit_y = bitmap.getHeight();
						// a and b hold the same value, so the target box is square; for example, a
						// line height of 40 gives editTextLineHeight 120 and a box of 117.
						int a = editTextLineHeight - 3;
						int b = editTextLineHeight - 3;
						// With b = 117, a 200x150 bitmap is stretched to exactly 117x117, and its
						// aspect ratio is not kept.
						if (bit_x >= b && bit_y >= b) {
							System.out.println("整体缩小");
							bitmap = FingerActivity.PicZoom(bitmap, b, a);
						}
						// With b = 117, a 300x60 bitmap is scaled by 117/300 = 0.39 to about
						// 117x23, keeping its aspect ratio.
						if (bit_x >= b && bit_y <= b) {
							System.out.println("按宽度缩小");
							bitmap = FingerActivity.PicZoom3(bitmap, b);
						}
						// With b = 117, a 50x200 bitmap is scaled by 117/200 to about 29x117.
						if (bit_x <= b && bit_y >= b) {
							System.out.println("按高度缩小");
							bitmap = FingerActivity.PicZoom2(bitmap, a);
						}
						// Bitmaps that fit inside the box are inserted unchanged.
						if (bit_x <= b && bit_y <= b) {
							System.out.println("整体放大，这里暂时不需要，直接显示小的就行了");
						}
						System.out.println("绘制bitmap的高度：" + bitmap.getHeight());
						editInsertBitmap(bitmap);// 向editText中插入bitmap（即图片）
					}
					break;
			}
		}
	};
	/**
	 * 整体缩小
	 */
	public static Bitmap PicZoom(Bitmap bmp, int width, int height) {

		Bitmap newbmp = bmp;
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		// Width and height use separate factors, so the result is exactly width x height. If
		// createBitmap throws, the exception is swallowed and the input bitmap is returned.
		matrix.postScale((float) width / bmpWidth, (float) height / bmpHeight);
		try {
			newbmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
		} catch (Exception e) {
		}
		return newbmp;
	}
	
	/**
	 * 按高度缩小
	 */
	public static Bitmap PicZoom2(Bitmap bmp, int height) {
		
		Bitmap newbmp = bmp;
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		// The same height-based factor is applied to both axes, so the output height equals the
		// requested height and the width follows the bitmap's proportions.
		matrix.postScale((float) height / bmpHeight, (float) height / bmpHeight);
		try {
			newbmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
		} catch (Exception e) {
		}
		return newbmp;
	}

	/**
	 * 按宽度缩小
	 */
	public static Bitmap PicZoom3(Bitmap bmp, int width) {

		Bitmap newbmp = bmp;
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		// The same width-based factor is applied to both axes, so the output width equals the
		// requested width and the height keeps the proportions.
		matrix.postScale((float) width / bmpWidth, (float) width / bmpWidth);
		try {
			newbmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
		} catch (Exception e) {
		}
		return newbmp;
	}

	/**
	 * 将bitmap形式的签名写插入到editText中
	 */
	private void insertIntoEditText(SpannableString ss) {
		Editable et = fingerEditText.getText();// 先获取编辑框的内容
		int start = fingerEditText.getSelectionStart();
		et.insert(start, ss);
		// setText resets the cursor, so the next line moves it back to just after the inserted
		// span.
		fingerEditText.setText(et);
		fingerEditText.setSelection(start + ss.length());// 设置光标在插入内容之后
	}

	/**
	 * 将编辑框的绘制缓存保存到uri指定的文件
	 */
	private void sendFingerBitmap() {
		// The drawing cache has to be enabled and built before getDrawingCache can return a
		// snapshot of the EditText.
		if (!fingerEditText.isDrawingCacheEnabled()) {
			fingerEditText.setDrawingCacheEnabled(true);
			fingerEditText.buildDrawingCache();
		}
		// Focus is removed before the capture and restored only after the file has been written.
		fingerEditText.setFocusable(false);
		Bitmap BmpMap = fingerEditText.getDrawingCache();
		// If the cache is null, no storage is mounted, or writing throws, nothing is saved and no
		// result is set.
		if (BmpMap != null) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				ToastUtil.showToast(this, "请插入存储卡！");
				
			} else {
				try {
					// A Uri must have been passed in EXTRA_OUTPUT; its path is used directly as a
					// local file path.
					FileOutputStream os = new FileOutputStream(new File(uri.getPath()));
					try {
						BmpMap.compress(Bitmap.CompressFormat.JPEG, 100, os);
						os.flush();
					} finally {
						// The stream is closed in finally, so it is released even if compress or
						// flush throws.
						os.close();
					}
					fingerEditText.setFocusable(true);
					fingerEditText.setFocusableInTouchMode(true);
					fingerEditText.requestFocus();
					float x = fingerEditText.getPaint().measureText(fingerEditText.getText(), 0, fingerEditText.length());
					System.out.println("当前光标位置为：" + x);
					Paint paint = fingerEditText.getPaint();
					x = paint.measureText(fingerEditText.getText().toString());
					// Reached only after the JPEG has been fully written and closed.
					setResult(RESULT_OK);// 通知调用方图片已保存
					System.out.println("paint打印出来的位置：" + x);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void finish() {
		// Every exit through finish, the back button included, saves the image first.
		sendFingerBitmap();
		super.finish();
	}

	/**
	 * 在edittext光标位置插入字符
	 */
	public void kghhFingerEditText(CharSequence text) {
		Editable mEditable = fingerEditText.getText();
		// The text goes at the selection start; if a range is selected, it is inserted in front of
		// that range and nothing is replaced.
		int start = fingerEditText.getSelectionStart();
		mEditable.insert(start, text);
		fingerEditText.setText(mEditable);
		fingerEditText.setSelection(start + text.length());
	}

	/**
	 * 删除一个光标前面的一个字符
	 */
	public void deletFingerEditText() {
		Editable mEditable = fingerEditText.getText();
		// Deletes the character before the selection end and does nothing at position 0. Each
		// inserted image is a single character, so one press removes a whole handwritten image.
		int start = fingerEditText.getSelectionEnd();
		if (start >= 1) {
			mEditable.delete(start - 1, start);
			fingerEditText.setText(mEditable);
			fingerEditText.setSelection(start - 1);
			System.out.println(start);
		}

	}
	/**
	 * 在edittext光标所在位置插入图片
	 */
	public void editInsertBitmap(Bitmap bitmap) {
		/* 生成ImageSpan对象 */
		SpannableString ss = new SpannableString("1");
		// The placeholder "1" is covered by the span, so each image occupies exactly one character
		// and can be removed with one delete.
		ImageSpan span = new ImageSpan(bitmap, ImageSpan.ALIGN_BOTTOM);
		/* 设置要显示在TextView中的图片 */
		ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		/* 获取EditText中的文字 */
		Editable et = fingerEditText.getText();
		/* 获取光标所在的位置 */
		int start = fingerEditText.getSelectionStart();
		/* 判断光标是不是在最后 */
		if (et.length() == start) {
			/* 追加字符串 */
			fingerEditText.append(ss);
			// The 3-pixel top padding is set only in the append branch, not when inserting
			// mid-text.
			fingerEditText.setPadding(0, 3, 0, 0);
		} else {
			insertIntoEditText(ss);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, otherwise the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_finger_view_layout);
		super.onCreate(savedInstanceState);
		// 获取Display对象,设置手写板的宽高为屏幕的宽度的一半
		Display display = getWindowManager().getDefaultDisplay();
		// For example, a 1080-pixel-wide display gives (1080 - 60) / 2 = 510, so each pad is
		// 510x510.
		mWidth = (display.getWidth() - 60) / 2;
		// 获取手写板控件
		fingerView1 = (FingerView) findViewById(R.id.fingerView1);
		// 将handler传递给手写板控件，当有新的手写内容出现的时候，会把手写的bitmap图发送给该handler来处理
		fingerView1.setDataHandler(handler);
		fingerView1.setScreenSize(mWidth, mWidth);
		fingerView2 = (FingerView) findViewById(R.id.fingerView2);
		// 将handler传递给手写板控件，当有新的手写内容出现的时候，会把手写的bitmap图发送给该handler来处理
		fingerView2.setDataHandler(handler);
		fingerView2.setScreenSize(mWidth, mWidth);
		// 手写内容组合后将要插入的编辑框
		fingerEditText = (EditText) findViewById(R.id.fingerEditText);
		// 获取edittext的行高度，用来处理图片在edittext里面的大小
		editTextLineHeight = fingerEditText.getLineHeight() * 3;
		System.out.println("行高为：" + editTextLineHeight);

		/** 给画笔设置格式 */
		mPaint1 = fingerView1.getmPaint();
		mPaint1.setAntiAlias(true);
		mPaint1.setStyle(Paint.Style.STROKE);
		mPaint1.setStrokeJoin(Paint.Join.MITER);
		mPaint1.setStrokeCap(Paint.Cap.ROUND);
		mPaint1.setStrokeWidth(15);
		/** 颜色 */
		mPaint1.setColor(Color.parseColor("#140c09"));// 设置笔的颜色
		/** 给画笔设置格式 */
		mPaint2 = fingerView2.getmPaint();
		mPaint2.setAntiAlias(true);
		mPaint2.setStyle(Paint.Style.STROKE);
		mPaint2.setStrokeJoin(Paint.Join.MITER);
		mPaint2.setStrokeCap(Paint.Cap.ROUND);
		mPaint2.setStrokeWidth(15);
		/** 颜色 */
		mPaint2.setColor(Color.parseColor("#140c09"));// 设置笔的颜色
		
		LinearLayout finger_colours_back_id = (LinearLayout)findViewById(R.id.finger_colours_back_id);
		Button finger_colours_enter_id = (Button)findViewById(R.id.finger_colours_enter_id);
		Button finger_colours_tab_id = (Button)findViewById(R.id.finger_colours_tab_id);
		Button finger_colours_del_id = (Button)findViewById(R.id.finger_colours_del_id);
		
		finger_colours_back_id.setOnClickListener(this);
		finger_colours_enter_id.setOnClickListener(this);
		finger_colours_tab_id.setOnClickListener(this);
		finger_colours_del_id.setOnClickListener(this);
		//获取输出图片的保存路径
		Intent intent = getIntent();
		// Kept for sendFingerBitmap. A null value here makes saving fail when finish is called.
		uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
	@Override
	public void onClick(View v) {
		// Enter and tab insert characters at the cursor; back closes the screen, which saves
		// through finish.
		switch (v.getId()) {
			case R.id.finger_colours_back_id:
				finish();
				break;
			case R.id.finger_colours_enter_id:
				kghhFingerEditText("\n");
				break;
			case R.id.finger_colours_tab_id:
				kghhFingerEditText("\t");
				break;
			case R.id.finger_colours_del_id:
				deletFingerEditText();
				break;
		}
	}
}
