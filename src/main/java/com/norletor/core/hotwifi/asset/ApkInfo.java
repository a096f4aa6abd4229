/*
 * Makes the share filename for the app's own APK and recovers the share code from such names in
 * the media store. getApkFileName yields "lyy-<versionCode>-lyy<shareCode>lyy.apk", and
 * findSharedApkName splits names and paths on "lyy" to get the code back.
 */
package com.norletor.core.hotwifi.asset;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;

import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.LogUtil;

public class ApkInfo {

	
	public static String getApkFileName(Context context) {
		// 返回分享用的apk文件名
		PackageInfo packinfo = null;
		try {
			packinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logException(e);
		}
		String versionCode = packinfo.versionCode + "";
		return "lyy-" + versionCode + "-lyy"
				+ AppContextAttachForStart.getInstance().getLoginInfo(context).getShareCode()
				+ "lyy.apk";
	}



	/**
	 * 从媒体库搜索分享的apk文件，返回文件名中的分享标识
	 * 
	 * @return 分享标识，未找到时返回空字符串
	 */
	public static  String findSharedApkName(Context context) {
		String returnApkName = null;

		// Lists every external file whose path ends in ".apk", newest modification first, so the
		// first name that parses wins.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Files.getContentUri("external"),
				null,
				MediaStore.Files.FileColumns.DATA + " LIKE '%"
						+ ".apk" + "'", null,
				MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String shareFileName = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
				// 获取文件名称

				String apkFileName = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
				// 获取文件路径
				if (shareFileName != null) {
					// For "lyy-12-lyyABClyy.apk" the split gives ["", "-12-", "ABC", ".apk"],
					// which is four parts, so index 2 is the share code "ABC".
					String[] apkNameArr = shareFileName.split("lyy");
					if (apkNameArr.length > 3) {
						returnApkName = apkNameArr[2];
						break;
					}
				}
				if (apkFileName == null) {
					continue;
				}

				// Folders named lyy add parts, so the path is indexed from the end:
				// "/x/lyy/lyy-12-lyyABClyy.apk" gives five parts, and index 3 is "ABC".
				String[] apkNameArr = apkFileName.split("lyy");
				if (apkNameArr.length > 3) {
					returnApkName = apkNameArr[apkNameArr.length - 2];
					break;
				}
			}
			cursor.close();
		}
		return returnApkName == null ? "" : returnApkName;
	}
}
