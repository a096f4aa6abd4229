/*
 * Static helpers for formatting numbers, sizes and dates, checking and padding strings, converting
 * Chinese text and closing streams. Date helpers take per-thread SimpleDateFormat instances from
 * the holder classes; parseDateTime is the parsing step that isDayOffsetFrom and friendlyTime
 * build on. Several helpers catch exceptions and return an empty or default value instead of
 * throwing.
 */
package com.rd.common;

import com.spreada.utils.chinese.ZHConverter;

import java.text.Collator;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // 邮箱校验正则表达式

	/**
	 * Created once when the class loads and shared by every convertChinese call.
	 */
	private static ZHConverter converter = ZHConverter
			.getInstance(1);

	/**
	 * Each ThreadLocal gives every thread its own SimpleDateFormat, since that class keeps mutable
	 * state while parsing and formatting.
	 */
	public final static ThreadLocal dateTimeFormat = new DateTimeFormatHolder();
	private final static ThreadLocal dateFormat = new DateFormatHolder();
	private final static ThreadLocal timeFormat = new TimeFormatHolder();
	private final static ThreadLocal monthDayFormat = new MonthDayFormatHolder();

	/**
	 * For example, 1234.5 formats as 1,234.50.
	 */
	public final static DecimalFormat decimalFormat = new DecimalFormat(
			"###,##0.00");

	/** 把数字格式化成金额 */
	public static String formatNumber(double number) { // 格式化
		return decimalFormat.format(number);
	}

	public static String formatFileSize(long totalBytes) {
		// Each step divides by 1000 and appends a suffix, with values under 1000 printed as they
		// are with K: 999 gives 999K, 1500 gives 1.50M, 2048000 gives 2.00G.
		return totalBytes >= 1048576000 ? (""
				+ decimalFormat.format(totalBytes / 1048576000.0) + "T")
				: totalBytes >= 1024000 ? (""
						+ decimalFormat.format(totalBytes / 1024000.0) + "G")
						: totalBytes >= 1000 ? (""
								+ decimalFormat.format(totalBytes / 1000.0) + "M")
								: totalBytes + "K";
	}

	/**
	 * 在字符串补零
	 * 
	 * @param strSrc
	 *            原字符串
	 * @param fmtLength
	 *            字符格式化长度
	 * @param charToFill
	 *            需要补的字符
	 * @return String
	 */
	public static String padLeft(String strSrc, int fmtLength, String charToFill) {
		try {
			StringBuilder sb = new StringBuilder();
			// A null strSrc throws here and is caught, giving an empty string.
			int strLen = strSrc.length();
			if (strLen < fmtLength) {
				// charToFill is appended once per missing position, so a longer fill makes the
				// result exceed fmtLength; padLeft("7", 3, "0") gives "007".
				for (int n = strLen; n < fmtLength; n++) {
					sb.append(charToFill);
				}
				sb.append(strSrc);
				return sb.toString();
			} else {
				return strSrc;
			}
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 把字符串数组转成含有“,”号（｜、；等等）分割的字串符
	 * 
	 * @param s
	 *            字符串数组
	 * @param divChar
	 *            分割符号
	 * @return
	 */
	public static String join(String[] s, String divChar) {
		String result = "";
		try {
			StringBuilder sb = new StringBuilder();
			// A null or empty array, or a null divChar, yields ""; null elements are appended as
			// the text "null", and join({"a","b"}, ",") gives "a,b".
			if (s != null && s.length != 0) {
				if (divChar != null) {
					int n = s.length;
					for (int i = 0; i < n; i++) {
						sb.append(s[i]);
						if (i < (n - 1)) {
							sb.append(divChar);
						}
					}
				}
				return sb.toString();
			}
			result = sb.toString();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 解析日期格式
	 * 
	 * @param dateValue
	 * @return
	 */
	public static Date parseDateTime(String dateValue) {
		Date time = null;
		try {
			// Uses yyyy-MM-dd HH:mm:ss, so text without a time part fails to parse and gives null;
			// a null argument is not caught.
			time = ((SimpleDateFormat) dateTimeFormat.get()).parse(dateValue);
		} catch (ParseException e) {
			time = null;
		}
		return time;
	}

	/**
	 * Same as parseDateTime.
	 */
	public static Date parseDate(String dateValue) {
		return parseDateTime(dateValue);
	}

	/**
	 * Same as isDayOffsetFrom.
	 */
	public static boolean isDayOffset(String dateTime, int offset) {
		return isDayOffsetFrom(dateTime, offset);
	}

	/**
	 * null and the text "null" become ""; other text is returned trimmed.
	 */
	public static String clearNull(String str) {
		if (str == null || "null".equals(str.trim())) {
			return "";
		}
		return str.trim();
	}

	/**
	 * 判断是否是几天前的时间值
	 * 
	 * @param dateTime
	 * @param offset
	 * @return
	 */
	public static boolean isDayOffsetFrom(String dateTime, int offset) {
		boolean flag = false;
		Date value = parseDateTime(dateTime);
		Calendar calendar = new GregorianCalendar();
		Date now = new Date();
		calendar.setTime(now);
		// offset is added in days to the current time, so -1 tests for yesterday and 0 for today.
		if (offset != 0) {
			calendar.add(Calendar.DAY_OF_MONTH, offset);
		}
		now = calendar.getTime();

		// Only the yyyy-MM-dd text is compared, so the time of day is ignored; unparseable input
		// gives false.
		if (value != null) {
			if (((SimpleDateFormat) dateFormat.get()).format(now).equals(
					((SimpleDateFormat) dateFormat.get()).format(value))) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 把时间值转成友好的显示格式（几分钟前、几小时前、昨天等）
	 * 
	 * @param dateVal
	 * @return
	 */
	public static String friendlyTime(String dateVal) {
		String timeStr = "";
		Date date = parseDateTime(dateVal);
		if (date == null) {
			timeStr = "";
		} else {
			Calendar cal = Calendar.getInstance();
			String currDate = ((SimpleDateFormat) dateFormat.get()).format(cal
					.getTime());
			String setDate = ((SimpleDateFormat) dateFormat.get())
					.format(date);

			// For the same calendar day, 90 minutes earlier gives hours 1 and "1小时前", while 30
			// minutes gives "30分钟前"; Math.max turns 0 minutes into 1.
			if (currDate.equals(setDate)) {
				int hours = (int) ((cal.getTimeInMillis() - date.getTime()) / (3600000));
				if (hours == 0) {
					long mins = (cal.getTimeInMillis() - date.getTime()) / (60000);
					timeStr = Math.max(mins, 1) + "分钟前";
				} else {
					timeStr = hours + "小时前";
				}
			} else {
				// Adding the zone offset before dividing by 86400000 makes the two values count
				// local days, so subDays is the number of local midnights between them.
				long setDateTick = (date.getTime() + cal.getTimeZone().getOffset(date.getTime())) / (24 * 60 * 60 * 1000); // 毫秒数转成天数
				long currDateTick = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / (24 * 60 * 60 * 1000);
				int subDays = (int) (currDateTick - setDateTick);
				if (subDays == 0) { // 按天数计算为同一天
					int hours = (int) ((cal.getTimeInMillis() - date.getTime()) / (3600000));
					if (hours == 0) {
						long mins = (cal.getTimeInMillis() - date.getTime()) / (60000);
						timeStr = Math.max(mins, 1) + "分钟前";
					} else {
						timeStr = hours + "小时前";
					}
				} else if (subDays == 1) { // 昨天
					timeStr = "昨天 " + ((SimpleDateFormat) timeFormat.get()).format(date);
				} else if (subDays == 2) {
					timeStr = "前天 " + ((SimpleDateFormat) timeFormat.get()).format(date);
				} else {
					// Differences above two days, and negative ones, compare the first four
					// characters, the year of yyyy-MM-dd, to choose MM-dd for the same year or the
					// full date otherwise.
					if (currDate.substring(0, 4)
							.equals(setDate.substring(0, 4))) {
						timeStr = ((SimpleDateFormat) monthDayFormat.get())
								.format(date);
					} else {
						timeStr = ((SimpleDateFormat) dateFormat.get()).format(date);
					}
				}
			}
		}
		return timeStr;
	}

	/**
	 * 检查是否为空字符串
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		boolean isBlank = false;
		// True for null, "", any case of "null", and text made only of spaces, tabs, CR and LF;
		// the first other character returns false.
		if (str == null || "".equals(str)) {
			return true;
		}

		if ("null".equals(str.toLowerCase())) {
			return true;
		}

		int strLen = str.length();

		for (int i = 0; i < strLen; i++) {
			char c = str.charAt(i);
			if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
				isBlank = true;
			} else {
				isBlank = false;
				return isBlank;
			}
		}
		return isBlank;
	}

	/**
	 * 检查邮箱地址格式是否正确
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmail(String str) {
		boolean result = false;
		if (str != null && str.trim().length() != 0) {
			// The untrimmed string must match the whole pattern, so leading or trailing spaces
			// make it fail.
			result = EMAIL_PATTERN.matcher(str).matches();
		}
		return result;
	}

	/**
	 * 解析得到 Long 类型，或发生异常时为 0
	 * 
	 * @param idStr
	 * @return
	 */
	public static long parseLongOrZero(String idStr) {
		long resultVal = 0;
		try {
			// Null, blank or out-of-range text all give 0, so a failure cannot be told apart from
			// a parsed "0".
			resultVal = Long.parseLong(idStr);
		} catch (Exception e) {
			resultVal = 0;
		}
		return resultVal;
	}

	/**
	 * 解析得到 Boolean 类型
	 * 
	 * @param b
	 * @return
	 */
	public static boolean parseBooleanSafe(String b) {
		boolean result = false;
		try {
			// True only for "true" in any letter case; null and all other text give false.
			result = Boolean.parseBoolean(b);
		} catch (Exception e) {
			result = false;
		}

		return result;
	}
	/**
	 * 把String型的数字格式化成千分位
	 * @param number
	 * @return
	 */
	public static String formatThousands(String number) {
		String head = null;
		String tail = null;
		// Only a dot after the first character splits off a fraction part.
		int dotPos = number.indexOf(".");
		
		if (dotPos > 0) {
			head = number.substring(0, dotPos);
			tail = number.substring(dotPos);
		} else {
			head = number;
		}
		// The sign is removed before grouping and put back afterwards so no comma lands next to
		// it.
		int negtive = head.indexOf("-") == 0 ? 1 : 0;
		head = negtive == 1 ? head.substring(1) : head;
		StringBuffer sb = new StringBuffer(head);
		// Inserting from the right keeps earlier positions valid: "-1234567.5" gives head 1234567,
		// commas at 4 then 1 give 1,234,567, and tail and sign make -1,234,567.5; three digits or
		// fewer return the input unchanged.
		if (sb.length() > 3) {
			int eveEnd = sb.length() - 3;
			while (eveEnd > 0) {
				sb.insert(eveEnd, ",");
				eveEnd -= 3;
			}
			if (dotPos > 0) {
				sb.append(tail);
			}
			if (negtive == 1) {
				sb.insert(0, "-");
			}
			return sb.toString();
		}
		return number;
	}
	/**
	 * 繁体转简体
	 * @param s
	 * @return
	 */
	public static String convertChinese(String s){
		try {
			// Any conversion failure returns the input unchanged.
			s=converter.convert(s);
		} catch (Exception e) {
		}
	    return s;
	}
	/**
	 * 手机号码有效性验证
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static boolean isPhoneNumber(String phoneNumber) {
		if(isBlank(phoneNumber)){
			return false;
		}
		// Accepts exactly 11 digits starting with 13 to 19; the pattern is compiled on each call.
		String expression = "^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}
	/**
	 * 获取首字母
	 * @param chsStr
	 * @return
	 */
	public static String getInitials(String chsStr){
		// Without Chinese collation support the input is returned as it is.
		if(!Arrays.asList(Collator.getAvailableLocales()).contains(Locale.CHINA)){
		     return chsStr;
		   }
		ArrayList<PinyinToken> aToks = PinyinTokenizer.getInstance().tokenize(chsStr);
		// A null or empty token list also returns the input unchanged.
		if(aToks==null || aToks.size()==0 ){
		    return chsStr;
		}
		StringBuffer stbuffer = new StringBuffer();
		for(PinyinToken token:aToks){
		    // 类型 2 的记号取拼音首字母，其余记为 #
		    if(token.type == PinyinToken.PINYIN){
		          stbuffer.append(token.pinyin.charAt(0));
		     }else{
		         stbuffer.append("#");
		      }
		}
		return stbuffer.toString();
	}

	/** Closes c when it is set; a failure to close is logged. */
	public static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (java.io.IOException e) {
				LogUtil.logException(e);
			}
		}
	}
}
