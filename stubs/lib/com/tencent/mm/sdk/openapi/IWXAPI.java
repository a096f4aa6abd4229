// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written for this app.
// Obtained from WXAPIFactory; the stand-in behaves as if WeChat were not installed.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** The WeChat API level; 0 when WeChat is missing (timeline sharing needs 0x21020001). */
    int getWXAppSupportAPI();

    /** Sends a request (e.g. SendMessageToWX.Req) to WeChat; false when it cannot be sent. */
    boolean sendReq(BaseReq req);
}
