package com.rd.pay.alipay;

/**
 * Result text of an Alipay payment, e.g.
 * resultStatus={9000};memo={...};result={...}. 9000 means paid.
 */
class PayResult {
	private final String raw;
	/** The text holds a resultStatus. */
	boolean valid;
	/** resultStatus is 9000. */
	boolean success;
	String resultStatus = "";
	String memo = "";
	String result = "";

	PayResult(String raw) {
		this.raw = raw;
	}

	void parse() {
		valid = false;
		success = false;
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = value(part, "resultStatus");
				valid = true;
			} else if (part.startsWith("memo")) {
				memo = value(part, "memo");
			} else if (part.startsWith("result")) {
				result = value(part, "result");
			}
		}
		success = "9000".equals(resultStatus);
	}

	private static String value(String part, String key) {
		String prefix = key + "={";
		int start = part.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		int end = part.lastIndexOf("}");
		return end >= start ? part.substring(start, end) : part.substring(start);
	}

	/**
	 * Text to show: the memo, or a description of the status.
	 */
	String getMessage() {
		if (memo != null && memo.length() > 0) {
			return memo;
		}
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "正在处理中";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return "支付失败";
	}
}
