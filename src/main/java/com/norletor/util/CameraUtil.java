package com.norletor.util;

/**
 * Camera quirks.
 */
public class CameraUtil {

	/**
	 * True on devices whose camera app ignores EXTRA_OUTPUT and only returns a bitmap in the
	 * "data" extra (Huawei, see BrandUtil).
	 */
	public static boolean isReturnDataOnly() {
		return BrandUtil.isHuawei();
	}
}
