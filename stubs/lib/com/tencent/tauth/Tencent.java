// Stand-in for the Tencent Open SDK (com.tencent.tauth), written for this app.
// QQ is not available: there is never a session, and login() reports an error to the listener
// on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /** Error code and message used by every stand-in call that needs QQ. */
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final String MESSAGE_NOT_AVAILABLE = "QQ不可用";

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        reportNotAvailable(listener);
        return ERROR_NOT_AVAILABLE;
    }

    public void logout(Context context) {
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** Posts onError(not available) to the listener on the main thread. */
    public static void reportNotAvailable(final IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NOT_AVAILABLE, MESSAGE_NOT_AVAILABLE, null));
            }
        });
    }
}
