/*
 * Wraps the Tencent QQ SDK for login, logout and sharing to QQ friends or Qzone. A single lazily
 * created Tencent object, built from Config.APP_ID and the application context, supplies the
 * session for login, logout and QQ sharing. Each share method fills a Bundle with the SDK's keys
 * for one content type and hands it to doShareToQQ or doShareToQzone. Those two build the share
 * object from a QQ token and start the share with a listener that only logs cancel, completion and
 * error. Callers get nothing back, so they cannot learn whether a share succeeded.
 */
package com.rd.widget.tencent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 腾讯SDK工具：QQ登录、登出，分享到QQ好友和QQ空间
 */
public class TencentUtil {
	/**
	 * Cached SDK entry point shared by login, logout and doShareToQQ; it stays null until
	 * createInstance first runs.
	 */
	private static Tencent tencent;

	
	

	/**
	 * Creates the Tencent object on the first call and returns that same object afterwards, so a
	 * later change to Config.APP_ID has no effect once it exists.
	 */
	public static Tencent createInstance() {
		if (tencent == null) {
			tencent = Tencent.createInstance(Config.APP_ID,
					AppContext.getAppContext());
		}
		return tencent;
	}

	
	/**登录*/
	static public void login(Activity activity, IUiListener listener) {
		// When a session is already valid the method returns without calling the SDK, so the
		// listener gets no callback in that case and callers should not wait on it.
		if(createInstance().isSessionValid()) return;
		// The "all" scope string goes to the SDK login as is; the SDK reports the outcome only
		// through the listener.
		createInstance().login(activity, "all", listener);
	}
	
	
	/**登出*/
	static public void logout(Context ctx) {
		// Goes through createInstance, so calling logout before any login still creates the cached
		// instance first.
		createInstance().logout(ctx);
	}

