/*
 * Holds an API reply's code and message; toString gives one line, e.g. RESULT: CODE:0,MSG:ok for
 * code 0 and message ok.
 */
package com.rd.bean;

import java.io.InputStream;

/**
 * API返回的结果解析
 */
public class ApiResult extends BaseBean{
	private int code;
	private String message;
	
	public static ApiResult parse(InputStream inStream){
		return null;
	}
	
	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return String.format("RESULT: CODE:%d,MSG:%s", code, message);
	}

}
