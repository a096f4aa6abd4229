// Stand-in for Baidu Frontia (com.baidu.frontia), written for this app.
// No platform can be signed in to: nothing is ever authorized, and authorize/getUserInfo
// report "not available" through onFailure on the main thread.
package com.baidu.frontia.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.frontia.Frontia;

public class FrontiaAuthorization {
    public enum MediaType { SINAWEIBO, QZONE, QQWEIBO, RENREN, KAIXIN, BAIDU }

    public boolean isAuthorizationReady(String mediaType) {
        return false;
    }

    /** Nothing is ever stored, so clearing always succeeds. */
    public boolean clearAuthorizationInfo(String mediaType) {
        return true;
    }

    public void authorize(Activity activity, String mediaType,
                          final FrontiaAuthorizationListener.AuthorizationListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(Frontia.ERROR_NOT_AVAILABLE, Frontia.MESSAGE_NOT_AVAILABLE);
            }
        });
    }

    public void getUserInfo(String mediaType, final FrontiaAuthorizationListener.UserInfoListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(Frontia.ERROR_NOT_AVAILABLE, Frontia.MESSAGE_NOT_AVAILABLE);
            }
        });
    }
}
