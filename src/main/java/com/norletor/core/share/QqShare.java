/*
 * QQ share channel. It passes the content's image path, title, url and text (truncated by getText)
 * to TencentUtil.shareToQQ, and a null ShareContent does nothing.
 */
package com.norletor.core.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rd.widget.tencent.TencentUtil;
import com.rd.yun2win.R;

public class QqShare	implements ShareChannel {

	@Override
	public void share(Activity act, ShareContent share) {
		if(share==null)return;
		TencentUtil.shareToQQ(act, false, share.getImagePath(), share.getTitle(), share.getUrl(), share.getText());
	}

	public String getTitle() {
		return "QQ";
	}

	public Bitmap getIcon(Context ctx) {
		return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_share_qq);
	}

	public String getKey() {
		return "qq";
	}

}
