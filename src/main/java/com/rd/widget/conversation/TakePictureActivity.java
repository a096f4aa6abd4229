package com.rd.widget.conversation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norletor.util.ServerConfig;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.MediaUtils;

import java.io.File;

/**
 * 拍照: takes a photo with the device camera for the chat named by "chattype", "othersideid" and
 * "othersidename", shows it, and on "发送" answers RESULT_OK with its path as "picturepath" (the
 * chat screen then sends it). "取消", or leaving the camera without a photo, answers nothing.
 */
public class TakePictureActivity extends BaseSherlockActivity {

	private static final int REQUEST_CAMERA = 1;
	private static final int PREVIEW_MAX_LENGTH = 1024;

	private String picturePath;
	private ImageView ivPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		Bundle extras = getIntent().getExtras();
		String othersidename = extras != null ? extras.getString("othersidename") : null;
		setTitle(othersidename != null ? othersidename : "拍照");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ivPicture = new ImageView(this);
		ivPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(ivPicture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePicture();
				finish();
			}
		});
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("picturepath", picturePath);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(send, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		layout.addView(buttons);
		setContentView(layout);

		if (savedInstanceState != null) {
			picturePath = savedInstanceState.getString("picturepath");
		}
		if (picturePath == null) {
			takePicture();
		} else {
			showPicture();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picturepath", picturePath);
	}

	/** Opens the camera, which writes the photo to a new file under the temp folder. */
	private void takePicture() {
		File dir = new File(ServerConfig.tempDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		picturePath = ServerConfig.tempDirPath + "photo_" + System.currentTimeMillis() + ".jpg";
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picturePath)));
		if (camera.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			picturePath = null;
			finish();
			return;
		}
		startActivityForResult(camera, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		if (resultCode == RESULT_OK && picturePath != null && new File(picturePath).exists()) {
			showPicture();
		} else {
			deletePicture();
			finish();
		}
	}

	private void showPicture() {
		Bitmap bitmap = MediaUtils.getScaledBitmap(picturePath, PREVIEW_MAX_LENGTH);
		if (bitmap != null) {
			ivPicture.setImageBitmap(bitmap);
		}
	}

	private void deletePicture() {
		if (picturePath != null) {
			new File(picturePath).delete();
			picturePath = null;
		}
	}
}
