/*
 * Wraps OpenFileFactory's signing service. startService registers a Receiver for the signing
 * broadcast and starts the service. openPDFFile opens a document for signing and stores the
 * callback that the Receiver later invokes. endService stops the service and unregisters the
 * receiver. startService must run first; otherwise openPDFFile returns 1 without opening anything.
 */
package com.rd.widget.sign;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.dratetro.util.OpenFileFactory;

public class SignUtil {

	private OpenFileFactory openFilefac = null;
	private Receiver receiver;

	private Context context;

	SignCallback callback;
	/**
	 * 文件签章 服务, 打开客户端的 签章 界面
	 */
	public int openPDFFile(String tag, SignCallback callback) {
		String Username = "321432543563";
		String SignatureName = "复件 文件";
		if (openFilefac == null) {
			Log.e("", "openPDFFile service not start !");
			return 1;
		}
		this.callback = callback;
		return openFilefac.openPDFFile(Username, tag, SignatureName);

	}

	public void setCallback(SignCallback callback) {
		this.callback = callback;
	}

	/**
	 * 开启 电子签名服务
	 */
	public void startService(Context context) {
		if (context == null) {
			return;
		}
		IntentFilter filter = new IntentFilter("com.dratetro.azt.anysign.receiver");
		receiver = new Receiver(this);
		context.registerReceiver(receiver, filter);
		this.context = context;
		openFilefac = new OpenFileFactory(context);
		openFilefac.startAnySignService();
	}

	/**
	 * 关闭 电子签名服务
	 */
	public void endService() {
		if (openFilefac != null) {
			openFilefac.endAnySignService();
			openFilefac = null;
		}

		if (context != null) {
			// Context is set only inside startService after registration, so this unregisters only
			// when startService ran.
			context.unregisterReceiver(receiver);
		}

	}

	public interface SignCallback {
		public void callback(int status,String filePath);
	}
}
