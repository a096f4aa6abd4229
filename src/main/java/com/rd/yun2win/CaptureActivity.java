package com.rd.yun2win;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.norletor.util.TaskExecutor;
import com.rd.base.BaseActivity;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

import java.io.File;
import java.util.Hashtable;

/**
 * 扫一扫。这里没有摄像头：二维码从图片文件读取（intent 的 "imagePath"，或系统属性
 * capture.image，或在界面上输入路径），用 zxing 识别。识别出的内容以 "msg" 返回给调用方
 * （RESULT_OK）；识别不出时留在本页提示。
 */
public class CaptureActivity extends BaseActivity {

	/** 图片路径：intent extra */
	public static final String INTENT_IMAGE_PATH = "imagePath";
	/** 图片路径：系统属性 */
	public static final String PROPERTY_IMAGE_PATH = "capture.image";

	private static final int MSG_DECODED = 1;
	private static final int MSG_FAILED = 2;

	private EditText pathET;
	private TextView resultTV;
	private boolean decoding = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			decoding = false;
			if (msg.what == MSG_DECODED) {
				handleDecode((String) msg.obj);
			} else if (msg.what == MSG_FAILED) {
				resultTV.setText((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_capture);
		setTitle("扫一扫");
		pathET = (EditText) findViewById(R.id.capture_image_path);
		resultTV = (TextView) findViewById(R.id.capture_result);
		Button decodeBtn = (Button) findViewById(R.id.capture_decode);
		decodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decode(pathET.getText().toString().trim());
			}
		});

		String path = getIntent().getStringExtra(INTENT_IMAGE_PATH);
		if (CommonUtils.isBlank(path)) {
			path = System.getProperty(PROPERTY_IMAGE_PATH);
		}
		if (!CommonUtils.isBlank(path)) {
			pathET.setText(path);
			decode(path);
		}
	}

	/**
	 * 在后台识别图片中的二维码，结果回到主线程
	 */
	private void decode(final String path) {
		if (decoding) {
			return;
		}
		if (CommonUtils.isBlank(path) || !new File(path).isFile()) {
			resultTV.setText("找不到二维码图片");
			return;
		}
		decoding = true;
		resultTV.setText("正在识别...");
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String text = decodeFile(path);
				if (text != null) {
					handler.sendMessage(handler.obtainMessage(MSG_DECODED, text));
				} else {
					handler.sendMessage(handler.obtainMessage(MSG_FAILED, "未识别到二维码"));
				}
			}
		});
	}

	/**
	 * 识别成功：把内容交回调用方
	 */
	final void handleDecode(String text) {
		resultTV.setText(text);
		Intent intent = new Intent();
		intent.putExtra("msg", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 识别图片文件中的条码，失败返回 null。先用 BitmapFactory 读像素；读不出（如 JVM 上的
	 * 运行环境不解码像素）时改用宿主 JVM 的图片读取。
	 */
	static String decodeFile(String path) {
		String text = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int[] pixels = new int[width * height];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				text = decodePixels(width, height, pixels);
			}
		} catch (Throwable e) {
			LogUtil.logException(e);
		}
		if (text == null) {
			try {
				int[][] image = HostImageReader.read(path);
				if (image != null) {
					text = decodePixels(image[0][0], image[0][1], image[1]);
				}
			} catch (Throwable e) {
				// 没有宿主 JVM 的图片读取（真机上），只能用上面的结果
				LogUtil.logException(e);
			}
		}
		return text;
	}

	private static String decodePixels(int width, int height, int[] pixels) {
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		MultiFormatReader reader = new MultiFormatReader();
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (Exception e) {
			// 换一种二值化再试
		}
		try {
			Result result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)),
					hints);
			return result.getText();
		} catch (Exception e) {
			// 整张图就是二维码（截图、生成的图片）时按纯码读
		}
		try {
			hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 用宿主 JVM 的 javax.imageio 读图片像素：返回 {{宽, 高}, ARGB 像素}
	 */
	static class HostImageReader {
		static int[][] read(String path) throws Exception {
			java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new File(path));
			if (image == null) {
				return null;
			}
			int width = image.getWidth();
			int height = image.getHeight();
			int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
			return new int[][] { { width, height }, pixels };
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
