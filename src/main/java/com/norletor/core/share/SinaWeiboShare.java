/*
 * Weibo share channel. It forwards the content's url and text (truncated by getText) to
 * Social.shareWeibo, so the title and image are not sent, and a null ShareContent does nothing.
 */
package com.norletor.core.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rd.widget.baiduFrontia.Social;
import com.rd.yun2win.R;

public class SinaWeiboShare implements ShareChannel {

	@Override
	public void share(Activity act, ShareContent share) {
		if(share==null)return;
		Social.shareWeibo(act, share.getUrl(), share.getText());
	}

	@Override
	public String getTitle() {
		return "新浪";
	}

	@Override
	public Bitmap getIcon(Context ctx) {
		return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_share_sina);
	}

	@Override
	public String getKey() {
		return "sina";
	}

}
