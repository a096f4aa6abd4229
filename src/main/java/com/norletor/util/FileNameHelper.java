package com.norletor.util;

import java.security.MessageDigest;

/**
 * Safe local names for files.
 */
public class FileNameHelper {

	/**
	 * MD5 of the name in lower-case hex; the extension (text after the last '.') is kept, so
	 * "a/b.pdf" gives "<md5>.pdf". A null name is treated as "".
	 */
	public static String md5Name(String name) {
		if (name == null) {
			name = "";
		}
		String ext = "";
		int dot = name.lastIndexOf('.');
		int slash = name.lastIndexOf('/');
		if (dot > slash && dot >= 0 && dot < name.length() - 1) {
			ext = name.substring(dot);
		}
		return md5(name) + ext;
	}

	static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
