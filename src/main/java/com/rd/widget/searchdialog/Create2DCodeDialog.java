/*
 * Dialog that turns a group's "key;name" text into a 300x300 black and white QR code of a group
 * link and shows it on a see-through window. Only type "qun" draws a code; any other type, or
 * blank text, leaves the image empty. Any touch on the layout cancels the dialog.
 */
package com.rd.widget.searchdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norletor.util.ServerConfig;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;

/**
 * 把文本转换为二维码
 */
public class Create2DCodeDialog extends Dialog {
	private RelativeLayout rl_2dcode;
	private ImageView iv_2dcode;
	private String text;
	private String type;
	
	public List SourceDateList;
	public ContactorChooserSearchAdapter adapter;

	Create2DCodeDialog me;
	private Activity mActivity;
	private AppContext appContext;
	
	public Create2DCodeDialog(Activity mActivity,AppContext appContext,Context con,String text,String type) {
		super(con,R.style.code_dialog);
		this.mActivity = mActivity;
		this.appContext = appContext;
		this.text = text;
		this.type = type;
	}
	
	/**
	 * Leaves text and type null, so onCreate draws no code.
	 */
	public Create2DCodeDialog(Activity mActivity,AppContext appContext,Context con,int style) {
		super(con,style);
		this.mActivity = mActivity;
		this.appContext = appContext;
	}

	private void createImage() {
		try {
			if("qun".equals(type)) {
				//群二维码
				String[] result = text.split(";");
				if(text.length()>1) {
					// Overwrites text with the URL, so the field no longer holds the original key
					// and name.
					text = ServerConfig.webUrl + "Qrcode/Group?k="+result[0]+"&n="+URLEncoder.encode(result[1], "UTF-8");
					
					int WIDTH = 300;
					int HEIGHT = 300;

					QRCodeWriter writer = new QRCodeWriter();
					if(text == null || "".equals(text) || text.length() < 1) {
						return;
					}
					// 把输入的文本转为二维码
					writer.encode(text, BarcodeFormat.QR_CODE, WIDTH, HEIGHT);
					Hashtable hst = new Hashtable();
					// The URL text is encoded as UTF-8.
					hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

					BitMatrix bitMatrix = new QRCodeWriter().encode(text,BarcodeFormat.QR_CODE, WIDTH, HEIGHT, hst);
					// The pixel array runs row by row, so bit (x, y) goes to y*300+x: x=5, y=2 is
					// index 605.
					int[] pixels = new int[WIDTH * HEIGHT];

					for (int y = 0; y < HEIGHT; y++) {
						for (int x = 0; x < WIDTH; x++) {
							if (bitMatrix.get(x, y))
								pixels[y * WIDTH + x] = 0xff000000;
							else
								pixels[y * WIDTH + x] = 0xffffffff;
						}
					}
					// Set bits are drawn as opaque black (0xff000000) and clear bits as opaque
					// white (0xffffffff).
					Bitmap bitmap = Bitmap.createBitmap(300, 300,Bitmap.Config.ARGB_8888);
					bitmap.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
					iv_2dcode.setImageBitmap(bitmap);
				}
			}
		}catch(Exception e) {
			// Any error is only printed, and the dialog stays open with no image.
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
        setContentView(R.layout.zxing_2dcode_activity);
		this.rl_2dcode = (RelativeLayout) findViewById(R.id.rl_2dcode);
		this.iv_2dcode = (ImageView) findViewById(R.id.iv_2dcode);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Makes the whole dialog window 90% opaque.
		lp.alpha = 0.9f;//透明度
		window.setAttributes(lp);
		
		
		// Returns false, so the touch event still goes on to other handlers after cancel() is
		// called.
		this.rl_2dcode.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				me.cancel();
				return false;
			}
		});
		
		//生成二维码
		if (!CommonUtils.isBlank(text)) {
			createImage();
		}
	}
	
	@Override
	public void show() {
		super.show();
	}
}
