/*
 * Starts payment of a PayOrder by one of three paths. pay uses an AlipayHelper, createPayer
 * returns the result listener of a PayProcessor, and payWithDialog runs a wallet payment on
 * TaskExecutor behind a progress dialog. Each path first treats an order with Money of zero or
 * less as already paid. It then calls the callback with true at once, on the caller's thread,
 * without contacting any payment service.
 */
package com.rd.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.norletor.util.TaskExecutor;
import com.rd.bean.PayOrder;
import com.rd.pay.alipay.AlipayHelper;
import com.rd.pay.processor.PayProcessor;
import com.rd.pay.processor.PayResultListener;

public class PayHelper {
    public static void pay(Activity context, PayOrder payOrder,
            ResultCallback resultCallback) {
        if (payOrder.Money <= 0) {
            resultCallback.callBack(true);
            return;
        }
        AlipayHelper instance = new AlipayHelper(context, resultCallback);
        instance.pay(payOrder);

    }

    /**
     * 返回用于接收支付结果的监听
     */
    public static PayResultListener createPayer(Activity context,
            PayOrder payOrder, ResultCallback resultCallback) {
        if (payOrder.Money <= 0) {
            resultCallback.callBack(true);
            // An EmptyPayCallback is returned so callers can pass activity results on without a
            // null check.
            return new EmptyPayCallback();
        }

        return new PayProcessor(context, resultCallback, payOrder).start();
    }

    public static void payWithDialog(final Activity context,
            final PayOrder payOrder, final ResultCallback resultCallback) {
        if (payOrder.Money <= 0) {
            resultCallback.callBack(true);
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("正在支付");
        dialog.show();

        // The Handler binds to the calling thread's Looper, so payWithDialog must run on a thread
        // that has one, normally the UI thread. WalletPayTask's result then arrives on that
        // thread.
        Handler handler = new PayProgressHandler(dialog, resultCallback, context);

        TaskExecutor.getInstance().execute(
                new WalletPayTask(context, payOrder, handler));
    }

}
