/*
 * Image loader listener bound to one image view. On failure it shows the download-failed icon, and
 * on completion it passes the bitmap to the adapter's showImage. Start and cancel events are
 * ignored.
 */
package com.rd.widget.conversation;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MessageHistoryAdapter$AdapterImageLoadingListener implements ImageLoadingListener {
    final MessageHistoryAdapter adapter;
    /**
     * The target view is fixed at construction; the view argument the loader passes to the
     * callbacks is not used.
     */
    private ImageView imageView;

    public MessageHistoryAdapter$AdapterImageLoadingListener(MessageHistoryAdapter adapter, ImageView imageView) {
        this.adapter=adapter;
        this.imageView = imageView;
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if(imageView!=null)
        	imageView.setImageResource(R.drawable.image_download_fail_icon);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if(imageView!=null)
        	adapter.showImage(imageView,loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
