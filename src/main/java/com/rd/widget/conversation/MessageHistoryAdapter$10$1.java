/*
 * Image-loading listener for a document preview. It shows a status-aware file icon while loading,
 * then replaces it with the loaded bitmap cropped from the top-left to a 16:9 area. Cancel and
 * failure leave the icon in place.
 */
package com.rd.widget.conversation;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rd.common.ImageUtil;

class MessageHistoryAdapter$10$1 implements
		ImageLoadingListener {
	private final ImageView imageView;

	MessageHistoryAdapter$10$1(
			final MessageHistoryAdapter$10 callback,
			ImageView imageView, String fname, int state1) {
		this.imageView = imageView;
		this.fname = fname;
		this.state1 = state1;
	}

	private final String fname;

	private final int state1;

	public void onLoadingCancelled(String imageUri, View view) {
	}

	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (null != loadedImage) {
			int w = loadedImage.getWidth();
			int h = loadedImage.getHeight();
			// crop to a 16:9 area from the top-left corner
			if (w * 9 > h * 16) {
				// Wider than 16:9 keeps the full height and trims the width. For example, 2000x900
				// gives 18000 > 14400, so the width becomes 900*16/9 = 1600.
				w = h * 16 / 9;
				loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, w, h);
			} else {
				// Otherwise the full width is kept and the height is trimmed, rounding down. For
				// example, 1920x1200 becomes 1920x1080.
				h = w * 9 / 16;
				loadedImage = Bitmap.createBitmap(loadedImage, 0, 0, w, h);
			}
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setImageBitmap(loadedImage);
		}
	}

	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	public void onLoadingStarted(String imageUri, View view) {
		imageView.setImageResource(ImageUtil.getFileIconWithStatus(fname,
				state1));
	}
}
