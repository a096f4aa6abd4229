/*
 * Wraps the Frontia social authorization API in static helpers that check, start and clear a login
 * for each social platform, fetch the logged-in user's profile, and share a post to Sina Weibo.
 * Each platform-specific method only turns its MediaType constant into a string and forwards it,
 * with the caller's FrontiaAuthorization, to one of four generic methods: status, logout,
 * authorize or userinfo. Callers therefore keep one authorization object and pass it to every
 * call. Login and user-info results arrive later through the supplied listeners, while status and
 * logout return a boolean at once. shareWeibo stands apart: it sets up Frontia itself and reports
 * its outcome with toasts.
 */
package com.rd.widget.baiduFrontia;

import android.app.Activity;
import android.util.Log;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaAuthorization.MediaType;
import com.baidu.frontia.api.FrontiaAuthorizationListener.AuthorizationListener;
import com.baidu.frontia.api.FrontiaAuthorizationListener.UserInfoListener;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.rd.common.MessageUtils;

/**
 * 登录
 */
public class Social {
	public static boolean status(FrontiaAuthorization authorization, String type) {
        // Returns whatever isAuthorizationReady reports for the platform name; the wrappers below
        // supply that name from MediaType.toString().
        return authorization.isAuthorizationReady(type);
    }

    /**
     * Each status wrapper differs only in its MediaType constant, so supporting another platform
     * means adding one more forwarder here and in the logout, login and userinfo groups.
     */
    public static boolean startSinaWeiboStatus(FrontiaAuthorization authorization) {
        return status(authorization, MediaType.SINAWEIBO.toString());
    }

    public static boolean startQQZoneStatus(FrontiaAuthorization authorization) {
        return status(authorization, MediaType.QZONE.toString());
    }

    public static boolean startQQWeiboStatus(FrontiaAuthorization authorization) {
        return status(authorization, MediaType.QQWEIBO.toString());
    }

    public static boolean startRenrenStatus(FrontiaAuthorization authorization) {
        return status(authorization, MediaType.RENREN.toString());
    }

    public static boolean startkaixinStatus(FrontiaAuthorization authorization) {
        return status(authorization, MediaType.KAIXIN.toString());
    }

    public static boolean startBaiduStatus(FrontiaAuthorization authorization) {
        return status(authorization, MediaType.BAIDU.toString());
    }


    // ~ logout
    public static boolean logout(FrontiaAuthorization authorization, String type) {
        boolean isOK = false;
        // The assignment inside the condition keeps the clear result as the return value. The
        // current Frontia account is reset only when clearing succeeded, so a failed clear leaves
        // the current account untouched.
        if ((isOK = authorization.clearAuthorizationInfo(type))) {
            // 清除当前获得的授权用户信息
            Frontia.setCurrentAccount(null);
        }
        return isOK;
    }

    public static boolean startSinaWeiboLogout(FrontiaAuthorization authorization) {
        return logout(authorization, MediaType.SINAWEIBO.toString());
    }

    public static boolean startQQZoneLogout(FrontiaAuthorization authorization) {
        return logout(authorization, MediaType.QZONE.toString());
    }

    public static boolean startQQWeiboLogout(FrontiaAuthorization authorization) {
        return logout(authorization, MediaType.QQWEIBO.toString());
    }

    public static boolean startRenrenLogout(FrontiaAuthorization authorization) {
        return logout(authorization, MediaType.RENREN.toString());
    }

    public static boolean startKaixinLogout(FrontiaAuthorization authorization) {
        return logout(authorization, MediaType.KAIXIN.toString());
    }

    public static boolean startBaiduLogout(FrontiaAuthorization authorization) {
        return logout(authorization, MediaType.BAIDU.toString());
    }


    // ~ login
    public static void authorize(FrontiaAuthorization authorization, Activity activity, String type, AuthorizationListener listener) {
        // Starts the platform's login flow on top of the given activity; the outcome is not
        // returned but delivered later through listener.
        authorization.authorize(activity, type, listener);
    }

    public static void startSinaWeiboLogin(FrontiaAuthorization authorization, Activity activity, AuthorizationListener listener) {
        authorize(authorization, activity, MediaType.SINAWEIBO.toString(), listener);
    }

