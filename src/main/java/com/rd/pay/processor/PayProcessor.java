package com.rd.pay.processor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.rd.bean.PayOrder;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ResultCallback;

/**
 * UnionPay mobile payment of an order: the order's UpmpSn (the transaction number the server got
 * from UnionPay) is handed to the UnionPay payment app, whose answer comes back through
 * onActivityResult ("pay_result" = success / fail / cancel). The callback gets true only for
 * success.
 */
public class PayProcessor implements PayResultListener {
	public static final int REQUEST_CODE = 10;
	private static final String UPPAY_PACKAGE = "com.unionpay.uppay";
	private static final String UPPAY_ACTIVITY = "com.unionpay.uppay.PayActivity";
	/** "00": production environment. */
	private static final String MODE = "00";

	private final Activity activity;
	private final ResultCallback callback;
	private final PayOrder order;

	public PayProcessor(Activity activity, ResultCallback callback, PayOrder order) {
		this.activity = activity;
		this.callback = callback;
		this.order = order;
	}

	/**
	 * Starts the payment and returns the listener for its result. Without a transaction number, or
	 * when the payment app is missing, the callback gets false at once.
	 */
	public PayResultListener start() {
		if (CommonUtils.isBlank(order.UpmpSn)) {
			callback.callBack(false);
			return this;
		}
		Intent intent = new Intent();
		intent.setClassName(UPPAY_PACKAGE, UPPAY_ACTIVITY);
		intent.putExtra("tn", order.UpmpSn);
		intent.putExtra("mode", MODE);
		try {
			// Without the payment app installed nothing could answer, so it counts as missing.
			if (intent.resolveActivity(activity.getPackageManager()) == null) {
				throw new ActivityNotFoundException(UPPAY_ACTIVITY);
			}
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			LogUtil.logException(e);
			MessageUtils.showToast(activity, "请先安装银联支付控件");
			callback.callBack(false);
		}
		return this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || data == null) {
			return;
		}
		String result = data.getStringExtra("pay_result");
		callback.callBack("success".equalsIgnoreCase(result));
	}
}
