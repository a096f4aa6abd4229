package com.norletor.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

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


	/**
	 * Avatar address of a user (same as getHeadUrl).
	 */
	public static String getAvatarUrl(String userId) {
		return getHeadUrl(userId);
	}

	/**
	 * The code handed to the picture of the logged-in user: the avatar address of the uid.
	 */
	public static String encrypt(String uid) {
		return getHeadUrl(uid);
	}

	/** Same as getHeadUrl. */
	public static String getHead(String userId) {
		return getHeadUrl(userId);
	}

	/** Same as getHeadUrl. */
	public static String getUserPic(String userId) {
		return getHeadUrl(userId);
	}

	/**
	 * Picture that goes with an invitation from the user: the user's avatar.
	 */
	public static String getInviteCode(String userId) {
		return getHeadUrl(userId);
	}

	/**
	 * Page of the user that an invitation links to: siteUrl + "/User/Show?id=" + uid.
	 */
	public static String getInviteUrl(String userId) {
		return ServerConfig.siteUrl + "/User/Show?id=" + userId;
	}

	/**
	 * A server-relative picture path made absolute against siteUrl; absolute URLs are returned
	 * as they are.
	 */
	public static String toFullUrl(String path) {
		if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		return ServerConfig.siteUrl + (path.startsWith("/") ? "" : "/") + path;
	}

	/**
	 * Display name of the logged-in user when userId is that user, otherwise the id itself.
	 */
	public static String getUserNameById(String userId) {
		if (userId != null && userId.equals(com.norletor.core.LoginUtil.getLoginUid2())) {
			String name = com.norletor.core.LoginUtil.getLoginDisplayName();
			if (!isEmpty(name)) {
				return name;
			}
		}
		return userId;
	}

	/** Same as getSdkVersion. */
	public static int getSdkInt() {
		return getSdkVersion();
	}

	/** Same as showToast. */
	public static void showMessage(Context context, String message) {
		showToast(context, message);
	}

	/** Same as isSuccess: a null or empty error means success. */
	public static boolean isOk(String error) {
		return isSuccess(error);
	}

	/** Null, empty or only whitespace. */
	public static boolean isBlank(String str) {
		return CommonUtils.isBlank(str);
	}

	/** Same as startTask. */
	public static void runDelayed(Executable target, int sleepTime) {
		startTask(target, sleepTime);
	}

	/** Same as startTask. */
	public static void postDelayed(Executable target, int sleepTime) {
		startTask(target, sleepTime);
	}

	/** Same as formatRelativeTime. */
	public static String formatDate(Date dtObj) {
		return formatRelativeTime(dtObj);
	}

	/** Same as formatDateString. */
	public static String formatDate(String dtStr) {
		return formatDateString(dtStr);
	}

	/** Same as formatDateString. */
	public static String formatTime(String dtStr) {
		return formatDateString(dtStr);
	}

	/**
	 * Shows a short toast with the cleaned-up message (see MessageUtils.showToast).
	 */
	public static void showToast(Context context, String message) {
		MessageUtils.showToast(context, message);
	}

	/**
	 * Shows a short toast with the text of a string resource.
	 */
	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void show(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * Reuses one toast, so a new message replaces the one on screen.
	 */
	public static void show(Context context, String message, int duration) {
		ToastUtil2.showToast(context, message, duration);
	}

	/**
	 * Callbacks pass a null or empty error on success.
	 */
	public static boolean isSuccess(String error) {
		return isEmpty(error);
	}

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean isEqual(String str1, String str2) {
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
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
			int days = (int) ((dtObj.getTime() + now.getTimeZone().getOffset(dtObj.getTime())) / (24 * 60 * 60 * 1000));
			int days2 = (int) ((now.getTimeInMillis() + now.getTimeZone().getOffset(now.getTimeInMillis())) / (24 * 60 * 60 * 1000));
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

	/**
	 * Same as executeAsync.
	 */
	public static void execute(ValueSupplier target, ResultCallback callback) {
		executeAsync(target, callback);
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
