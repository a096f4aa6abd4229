/*
 * Receives the signing broadcast that SignUtil registers. It reads the file path and status extras
 * and forwards them to SignUtil's current callback.
 */
package com.rd.widget.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rd.common.LogUtil;

class Receiver extends BroadcastReceiver {
	final SignUtil signUtil;
	Receiver(SignUtil signUtil) {
		this.signUtil = signUtil;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String filePath = intent.getExtras().getString("PdfFilePath");
		String signStatus = intent.getExtras().getString("signStatus");
		Log.i("Recevier1", "接收到:" + filePath);
		String signMessage = "-1 打开文档失败 1签章成功   2撤章成功 3打开文档成功   默认 为 3   \n文件路径::" + filePath + ",签章状态::" + signStatus + "";
		LogUtil.logWarning("sign info : " + signMessage);
		// A missing or non-numeric status falls back to 2, so the callback always gets an int.
		int status=2;
		try {
			status=Integer.parseInt(signStatus);
		} catch (Exception e) {
			status=2;
		}
		signUtil.callback.callback(status,filePath);
	}
}
