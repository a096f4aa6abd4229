// Stand-in for Baidu Frontia (com.baidu.frontia), written for this app.
// Sharing is not available: share() reports it through onFailure on the main thread.
package com.baidu.frontia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.frontia.Frontia;

public class FrontiaSocialShare {
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public void share(FrontiaSocialShareContent content, String mediaType,
                      final FrontiaSocialShareListener listener, boolean showUi) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(Frontia.ERROR_NOT_AVAILABLE, Frontia.MESSAGE_NOT_AVAILABLE);
            }
        });
    }
}
