/*
 * Recursively copies a file or folder from the app's assets to a filesystem path. copyWifiNet
 * copies the "wifinet" asset folder into "lyy" on external storage and turns any IOException into
 * false.
 */
package com.norletor.core.hotwifi.asset;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.rd.common.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
	private AssetManager assets;

	public AssetCopier(final Context ctx) {
		assets = ctx.getAssets();
	}

	/**
	 * 将assets中的文件或文件夹复制到指定路径
	 * 
	 * @param sourcePath
	 *            assets中的文件路径
	 * @param destPath
	 *            目标路径
	 */
	public void copyAssets(final String sourcePath, final String destPath)
			throws IOException {
		String[] fileNames = assets.list(sourcePath);
		// AssetManager.list returns no entries for a file, so an empty list is copied as one file;
		// a missing path then fails in open.
		if (fileNames.length == 0) {// 文件
			InputStream input = assets.open(sourcePath);
			try {
			File file = new File(destPath);
			// 创建文件的父文件夹
			file.getParentFile().mkdirs();
			// 创建文件
			file.createNewFile();
			FileOutputStream output = new FileOutputStream(file);
			try {
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
				output.flush();
			}
			} finally {
				output.close();
			}
			} finally {
				input.close();
			}
		} else {// 文件夹
			// Each child recurses with matching paths, so "wifinet/img" goes to "<dest>/img" and
			// the tree shape is kept.
			for (String childFile : fileNames) {
				copyAssets(sourcePath + "/" + childFile, destPath + "/"
						+ childFile);
			}
		}
	}

	/**
	 * 复制web网站文件在SD卡
	 * @return 复制成功返回true
	 */
	public boolean copyWifiNet() {
		try {
			copyAssets("wifinet", Environment.getExternalStorageDirectory()+"/lyy");
			return true;
		} catch (IOException e) {
			LogUtil.logException(e);
		}
		return false;
	}
}
