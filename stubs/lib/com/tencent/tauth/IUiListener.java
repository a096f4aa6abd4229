// Stand-in for the Tencent Open SDK (com.tencent.tauth), written for this app.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
