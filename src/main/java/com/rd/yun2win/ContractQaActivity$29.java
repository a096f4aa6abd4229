package com.rd.yun2win;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.rd.common.ImageUtil;
import com.rd.common.MessageUtils;

class ContractQaActivity$29 extends Handler{
	final ContractQaActivity activity;
	private final ImageView head;
	ContractQaActivity$29(ContractQaActivity contractQaActivity, ImageView iv) {
		this.activity = contractQaActivity;
		this.head = iv;
	}
	@Override
	public void handleMessage(Message msg) {
		try {
			// Only message 1, sent after the head bitmap is fetched, updates the image. A null
			// bitmap leaves the view unchanged.
			if (msg.what == 1) {
				if (this.activity.bmpHead != null)
					this.head.setImageBitmap(ImageUtil.roundCorners(this.activity.bmpHead, 5.0F));
			}
		} catch (Exception e) {
			MessageUtils.showToast(this.activity.getApplicationContext(), e.getMessage());
		}
	}
}
