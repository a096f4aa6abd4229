/*
 * QQ zone share channel. It passes the title, text and url, plus a list of at most one image path,
 * to TencentUtil.shareQzoneImageText, and a null ShareContent does nothing.
 */
package com.norletor.core.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rd.common.CommonUtils;
import com.rd.widget.tencent.TencentUtil;
import com.rd.yun2win.R;

import java.util.ArrayList;

public class QzoneShare2 implements ShareChannel {

	@Override
	public void share(Activity act, ShareContent share) {
		if(share==null)return;
		ArrayList<String> imageUrls=new ArrayList<String>();
		// A blank image path leaves the list empty rather than adding a null or empty entry, so a
		// text-only share passes an empty image list.
		if(!CommonUtils.isBlank(share.getImagePath()))imageUrls.add(share.getImagePath());
		TencentUtil.shareQzoneImageText(act, share.getTitle(), share.getText(), share.getUrl(), imageUrls);
	}

	@Override
	public String getTitle() {
		return "QQ空间";
	}

	@Override
	public Bitmap getIcon(Context ctx) {
		return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_share_qzone);
	}

	@Override
	public String getKey() {
		return "qqkongjian";
	}

}
