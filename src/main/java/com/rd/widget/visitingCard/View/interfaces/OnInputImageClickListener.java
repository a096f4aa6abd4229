/*
 * Callback for an image click, receiving the related ImageView.
 */
package com.rd.widget.visitingCard.View.interfaces;

import android.widget.ImageView;

public interface OnInputImageClickListener {

   public abstract void ImageClick(ImageView view);

}
