// Stand-in for the Alipay SDK (com.alipay.android.app.sdk), written for this app.
// Payment is not available: pay() never charges anything and always answers in Alipay's
// result format with resultStatus 4000 (order payment failed), so the order stays unpaid.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
    /** resultStatus of a failed payment; only 9000 means paid. */
    public static final String RESULT_STATUS_FAILED = "4000";

    public AliPay(Activity activity, Handler handler) {
    }

    /** Returns e.g. "resultStatus={4000};memo={...};result={}". */
    public String pay(String orderInfo) {
        return "resultStatus={" + RESULT_STATUS_FAILED + "};memo={"
                + "\u652f\u4ed8\u5b9d\u652f\u4ed8\u4e0d\u53ef\u7528" // Alipay payment not available
                + "};result={}";
    }
}
