// Stand-in for the Tencent Open SDK (com.tencent.connect.auth), written for this app.
// The app id; there is never an access token or open id.
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;

    public QQToken(String appId) {
        mAppId = appId;
    }
}
