package com.rd.widget.conversation;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norletor.util.image.ImageLoaderManager;

import java.io.File;

/**
 * Shows the thumbnail of a file message in its row. The row already shows the icon for fileName
 * and status, which stays when the thumbnail cannot be loaded. Once shown, success gets the path
 * of the thumbnail's local copy (the file it was read from, or the loader's disk cache).
 */
public abstract class LoadImageFileCallBack implements ImageLoadingListener {

	protected final ImageView imageView;
	protected final String fileName;
	protected final int status;
	protected final String fileId;

	public LoadImageFileCallBack(ImageView imageView, String fileName, int status, String fileId) {
		this.imageView = imageView;
		this.fileName = fileName;
		this.status = status;
		this.fileId = fileId;
	}

	/**
	 * download is the local path of the thumbnail of fileId.
	 */
	public abstract void success(String download);

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage == null) {
			return;
		}
		if (imageView != null) {
			imageView.setImageBitmap(loadedImage);
		}
		if (imageUri == null) {
			return;
		}
		if (imageUri.startsWith("file://")) {
			success(imageUri.substring("file://".length()));
			return;
		}
		// fetched from the server: the loader keeps the picture in its disk cache
		File cached = ImageLoaderManager.getInstance().getImageLoader().getDiskCache().get(imageUri);
		if (cached != null && cached.exists()) {
			success(cached.getAbsolutePath());
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
