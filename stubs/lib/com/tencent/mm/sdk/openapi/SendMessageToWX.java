// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written for this app.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        /** Send to a chat. */
        public static final int WXSceneSession = 0;
        /** Post to Moments. */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene = WXSceneSession;
    }
}
