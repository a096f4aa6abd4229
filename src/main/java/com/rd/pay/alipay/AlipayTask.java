/*
 * AliPay.pay runs synchronously on the executor thread, and its raw result string is sent as
 * message what 1, the case PayResultHandler turns into a ResultCallback report.
 */
package com.rd.pay.alipay;

import android.os.Message;
import android.util.Log;

import com.alipay.android.app.sdk.AliPay;

/**
 * Runs the Alipay payment and posts the result to the owner's handler.
 */
class AlipayTask implements Runnable {
    private final String orderInfo;
    final AlipayHelper owner;
    
    AlipayTask(AlipayHelper owner, String orderInfo) {
        this.owner = owner;
        this.orderInfo = orderInfo;
    }
    
    @Override
    public void run() {
        AliPay alipay = new AliPay(owner.activity, owner.handler);
        String result = alipay.pay(orderInfo);
        Log.i("", "result = " + result);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        owner.handler.sendMessage(msg);
    }
}
