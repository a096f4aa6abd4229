package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;

import com.norletor.ui.sns.GalleryActivity;

/**
 * Full-screen pager over network pictures (e.g. the pages of an attachment converted to images):
 * the "url" extra holds the image addresses; the gallery screen does the paging.
 */
public class NetImageViewActivity extends GalleryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putStringArrayListExtra("gallery_images", intent.getStringArrayListExtra("url"));
		super.onCreate(savedInstanceState);
	}
}
