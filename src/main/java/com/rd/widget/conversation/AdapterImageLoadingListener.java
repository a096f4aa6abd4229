package com.rd.widget.conversation;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rd.common.ImageUtil;

/**
 * Sizes the row image to the loaded bitmap and shows a rounded-corner copy of it.
 */
public class AdapterImageLoadingListener implements ImageLoadingListener {

	private ImageView imageView;
	final MessageAdapter adapter;

	public AdapterImageLoadingListener(MessageAdapter adapter, ImageView imageView) {
		super();
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// On failure the view shows a fixed drawable resource.
		if (imageView != null)
			imageView.setImageResource(R.drawable.file_load_fail);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		if (imageView != null) {
			adapter.adjustImageView(imageView, loadedImage);

			final Bitmap bitmap = ImageUtil.roundCorners(loadedImage, 15.0F);
			imageView.setImageBitmap(bitmap);

			// Records the rounded copy in adapter.bitmaps at most once, and only when that list
			// exists. The original loaded bitmap is not added.
			if (adapter.bitmaps != null && !adapter.bitmaps.contains(bitmap)) {
				Log.e("tag", "--------add=" + adapter.bitmap);
				adapter.bitmaps.add(bitmap);
			}

		}
		// A "file://" uri was read from the local copy; anything else came from the server, and
		// the local copy was written from it.
		if (imageUri != null && imageUri.startsWith("file://")) {
			onbitmaploadSuccessCache(imageUri, view, loadedImage);
		} else {
			onLoadingCompleteRefreshCache(imageUri, view, loadedImage);
		}

	}

	/**
	 * Called after a picture was shown from its local copy.
	 */
	protected void onbitmaploadSuccessCache(String imageUri, View view, Bitmap loadedImage) {
	}

	/**
	 * Called after a picture was fetched from the server and its local copy refreshed.
	 */
	protected void onLoadingCompleteRefreshCache(String imageUri, View view, Bitmap loadedImage) {
	}

}
