/*
 * Full-screen image pager. The intent supplies a list of image strings and the index of the tapped
 * one, a GalleryPagerAdapter feeds them to a GalleryViewPager, and a TextView shows the current
 * position as "n/total". onCreate must find the text view and the pager before initData runs,
 * since both the page listener and initData write to them.
 */
package com.norletor.ui.sns;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.cloudnote.simplegallery.views.GalleryViewPager;
import com.norletor.ui.sns.adapter.GalleryPagerAdapter;
import com.rd.base.BaseSherlockFragmentActivity;

import java.util.ArrayList;

public class GalleryActivity extends BaseSherlockFragmentActivity {

	private GalleryViewPager mViewPager;
	/**
	 * Read from the intent in initData and also used by the page listener for the total count.
	 */
	ArrayList images;
	TextView textview;

	private void initData() {
		images = getIntent().getStringArrayListExtra("gallery_images");
		// Defaults to 0, the first page, when no index is passed.
		int clicked = getIntent().getIntExtra("gallery_clicked_image", 0);

		GalleryPagerAdapter adapter = new GalleryPagerAdapter(this, images);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(clicked);

		// Sets the counter directly instead of waiting for the listener, one-based: clicked 2 with
		// five images gives "3/5".
		textview.setText(new StringBuilder().append(clicked + 1).append("/")
				.append(images.size()).toString());
	}

	private void initViews() {
		mViewPager = (GalleryViewPager) findViewById(R.id.view_pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// position is zero-based, so position 0 of 4 images shows "1/4".
				textview.setText(new StringBuilder().append(position + 1)
						.append("/").append(images.size()).toString());
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);

		textview = (TextView) findViewById(R.id.textview);

		// initViews must come first, because initData calls methods on mViewPager, which is only
		// assigned there.
		initViews();
		initData();

		LinearLayout left = (LinearLayout) findViewById(R.id.left_panel);
		// Tapping the left panel closes the gallery.
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
