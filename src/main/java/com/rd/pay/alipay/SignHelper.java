package com.rd.pay.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import com.rd.common.LogUtil;

/**
 * RSA (SHA1withRSA) signature of the order text with the merchant's PKCS#8 private key (Base64).
 */
class SignHelper {

	/**
	 * Base64 signature; "" when the key is missing or cannot be used.
	 */
	static String sign(String content, String privateKey) {
		if (privateKey == null || privateKey.length() == 0) {
			return "";
		}
		try {
			byte[] keyBytes = Base64.decode(privateKey);
			if (keyBytes == null) {
				return "";
			}
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(keyBytes));
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			LogUtil.logException(e);
			return "";
		}
	}
}
