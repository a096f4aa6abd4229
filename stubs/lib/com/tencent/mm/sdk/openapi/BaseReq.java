// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written for this app.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    /** Caller-chosen id that WeChat echoes back in its response. */
    public String transaction;
}
