package com.rd.common;

/**
 * One piece of a tokenized text: a run of Latin letters, one Chinese character with its pinyin, or
 * one other character.
 */
public class PinyinToken {
	public static final int LATIN = 1;
	public static final int PINYIN = 2;
	public static final int UNKNOWN = 3;

	/** LATIN, PINYIN or UNKNOWN. */
	public int type;
	/** The original text. */
	public String source;
	/** Upper-case pinyin for PINYIN tokens, the source text otherwise. */
	public String pinyin;

	public PinyinToken(int type, String source, String pinyin) {
		this.type = type;
		this.source = source;
		this.pinyin = pinyin;
	}
}
