package com.norletor.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rd.common.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ToastUtil {

	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getHeadUrl(String userId) {
		return "http://master.example/client/Person_getHead?userid="
				+ userId + "&type=small";
	}


	private static final ThreadLocal dateTimeFormat = new DateTimeFormatHolder();
	private static final ThreadLocal timeFormat = new TimeFormatHolder();
	private static final ThreadLocal monthDayFormat = new MonthDayFormatHolder();
	private static final ThreadLocal dateFormat = new DateFormatHolder();

	public static String formatRelativeTime(Date dtObj) {
		if (dtObj == null)
			return "";
		String str = "";
		Calendar now = Calendar.getInstance();
		String today = ((SimpleDateFormat) dateFormat.get()).format(now
				.getTime());
		String dt = ((SimpleDateFormat) dateFormat.get()).format(dtObj);
		if (today.equals(dt)) {
			int hours = (int) ((now.getTimeInMillis() - dtObj.getTime()) / (60 * 60 * 1000));
			if (hours == 0) {
				str = Math.max((now.getTimeInMillis() - dtObj.getTime())
						/ (60 * 1000), 1)
						+ "分钟前";
			} else {
				str = hours + "小时前";
			}
		} else {
			int days = (int) (dtObj.getTime() / (24 * 60 * 60 * 1000));
			int days2 = (int) (now.getTimeInMillis() / (24 * 60 * 60 * 1000));
			int diff = days2 - days;
			if (diff == 0) {
				int hours = (int) ((now.getTimeInMillis() - dtObj.getTime()) / (60 * 60 * 1000));
				if (hours == 0) {
					str = Math.max((now.getTimeInMillis() - dtObj.getTime())
							/ (60 * 1000), 1)
							+ "分钟前";
				} else {
					str = hours + "小时前";
				}
			} else if (diff == 1) {
				str = "昨天 " + ((SimpleDateFormat) timeFormat.get()).format(dtObj);
			} else if (diff == 2) {
				str = "前天 " + ((SimpleDateFormat) timeFormat.get()).format(dtObj);
			} else if (today.substring(0, 4).equals(dt.substring(0, 4))) {
				str = ((SimpleDateFormat) monthDayFormat.get()).format(dtObj);
			} else {
				str = ((SimpleDateFormat) dateFormat.get()).format(dtObj);
			}
		}
		return str;
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		try {
			// 关闭软键盘
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	public static void showErrorToast(Context context, String msg) {
		try {
			if (msg == null) {
				msg = "网络不给力";
			}
			msg = msg.replace("java.lang.Exception:", "");
			msg = msg.replace("java.lang.NullPointerException", "");
			ToastUtil2.showToast(context, msg, Toast.LENGTH_SHORT);
				
		} catch (Exception ignor) {
		}
	}

	public static void startTask(Executable target, int sleepTime) {
		ExecCallbackHandler execCallbackHandler = new ExecCallbackHandler(
				target);
		Thread thread = new Thread(new SleepThenSendRunnable(sleepTime,
				execCallbackHandler));
		thread.start();
	}

	public static void executeAsync(ValueSupplier target, ResultCallback callback) {
		ResultCallbackHandler resultCallbackHandler = new ResultCallbackHandler(
				callback);
		TaskExecutor.getInstance().executeInBackground(
				new TaskRunnable(target, resultCallbackHandler));
	}

	public static boolean isEmpty(String str) {
		return null == str || "".equals(str);
	}

	public static boolean safeEquals(Object str1, Object str2) {
		try {
			return str1.equals(str2);
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean safeEqualsIgnoreCase(String str1, String str2) {
		try {
			return str1.equalsIgnoreCase(str2);
		} catch (Exception e) {
			return false;
		}
	}

	public static void showKeyboard(Activity activity, EditText editText) {

		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (editText.getText().length() == 0) {
				editText.requestFocus();
			}
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	public static Date parseDate(String dtStr) {
		Date result = null;
		try {
			result = ((SimpleDateFormat) dateTimeFormat.get()).parse(dtStr);
		} catch (Exception e) {
			result = new Date(10, 1, 1);
		}
		return result;
	}

	public static String formatDateString(String dtStr) {
		Date result = parseDate(dtStr);
		return formatRelativeTime(result);
	}
}
