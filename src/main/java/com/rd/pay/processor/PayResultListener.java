package com.rd.pay.processor;

import android.content.Intent;

/**
 * Listener of a started payment; the paying screen forwards its onActivityResult here (through
 * handleResult).
 */
public interface PayResultListener extends com.rd.pay.unionpay.PayResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	@Override
	default void handleResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
}
