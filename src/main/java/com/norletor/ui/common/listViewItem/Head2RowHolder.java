/*
 * Holds and fills a two-line list row with a round portrait and a one-character name badge.
 * getView inflates the layout, caches the child views and tags the root with the holder. setValue
 * then writes the badge, loads the portrait with a default placeholder and fills four text slots,
 * hiding the optional ones when they are null.
 */
package com.norletor.ui.common.listViewItem;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.CommonUtils;

public class Head2RowHolder {
	public CircleImageView contactorImage;
	public TextView contactorImageName,tv1_1, tv1_2, tv2_1,tv2_2;

	public View line1, line2;

	public int getLayout() {
		return R.layout.morph_2row;
	}

	public View getView(LayoutInflater inflater) {
		View view = inflater.inflate(getLayout(), null);
		contactorImage = ((CircleImageView) view
				.findViewById(R.id.morph_image));
		contactorImageName = ((TextView) view
				.findViewById(R.id.morph_image_name));
		tv1_1 = ((TextView) view.findViewById(R.id.morph_name_1));
		tv1_2 = ((TextView) view.findViewById(R.id.morph_txt_1));
		tv2_1 = ((TextView) view.findViewById(R.id.morph_txt_2_));
		tv2_2 = ((TextView) view.findViewById(R.id.morph_txt_2));
		line1 = view.findViewById(R.id.morph_line_1);
		line2 = view.findViewById(R.id.morph_line_2);
		view.setTag(this);
		return view;
	}

	/**
	 * s1 and s3 always fill the first text of each line, and s2 and s4 fill the optional second
	 * texts. The badge shows the name's last character on a random colour, so "Wang Li" gives "i".
	 */
	public void setValue(String imagePath, String name, String s1, String s2,
			String s3,String s4) {

		if (!CommonUtils.isBlank(name)) {
			contactorImageName.setText(name.charAt(name.length() - 1) + "");
			contactorImageName.setBackgroundResource(HeadTextBgProvider.getTextBg());
		}
		ImageLoaderManager.getInstance().displayWithLoading(imagePath, contactorImage,R.drawable.default_user_female);
		tv1_1.setText(s1);
		tv2_1.setText(s3);
		// Only null hides an optional text. An empty string keeps the view visible and blank,
		// unlike Head1RowHolder, which tests for blank.
		if (s2==null) {
			if (tv1_2.getVisibility() != View.GONE)
				tv1_2.setVisibility(View.GONE);
		} else {
			if (tv1_2.getVisibility() != View.VISIBLE)
				tv1_2.setVisibility(View.VISIBLE);
			tv1_2.setText(s2);
		}
		if (s4==null) {
			if (tv2_2.getVisibility() != View.GONE)
				tv2_2.setVisibility(View.GONE);
		} else {
			if (tv2_2.getVisibility() != View.VISIBLE)
				tv2_2.setVisibility(View.VISIBLE);
			tv2_2.setText(s4);
		}
	}
}
