package com.norletor.ui.imageShow;

import android.content.Intent;
import android.os.Bundle;

import com.norletor.ui.sns.GalleryActivity;

/**
 * Full-screen pager over the pictures of a news article: the "infos" extra holds the image
 * addresses, shown from the first one on (the gallery screen does the paging).
 */
public class ImageShowActivity extends GalleryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putStringArrayListExtra("gallery_images", intent.getStringArrayListExtra("infos"));
		super.onCreate(savedInstanceState);
	}
}
