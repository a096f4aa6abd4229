/*
 * A screen that renders the "codeInfo" string extra as a QR code, which callers put in through
 * setStartIntent. The code is drawn 600 by 600 and centred in the root layout. The button closes
 * the screen with RESULT_OK, while back closes it with RESULT_CANCELED. If encoding fails, the
 * error is logged and the image view stays empty.
 */
package com.rd.widget.visitingCard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.MenuItem;
import com.google.zxing.WriterException;
import com.rd.base.BaseActivity;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.zxing.encode.QrCodeEncoder;

public class MyVisitCardTwoCodeActivity extends BaseActivity {

	private RelativeLayout rootRL;
	private Button button;
	private ImageView twoCodeIV;

	private String twoCodeInfo;
	
	private final int showRishScenResultCode = 10002;

    @Override
    public void onBackPressed() {
    	
    	// Setting the result before super.onBackPressed lets the caller tell a back press apart
    	// from the button, which sends RESULT_OK.
    	setResult(RESULT_CANCELED);
    	super.onBackPressed();
    }
	
	public static void setStartIntent(Intent startIntent,
			String initCodeStr) {
		// A null intent is ignored and nothing is stored.
		if (startIntent != null) {
			startIntent.putExtra("codeInfo", initCodeStr);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_two_code);
		button = (Button) findViewById(R.id.save_setting);
		twoCodeIV = (ImageView) findViewById(R.id.two_isNewlottery_iv);
		rootRL = (RelativeLayout) findViewById(R.id.rl_root);
		twoCodeInfo = getIntent().getStringExtra("codeInfo");
		// A blank or missing extra becomes "", so the encoder always gets a non-null string.
		if (CommonUtils.isBlank(twoCodeInfo)) {
			twoCodeInfo = "";
		}
		button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setResult(RESULT_OK);
						finish();
					}
				});
		try {
			// 600 is the bitmap size requested from the encoder. The same 600 sets the view's
			// layout size, so the bitmap fills the view.
			Bitmap qCode = QrCodeEncoder.createQrCode(twoCodeInfo, 600);
			// A null bitmap leaves the view with its layout defaults and no image.
			if (qCode != null) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(600, 600);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				twoCodeIV.setLayoutParams(params);
				twoCodeIV.setBackgroundDrawable(new BitmapDrawable(qCode));
			}
		} catch (WriterException e) {
			LogUtil.logException(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
			case android.R.id.home:
				// Home finishes without calling setResult, so the caller receives the activity's
				// default result, RESULT_CANCELED.
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return true;
	}
}
