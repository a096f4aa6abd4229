package com.norletor.core.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.CommonUtils;
import com.rd.widget.weichat.WeichatUtil;
import com.rd.yun2win.R;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * WeChat friend share channel. share creates an IWXAPI, checks that the app is installed and that
 * registration succeeds, then sends either plain text or a web-page card. Each failed check shows
 * a toast instead of sending, and a null ShareContent does nothing.
 */
public class WeChatFriendShare implements ShareChannel {

	@Override
	public void share(Activity act, ShareContent share) {
		if(share==null)return;
		IWXAPI weichat = WeichatUtil.createWXAPI(act);
		if(weichat != null && WeichatUtil.instanllWX(act)){
			if(WeichatUtil.registerApp(weichat)){
				// With no url, the title and text are sent as one text message joined by a colon;
				// with a url, the image path is first loaded into a bitmap on the calling thread
				// for the card. The boolean is false here and true in WeChatMomentsShare.
				if(CommonUtils.isBlank(share.getUrl())){
					WeichatUtil.sendText(weichat, false, share.getTitle()+" : "+share.getText());
				}else{
					Bitmap bm=ImageLoaderManager.getInstance().loadBitmap(share.getImagePath());
					WeichatUtil.sendWebUrl(weichat, false, share.getUrl(), share.getTitle(), share.getText(), bm);
				}
			}else{
				ToastUtil.show(act, "微信注册失败,是否已安装微信");
			}
		}else{
			ToastUtil.show(act, "请安装微信");
		}
	}

	@Override
	public String getTitle() {
		return "微信好友";
	}

	@Override
	public Bitmap getIcon(Context ctx) {
		return BitmapFactory.decodeResource(ctx.getResources(), R.drawable.icon_share_weixin);
	}

	@Override
	public String getKey() {
		return "weixinhaoyou";
	}

}
