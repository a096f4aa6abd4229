/*
 * Runs on a background thread: it waits two seconds, calls the wallet payment API with the order's
 * Id, and posts the result to the handler. Success sends what 0; failure sends what -1 with the
 * error text. If the wait is interrupted, the stack trace is printed and the payment still goes
 * ahead.
 */
package com.rd.common;

import android.app.Activity;
import android.os.Handler;

import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.bean.PayOrder;

class WalletPayTask implements Runnable {

    private final Activity activity;
    private final PayOrder order;
    private final Handler handler;

    WalletPayTask(Activity activity, PayOrder order, Handler handler) {
        this.activity = activity;
        this.order = order;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            ApiClient.Wallet_pay((AppContext) activity.getApplication(),
                    order.Id);
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
        }
    }
}
