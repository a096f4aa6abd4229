/*
 * Binds one list row that shows a round portrait, a letter badge split from a number string, a
 * main text and an optional second text or icon. getView must run first: it inflates the layout,
 * caches each child view in the public fields and stores the holder as the root view's tag. An
 * adapter can then fetch the holder back from a recycled row and call setValues or setValuesNext
 * to refill the same widgets.
 */
package com.norletor.ui.common.listViewItem;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.CommonUtils;

public class Head1RowHolder {

	public CircleImageView contactorImage;
	public RelativeLayout rl_circle_image;
	public TextView tv1_1, tv1_2,tv_letter,tv_no;
	public ImageView iv_1;
	public View line1, line2;

	public int getLayout() {
		return R.layout.morph_view;
	}

	public View getView(LayoutInflater inflater) {
		View view = inflater.inflate(getLayout(), null);
		contactorImage = ((CircleImageView) view
				.findViewById(R.id.morph_image));
		rl_circle_image=(RelativeLayout)view.findViewById(R.id.rl_circle_image);
		tv_letter=(TextView)view.findViewById(R.id.tv_letter);
		tv_no=(TextView)view.findViewById(R.id.tv_no);
		tv1_1 = ((TextView) view.findViewById(R.id.morph_name_1));
		tv1_2 = ((TextView) view.findViewById(R.id.morph_txt_1));
		iv_1 = ((ImageView) view.findViewById(R.id.morph_icon_1));
		line1 = view.findViewById(R.id.morph_line_1);
		line2 = view.findViewById(R.id.morph_line_2);
		view.setTag(this);
		return view;
	}

	/**
	 * The name only gates the badge here and is never displayed. A non-blank num is split after
	 * its first character, so "A12" puts "A" in tv_letter and "12" in tv_no. The badge gets a
	 * random colour from HeadTextBgProvider on every bind, not one tied to the name.
	 */
	public void setValues(String portrait, String name, String num, String s1,
			String s2) {
		if (!CommonUtils.isBlank(name)) {
			if(!CommonUtils.isBlank(num)){
			tv_letter.setText(num.subSequence(0, 1));
			tv_no.setText(num.subSequence(1, num.length()));
			}
			rl_circle_image.setBackgroundResource(HeadTextBgProvider.getTextBg());
		}
		ImageLoaderManager.getInstance().displayWithLoading(portrait,contactorImage,R.drawable.default_user_female);
		tv1_1.setText(s1);
		// A blank s2 hides the second line. Visibility is written only when it differs from the
		// current state.
		if (CommonUtils.isBlank(s2)) {
			if (tv1_2.getVisibility() != View.GONE)
				tv1_2.setVisibility(View.GONE);
		} else {
			if (tv1_2.getVisibility() != View.VISIBLE)
				tv1_2.setVisibility(View.VISIBLE);
			tv1_2.setText(s2);
		}
	}

	/**
	 * Uses the same badge rule as setValues, but here the name itself fills the first line and res
	 * becomes the icon background. Both views are forced visible on every call.
	 */
	public void setValuesNext(String portrait, String name,String number, int res) {
		if (!CommonUtils.isBlank(name)) {
			if(!CommonUtils.isBlank(number)){
			tv_letter.setText(number.subSequence(0, 1));
			tv_no.setText(number.subSequence(1, number.length()));
			}
			rl_circle_image.setBackgroundResource(HeadTextBgProvider.getTextBg());
		}
		tv1_1.setText(name);
		ImageLoaderManager.getInstance().displayWithLoading(portrait, contactorImage,R.drawable.default_user_female);
		iv_1.setBackgroundResource(res);
		tv1_1.setVisibility(View.VISIBLE);
		iv_1.setVisibility(View.VISIBLE);
	}
}
