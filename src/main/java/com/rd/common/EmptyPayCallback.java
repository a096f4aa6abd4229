/*
 * Result listener for orders with nothing to pay; it ignores every activity result it gets.
 */
package com.rd.common;

import android.content.Intent;

import com.rd.pay.processor.PayResultListener;

class EmptyPayCallback implements PayResultListener {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
