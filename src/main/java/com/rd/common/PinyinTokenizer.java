package com.rd.common;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits text into pinyin tokens (see PinyinToken), using the platform's Han-to-Latin
 * transliteration.
 */
public class PinyinTokenizer {
	private static PinyinTokenizer instance;
	private Transliterator transliterator;

	public static synchronized PinyinTokenizer getInstance() {
		if (instance == null) {
			instance = new PinyinTokenizer();
		}
		return instance;
	}

	private PinyinTokenizer() {
		try {
			transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	/**
	 * Latin letters in a row make one LATIN token, each Chinese character one PINYIN token, each
	 * other non-space character one UNKNOWN token; whitespace separates tokens. Returns an empty
	 * list for null or empty text.
	 */
	public ArrayList<PinyinToken> tokenize(String text) {
		ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
		if (text == null || text.length() == 0) {
			return tokens;
		}
		StringBuilder latin = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128 && Character.isLetter(c)) {
				latin.append(c);
				continue;
			}
			flushLatin(tokens, latin);
			if (Character.isWhitespace(c)) {
				continue;
			}
			String s = String.valueOf(c);
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
					&& transliterator != null) {
				String py = transliterator.transliterate(s).trim();
				if (py.length() > 0 && !py.equals(s)) {
					tokens.add(new PinyinToken(PinyinToken.PINYIN, s,
							py.toUpperCase(Locale.ENGLISH)));
					continue;
				}
			}
			tokens.add(new PinyinToken(PinyinToken.UNKNOWN, s, s));
		}
		flushLatin(tokens, latin);
		return tokens;
	}

	private static void flushLatin(ArrayList<PinyinToken> tokens, StringBuilder latin) {
		if (latin.length() > 0) {
			String s = latin.toString();
			tokens.add(new PinyinToken(PinyinToken.LATIN, s, s));
			latin.setLength(0);
		}
	}
}
