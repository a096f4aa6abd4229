/*
 * Holds the widgets of a row with a round portrait, a one-character name badge, a title and a
 * two-part second line. The views are inflated once in getView and the root view is tagged with
 * the holder. setValue fills every slot on each call and hides nothing.
 */
package com.norletor.ui.common.listViewItem;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.CommonUtils;

public class Head2_1RowHolder {
	public CircleImageView contactorImage;
	public TextView contactorImageName,tv1_1, tv2_0,tv2_1;

	public View line1, line2;

	public int getLayout() {
		return R.layout.morph_2_1row;
	}

	public View getView(LayoutInflater inflater) {
		View view = inflater.inflate(getLayout(), null);
		contactorImage = ((CircleImageView) view.findViewById(R.id.morph_image));
		contactorImageName = ((TextView) view
				.findViewById(R.id.morph_image_name));
		tv1_1 = ((TextView) view.findViewById(R.id.morph_name_1));
		tv2_1 = ((TextView) view.findViewById(R.id.morph_txt_2_));
		tv2_0 = ((TextView) view.findViewById(R.id.morph_txt_2));
		line1 = view.findViewById(R.id.morph_line_1);
		line2 = view.findViewById(R.id.morph_line_2);
		view.setTag(this);
		return view;
	}

	/**
	 * s2 fills tv2_1 (id morph_txt_2_) and s3 fills tv2_0 (id morph_txt_2). The badge is the
	 * name's last character on a random colour and is left untouched when the name is blank.
	 */
	public void setValue(String imagePath, String name, String s1, String s2,
			String s3) {
		if (!CommonUtils.isBlank(name)) {
			contactorImageName.setText(name.charAt(name.length() - 1) + "");
			contactorImageName.setBackgroundResource(HeadTextBgProvider.getTextBg());
		}
		ImageLoaderManager.getInstance().displayWithLoading(imagePath, contactorImage,R.drawable.default_user_female);
		tv1_1.setText(s1);
		tv2_1.setText(s2);
		tv2_0.setText(s3);
	}
}
