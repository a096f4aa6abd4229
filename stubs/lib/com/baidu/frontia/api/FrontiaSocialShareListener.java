// Stand-in for Baidu Frontia (com.baidu.frontia), written for this app.
package com.baidu.frontia.api;

public interface FrontiaSocialShareListener {
    void onSuccess();

    void onFailure(int errCode, String errMsg);

    void onCancel();
}
