/*
 * Shows short messages to the user as toasts and alert dialogs. The three toast methods share one
 * clean-up step: a null message becomes 网络不给力 and exception class prefixes are removed, so
 * exception messages can be passed in directly; they differ in how the toast is built, its
 * duration and its position.
 */
package com.rd.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.norletor.util.ToastUtil;

import java.util.regex.Pattern;

public class MessageUtils {

	/**
	 * Matches a number in square brackets, such as [12], capturing the digits.
	 */
	private static Pattern bracketNumberPattern = Pattern.compile("\\[{1}([0-9]\\d*)\\]{1}");

	public static void doNothing(Context context) {
	}

	/**
	 * 弹出提示信息
	 * 
	 * @param context
	 * @param message
	 */
	public static void showToast(Context context, String message) {
		if (message == null) {
			message = "网络不给力";
		}
		// "java.lang.Exception:" is removed with its colon, but the NullPointerException name is
		// removed without one, so a colon after it stays.
		message = message.replace("java.lang.Exception:", "");
		message = message.replace("java.lang.NullPointerException", "");
		// Goes through ToastUtil with a short duration, while showToastWithDuration builds the
		// Toast directly.
		ToastUtil.show(context, message, Toast.LENGTH_SHORT);
	}

	/**
	 * 弹出提示信息，使用指定的持续时间
	 * 
	 * @param context
	 * @param message
	 * @param duration
	 *            持续长度,Toast中Toast.LENGTH_SHORT或Toast.LENGTH_LONG两种
	 */
	public static void showToastWithDuration(Context context, String message,
			int duration) {
		if (message == null) {
			message = "网络不给力";
		}
		message = message.replace("java.lang.Exception:", "");
		message = message.replace("java.lang.NullPointerException", "");
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * 显示对话框
	 * 
	 * @param context
	 * @param title
	 * @param contentMessage
	 * @param listener
	 */
	public static void showDialog(Context context, String title,
			String contentMessage, DialogInterface.OnClickListener listener) {
		// The listener runs for the single 确定 button; a null listener leaves only the default
		// dismiss.
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(contentMessage).setPositiveButton("确定", listener)
				.show();
	}

	/**
	 * 窗口中央弹出消息提示
	 * 
	 * @param context
	 * @param message
	 */
	public static void showCenteredToast(Context context, String message,
			boolean warning) {
		if (message == null) {
			message = "网络不给力";
		}
		message = message.replace("java.lang.Exception:", "");
		message = message.replace("java.lang.NullPointerException", "");
		Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// Centers the toast with zero offset instead of the default position.
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/**
	 * 显示消息对话框
	 * 
	 * @param context
	 * @param contentMessage
	 */
	public static void showMessageDialog(Context context, String contentMessage) {
		// EmptyClickListener makes the button only close the dialog.
		new AlertDialog.Builder(context).setMessage(contentMessage)
				.setPositiveButton("确定", new EmptyClickListener()).show();
	}
}
