package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;

import com.norletor.ui.sns.GalleryActivity;

import java.util.ArrayList;

/**
 * Full-screen pager over the network pictures of an attachment: the "url" extra is the list of
 * image addresses, shown from the first one on (the gallery screen does the paging).
 */
public class NetImageViewActivity extends GalleryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putStringArrayListExtra("gallery_images", (ArrayList<String>) intent.getSerializableExtra("url"));
		super.onCreate(savedInstanceState);
	}
}
