package com.rd.widget.contactor;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rd.base.AppContext;
import com.rd.common.CommonUtils;

import java.security.MessageDigest;

/**
 * Device identity for login and per-device preferences.
 */
public class PhoneUtil {

	/**
	 * The device id: IMEI, a pseudo id built from the build properties, ANDROID_ID and the Wi-Fi MAC
	 * address, joined. It is worked out once and then kept in the "deviceidinfo" preferences, so
	 * it stays the same across starts.
	 */
	public static String Combined_Device_ID(AppContext appContext) {
		String stored = SharedPreferUtil.getDeviceid(appContext);
		if (!CommonUtils.isBlank(stored)) {
			return stored;
		}
		StringBuilder id = new StringBuilder();
		try {
			TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			if (imei != null) {
				id.append(imei);
			}
		} catch (Exception e) {
			// no permission to read the IMEI
		}
		id.append("35").append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10)
				.append(Build.DEVICE.length() % 10).append(Build.DISPLAY.length() % 10)
				.append(Build.HOST.length() % 10).append(Build.ID.length() % 10)
				.append(Build.MANUFACTURER.length() % 10).append(Build.MODEL.length() % 10)
				.append(Build.PRODUCT.length() % 10).append(Build.TAGS == null ? 0 : Build.TAGS.length() % 10)
				.append(Build.TYPE.length() % 10).append(Build.USER.length() % 10);
		try {
			String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) {
				id.append(androidId);
			}
		} catch (Exception e) {
			// no ANDROID_ID
		}
		try {
			WifiManager wm = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			if (mac != null) {
				id.append(mac.replace(":", ""));
			}
		} catch (Exception e) {
			// no Wi-Fi
		}
		String result = id.toString();
		SharedPreferUtil.setDeviceid(appContext, result);
		return result;
	}

	/**
	 * MD5 of the text as 32 upper-case hex digits.
	 */
	public static String get32MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				int v = b & 0xff;
				if (v < 0x10) {
					hex.append('0');
				}
				hex.append(Integer.toHexString(v));
			}
			return hex.toString().toUpperCase();
		} catch (Exception e) {
			return "";
		}
	}
}
