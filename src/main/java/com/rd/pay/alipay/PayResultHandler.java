/*
 * Parses each message's obj as a PayResult string. For what 1 it calls back true only when the
 * result is valid and successful, false otherwise, and does nothing when no callback is set; for
 * what 2 it toasts the parsed message.
 */
package com.rd.pay.alipay;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * PayResultHandler
 * 用来处理固定的业务逻辑
 *
 */
class PayResultHandler extends Handler {
	final AlipayHelper owner;

	PayResultHandler(AlipayHelper owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		PayResult result = new PayResult((String) msg.obj);
		result.parse();

		switch (msg.what) {
		case 1: {
			if(owner.callback != null){
				if (!result.valid) {
					owner.callback.callBack(false);
				} else {
					if (result.success) {
						owner.callback.callBack(true);
					} else {
						owner.callback.callBack(false);
					}
				}
			}
			
		}
			break;
		case 2: {
			Toast.makeText(owner.activity, result.getMessage(), Toast.LENGTH_SHORT)
					.show();
			// 交易异常
		}
			break;
		default:
			break;
		}
	}
}
