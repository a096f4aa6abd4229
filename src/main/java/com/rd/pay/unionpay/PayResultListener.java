package com.rd.pay.unionpay;

import android.content.Intent;

/**
 * Receives the onActivityResult of the screen that started a payment.
 */
public interface PayResultListener {
	void handleResult(int requestCode, int resultCode, Intent data);
}
