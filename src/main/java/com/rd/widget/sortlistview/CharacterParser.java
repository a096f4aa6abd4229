package com.rd.widget.sortlistview;

import android.icu.text.Transliterator;

/**
 * 汉字转换为拼音: "张三" gives "zhangsan". Letters, digits and other ASCII pass through unchanged;
 * a character with no reading stays as it is.
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private Transliterator transliterator;

	public static CharacterParser getInstance() {
		return characterParser;
	}

	private CharacterParser() {
		try {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		} catch (Throwable e) {
			transliterator = null;
		}
	}

	/**
	 * 把一个汉字转为拼音，非汉字原样返回
	 */
	public String convert(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		char c = str.charAt(0);
		if (c < 128 || transliterator == null) {
			return String.valueOf(c);
		}
		String result;
		synchronized (this) {
			result = transliterator.transliterate(String.valueOf(c));
		}
		result = result == null ? "" : result.trim();
		return result.length() == 0 ? String.valueOf(c) : result;
	}

	/**
	 * 词组解析: the spelling of every character, joined without spaces.
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			buffer.append(convert(chs.substring(i, i + 1)));
		}
		return buffer.toString();
	}
}
