/*
 * Builds an Alipay mobile-payment order string from a PayOrder's id and amount, signs it with
 * SignHelper, and hands the signed string to an AlipayTask on TaskExecutor. The task posts the SDK
 * result back to this helper's PayResultHandler, which reports success or failure to the
 * ResultCallback passed to the constructor.
 */
package com.rd.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.norletor.util.TaskExecutor;
import com.rd.bean.PayOrder;
import com.rd.common.ResultCallback;

import java.net.URLEncoder;

public class AlipayHelper {

	public AlipayHelper(Activity activity, ResultCallback cb) {
		this.activity = activity;
		callback = cb;
	}
	
	/**
	 * sign type we use. 加密方式
	 * 
	 * @return sign_type="RSA"
	 */
	private String signType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private String buildOrderInfo(PayOrder order) {
		// Each parameter is written as key="value" and joined by &, and the signature is computed
		// over this exact text.
		StringBuilder orderInfo = new StringBuilder();
		// 签约合作者身份ID
		orderInfo.append("partner=\"").append("").append("\"");
		// 商户网站唯一订单号
		orderInfo.append("&out_trade_no=\"").append(order.Id).append("\"");
		// 商品名称
		orderInfo.append("&subject=\"").append("")
				.append("\"");
		// 商品详情
		orderInfo.append("&body=\"").append("")
				.append("\"");
		// 商品金额
		orderInfo.append("&total_fee=\"").append(order.Money).append("\"");
		// 服务器异步通知页面路径
		orderInfo.append("&notify_url=\"")
				.append(URLEncoder.encode("http://203.0.113.10/client/Alipay_noticfy")).append("\"");
		// 服务接口名称， 固定值
		orderInfo.append("&service=\"mobile.securitypay.pay\"");
		orderInfo.append("&_input_charset=\"UTF-8").append("\"");
		// 客户端的返回地址
		orderInfo.append("&return_url=\"")
				.append(URLEncoder.encode("http://m.alipay.com")).append("\"");
		// 支付类型， 固定值
		orderInfo.append("&payment_type=\"1\"");
		// 签约卖家支付宝账号
		orderInfo.append("&seller_id=\"").append("")
				.append("\"");
		// 设置未付款交易的超时时间
		orderInfo.append("&it_b_pay=\"1m\"");
		return new String(orderInfo);
	}
	
	/**
	 * Signs the order and starts the payment in the background.
	 * 
	 */
	public void pay(PayOrder order) {
		String info = buildOrderInfo(order);

		String sign = SignHelper.sign(info, "");
		// The encoded signature is appended after the signed text together with sign_type, so
		// these two fields are not covered by the signature.
		sign = URLEncoder.encode(sign);
		// 完整的符合支付宝参数规范的订单信息
		info += "&sign=\"" + sign + "\"&" + signType();

		// start the pay.
		Log.i("ExternalPartner", "start pay");
		Log.i("", "info = " + info);

		TaskExecutor.getInstance().execute(new AlipayTask(this, info));
	}
	
	Activity activity;
	ResultCallback callback;
	/**
	 * Handler's implicit no-argument constructor binds to the current thread's Looper, so the
	 * helper must be constructed on a thread that has one, such as the UI thread.
	 */
	Handler handler = new PayResultHandler(this);
}
