package com.norletor.util;

import java.io.File;
import java.text.DecimalFormat;

import com.rd.common.CommonUtils;

/**
 * Local file checks and size texts.
 */
public class FileUtils {

	/**
	 * True when the path names an existing file; false for a blank path.
	 */
	public static boolean fileExists(String path) {
		if (CommonUtils.isBlank(path)) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * Size of the file in bytes, 0 when it does not exist.
	 */
	public static long getFileSize(String path) {
		if (CommonUtils.isBlank(path)) {
			return 0;
		}
		return new File(path).length();
	}

	/**
	 * Byte count as text in the largest unit reached: 500 gives "500B", 1536 gives "1.50KB",
	 * 1048576 gives "1.00MB".
	 */
	public static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size >= 1024L * 1024 * 1024) {
			return format.format(size / (1024f * 1024 * 1024)) + "GB";
		} else if (size >= 1024L * 1024) {
			return format.format(size / (1024f * 1024)) + "MB";
		} else if (size >= 1024L) {
			return format.format(size / 1024f) + "KB";
		}
		return size + "B";
	}
}