	/**分享到QQ好友*/
	public static void shareToQQApp(Activity activity, boolean isQQc,String imgUrl, String title,
			String playUrl, String summary) {
        // Builds an app-type card from the title, target URL, summary and thumbnail URL plus a
        // fixed app name; the SDK shows the card and opens playUrl when it is clicked.
        Bundle bundle = new Bundle();
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);// 标题
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,playUrl);// 这条分享消息被好友点击后的跳转URL。
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);// 摘要。
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,imgUrl);// 这条分享消息显示的缩略图URL。
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");// 应用名称
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_APP);
        // isQQc picks the Qzone flag: true asks QQ to open Qzone sharing automatically, false
        // hides the Qzone option in the share dialog.
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT,isQQc ? QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN :
        		QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);// 1:自动打开QQ空间 2:隐藏QQ空间
        
        doShareToQQ(activity,bundle);
        
	}
	
	
	/**分享音频到QQ好友*/
	public static void shareToQQAudio(Activity activity, boolean isQQc,String imgUrl,String audioUrl, String title,
			String playUrl, String summary) {
		
        // Uses the same keys as shareToQQApp except that the type is audio and an audio stream URL
        // is added; playUrl is still the page opened on click.
        Bundle bundle = new Bundle();
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title);// 标题
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL,playUrl);// 这条分享消息被好友点击后的跳转URL。
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);// 摘要。
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,imgUrl);// 这条分享消息显示的缩略图URL。
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");// 应用名称
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_AUDIO);
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT,isQQc ? QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN :
        		QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);// 1:自动打开QQ空间 2:隐藏QQ空间
        bundle.putString(QQShare.SHARE_TO_QQ_AUDIO_URL,audioUrl);//音频流地址。
   
        doShareToQQ(activity,bundle);
        
	}

	
	/**分享到QQ好友*/
	public static void shareToQQ(Activity activity, boolean isQQc,String imgUrl, String title,
			String playUrl, String summary) {
		// Default image-and-text share, carrying the same text fields as the app share but with
		// type DEFAULT and the extra-flag int fixed rather than taken from a parameter.
		Bundle param = new Bundle();
		param.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		param.putString(QQShare.SHARE_TO_QQ_TITLE, title);// 标题
		param.putString(QQShare.SHARE_TO_QQ_TARGET_URL, playUrl);// 内容地址
		param.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);// 摘要。
		param.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrl);// 这条分享消息显示的缩略图URL
		param.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");//应用名称
		param.putInt(QQShare.SHARE_TO_QQ_EXT_INT,0);// 无额外选项
		doShareToQQ(activity,param);
	}

	
	/** QQ分享本地图片 */
	public static void shareToQQImage(Activity activity, boolean isQQc,String photoUrl) {
		// Image-only share with no title, summary or target URL, so photoUrl must be a file path
		// on the device rather than a web URL.
		Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, photoUrl);// 本地图片路径
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");//应用名称
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT,isQQc ? QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN :
        		QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);// 1:自动打开QQ空间 2:隐藏QQ空间
		doShareToQQ(activity,params);
	}
	
	/**分享到QQ好友**/
	private static void doShareToQQ(Activity activity,Bundle bundle){
		// A new QQShare is built for every share from the cached instance's token, so each share
		// uses whatever login session that instance holds.
		QQShare mQzoneShare = new QQShare(activity,createInstance().getQQToken());
        // The anonymous listener only writes each outcome to the error log; nothing is passed back
        // to the caller.
        mQzoneShare.shareToQQ(activity, bundle,new IUiListener() {
             @Override
             public void onCancel() {  
                      LogUtil.logError("doShareToQQ onCancel: ");
             }

             @Override
             public void onComplete(Object response) {
                      LogUtil.logError("doShareToQQ onComplete: " + response.toString());
             }
             @Override
             public void onError(UiError e) {
                      LogUtil.logError("doShareToQQ onError: " +e.errorMessage );

             }

		});
		
		
	}
	
	/**分享到QQ空间**/
	public static void shareQzoneImageText(Activity activity,
			String title, String content, String url,ArrayList<String> photos) {
		// Qzone image-text share, where the images go in as a list of URLs rather than the single
		// string QQ sharing takes.
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE,title);// 标题
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,content);// 摘要
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL,url);// 内容地址
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,photos); // 图片链接ArrayList
		doShareToQzone(activity,params);
	}
	
	/**
	 * 分享到QQ空间本地图片
	 * **/
	private static void shareQzoneImage(Activity activity,
			String title, String content, String url,ArrayList<String> photos) {
		// Same fields as shareQzoneImageText, but with the image-only Qzone type.
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE );
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE,title);// 标题
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,content);// 摘要
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL,url);// 内容地址
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,photos); // 图片链接ArrayList
		doShareToQzone(activity,params);

	}
	
	/**分享应用到QQ空间**/
	private static void shareQzoneApp(Activity activity,
			String title, String content, ArrayList<String> photos) {
		// The app-type Qzone share carries no target URL, only a title, summary and images.
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_APP );
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE,title);// 标题
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,content);// 摘要
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,photos); // 图片链接ArrayList
		doShareToQzone(activity,params);
	}
	
	private static void doShareToQzone(Activity activity, Bundle bundle){
		// Gets its token from a fresh Tencent.createInstance call with the activity as context
		// instead of the cached field, so Qzone sharing does not depend on createInstance having
		// run.
		final QzoneShare share = new QzoneShare(activity,Tencent.createInstance(Config.APP_ID, activity).getQQToken());
		share.shareToQzone(activity,bundle, new IUiListener() {
			@Override
			public void onCancel() {
				LogUtil.logError("doShareToQQ onCancel: ");
			}

			@Override
			public void onComplete(Object response) {
				LogUtil.logError("doShareToQQ onComplete: " + response.toString());
			}
			@Override
			public void onError(UiError e) {
				LogUtil.logError("doShareToQQ onComplete: " +e.errorMessage );
			}
		});
	}
	
	
	
	
}