    public static void startQQZoneLogin(FrontiaAuthorization authorization, Activity activity, AuthorizationListener listener) {
        authorize(authorization, activity, MediaType.QZONE.toString(), listener);
    }

    public static void startQQWeiboLogin(FrontiaAuthorization authorization, Activity activity, AuthorizationListener listener) {
        authorize(authorization, activity, MediaType.QQWEIBO.toString(), listener);
    }

    public static void startRenrenLogin(FrontiaAuthorization authorization, Activity activity, AuthorizationListener listener) {
        authorize(authorization, activity, MediaType.RENREN.toString(), listener);
    }

    public static void startKaixinLogin(FrontiaAuthorization authorization, Activity activity, AuthorizationListener listener) {
        authorize(authorization, activity, MediaType.KAIXIN.toString(), listener);
    }

    public static void startbaiduLogin(FrontiaAuthorization authorization, Activity activity, AuthorizationListener listener) {
        authorize(authorization, activity, MediaType.BAIDU.toString(), listener);
    }

    // ~ userinfo
    public static void userinfo(FrontiaAuthorization authorization, String type, UserInfoListener listener) {
        // Requests the profile for the platform; the result comes back through listener rather
        // than as a return value.
        authorization.getUserInfo(type, listener);
    }

    public static void startSinaWeiboUserInfo(FrontiaAuthorization authorization, UserInfoListener listener) {
        userinfo(authorization, MediaType.SINAWEIBO.toString(), listener);
    }

    public static void startQQZoneUserInfo(FrontiaAuthorization authorization, UserInfoListener listener) {
        userinfo(authorization, MediaType.QZONE.toString(), listener);
    }

    public static void startQQWeiboUserInfo(FrontiaAuthorization authorization, UserInfoListener listener) {
        userinfo(authorization, MediaType.QQWEIBO.toString(), listener);
    }

    public static void startRenrenUserInfo(FrontiaAuthorization authorization, UserInfoListener listener) {
        userinfo(authorization, MediaType.RENREN.toString(), listener);
    }

    public static void startkaixinUserInfo(FrontiaAuthorization authorization, UserInfoListener listener) {
        userinfo(authorization, MediaType.KAIXIN.toString(), listener);
    }

    public static void startBaiduUserInfo(FrontiaAuthorization authorization, UserInfoListener listener) {
        userinfo(authorization, MediaType.BAIDU.toString(), listener);
    }
    
    public static void shareWeibo(final Activity acitivity,String imgUrl,String content){
    	try{
			// Initializes Frontia with the application context on every call before taking the
			// social-share object, so sharing does not rely on earlier setup; the activity is also
			// the context for the toasts.
			Frontia.init(acitivity.getApplicationContext(), "YOUR_FRONTIA_API_KEY");
			FrontiaSocialShare mSocialShare = Frontia.getSocialShare();
			mSocialShare.setContext(acitivity);
			FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
			mImageContent.setLinkUrl(imgUrl);
			// The post text is content followed directly by imgUrl with no separator, so content
			// "Hi " and imgUrl "u" give "Hi u". A null imgUrl adds nothing to the text, while the
			// link field still receives null.
			mImageContent.setContent(content+(imgUrl==null?"":imgUrl));
			// The listener turns success and failure into toasts and does nothing on cancellation.
			mSocialShare.share(mImageContent, FrontiaAuthorization.MediaType.SINAWEIBO.toString(), new FrontiaSocialShareListener() {
	
				@Override
				public void onSuccess() {
					MessageUtils.showToast(acitivity,"分享到新浪微博成功");
				}
	
				@Override
				public void onFailure(int errCode, String errMsg) {
					Log.e("", "errMsg : "+errMsg);
					MessageUtils.showToast(acitivity,"分享到新浪微博失败");
				}
	
				@Override
				public void onCancel() {
				}
			}, true);
    	}catch(Exception e){
			// An exception during setup or the share call shows the same failure toast as
			// onFailure, so the caller never sees it.
			MessageUtils.showToast(acitivity,"分享到新浪微博失败");
		}
	}
}
