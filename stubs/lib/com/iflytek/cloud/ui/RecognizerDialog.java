// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written for this app.
// There is no speech engine: the dialog never produces text. show() reports an "engine not
// available" SpeechError to the listener on the main thread.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener mListener;

    /** The dialog object itself is created fine, so the init listener hears success (0). */
    public RecognizerDialog(Context context, final InitListener initListener) {
        if (initListener != null) {
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    public void show() {
        final RecognizerDialogListener listener = mListener;
        if (listener == null) return;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new SpeechError(SpeechError.ERROR_ENGINE_NOT_AVAILABLE,
                        "\u8bed\u97f3\u8bc6\u522b\u670d\u52a1\u4e0d\u53ef\u7528" /* speech recognition service not available */));
            }
        });
    }
}
