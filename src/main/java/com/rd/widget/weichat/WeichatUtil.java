package com.rd.widget.weichat;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信分享：发文字或网页给好友（会话）或朋友圈
 */
public class WeichatUtil {

	public static String APP_ID = "YOUR_WX_APP_ID";

	/** 朋友圈需要的最低微信版本 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	public static IWXAPI createWXAPI(Activity activity) {
		return WXAPIFactory.createWXAPI(activity, APP_ID, false);
	}

	/** 是否安装了微信 */
	public static boolean instanllWX(Activity activity) {
		return createWXAPI(activity).isWXAppInstalled();
	}

	public static boolean registerApp(IWXAPI api) {
		return api.registerApp(APP_ID);
	}

	private static int scene(IWXAPI api, boolean timeline) {
		return timeline && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION
				? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
	}

	public static void sendText(IWXAPI api, boolean timeline, String text) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene(api, timeline);
		api.sendReq(req);
	}

	public static void sendWebUrl(IWXAPI api, boolean timeline, String url,
			String title, String description, Bitmap thumb) {
		WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene(api, timeline);
		api.sendReq(req);
	}
}
