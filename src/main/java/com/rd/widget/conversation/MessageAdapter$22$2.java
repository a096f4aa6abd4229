/*
 * Rotates the dialog's image by a further 90 degrees on each click.
 */
package com.rd.widget.conversation;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

class MessageAdapter$22$2
	implements View.OnClickListener
{
	final MessageAdapter$22 this$1;

	MessageAdapter$22$2(MessageAdapter$22 outer)
	{
		this$1 = outer;
	}

	public void onClick(View v)
	{
		Matrix matrix = new Matrix();
		this$1.this$0.degree += 90;
		MessageAdapter adapter = this$1.this$0;
		// Keeps degree within 0 to 270; for example 270 + 90 = 360 wraps to 0.
		adapter.degree %= 360;
		matrix.postRotate(this$1.this$0.degree);
		// The first click captures the view's drawing cache once; later clicks rotate that same
		// source bitmap by the total angle, so rotations never compound.
		if (this$1.this$0.bitmap == null)
			this$1.this$0.bitmap = this$1.this$0.imageDialogImageView.getDrawingCache();
		if (this$1.this$0.bitmap != null)
		{
			Bitmap bmp = Bitmap.createBitmap(this$1.this$0.bitmap, 0, 0, this$1.this$0.bitmap.getWidth(), this$1.this$0.bitmap.getHeight(), matrix, true);
			this$1.this$0.imageDialogImageView.setImageBitmap(bmp);
		}
	}
}
