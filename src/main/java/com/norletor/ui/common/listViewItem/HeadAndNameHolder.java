/*
 * Holds a minimal row with a round portrait, a one-character badge and the full name. getView
 * inflates and tags the layout once, and setValue loads the portrait with a default placeholder
 * and writes the badge and name on each bind.
 */
package com.norletor.ui.common.listViewItem;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.CommonUtils;

public class HeadAndNameHolder {
	public CircleImageView contactorImage;
	public TextView contactorImageName,nameTV;

	public int getLayout(){
		return R.layout.morph_headandname;
	}
	
	public View getView(LayoutInflater inflater){
		View view = inflater.inflate(getLayout(), null);
		contactorImage = (CircleImageView) view.findViewById(R.id.morph_image);
		contactorImageName = (TextView) view.findViewById(R.id.morph_image_name);
		nameTV = (TextView) view.findViewById(R.id.morph_name_self);
		view.setTag(this);
		return view;
	}
	
	/**
	 * With a blank name the badge keeps whatever text and colour it already had, while nameTV
	 * still receives the name as given.
	 */
	public void setValue(String imagePath,String name){
		if (!CommonUtils.isBlank(name)) {
			contactorImageName.setText(name.charAt(name.length() - 1) + "");
			contactorImageName.setBackgroundResource(HeadTextBgProvider.getTextBg());
		}
		ImageLoaderManager.getInstance().displayWithLoading(imagePath, contactorImage,R.drawable.default_user_female);
		nameTV.setText(name);
	}
}
