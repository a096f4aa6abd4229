package com.rd.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norletor.util.TaskExecutor;
import com.norletor.util.iface.IProguardReflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射执行工具类。
 */
public class ReflectionInvoker implements IProguardReflect {

	/**
	 * Result callback that receives the result as the obj of a Message.
	 */
	public abstract static class RefletionCallbackHandler extends ResultCallback {

		public abstract void handler(Message msg);

		@Override
		public void callBack(final Object result) {
			Message msg = Message.obtain();
			msg.obj = result;
			handler(msg);
		}
	}

	/**
	 * 反射执行指定静态方法，发生异常时抛出异常。
	 * 
	 * @param targetClass
	 *            执行类 Class。
	 * @param methodName
	 *            方法名称。
	 * @param paramTypes
	 *            参数类型。
	 * @param args
	 *            参数
	 * @return 调用返回结果。
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static Object invokeStatic(final Class targetClass,
			final String methodName, final Class[] paramTypes,
			final Object[] args) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		// getMethod finds public methods only and needs the exact parameter types; invoke with a
		// null receiver requires a static method. Any failure is logged, then rethrown unchanged
		// to the caller.
		try {
			Method method = targetClass.getMethod(methodName, paramTypes);
			return method.invoke(null, args);
		} catch (final Exception e) {
			LogUtil.logException(e);
			throw e;
		}
	}

	/**
	 * 直接通过参数类型创建 Class[] 数组，并反射调用静态方法，发生异常时抛出异常。
	 * 
	 * @param targetClass
	 *            执行类对应的 Class。
	 * @param methodName
	 *            方法名称。
	 * @param args
	 *            执行参数值，Class 类型将根据此构造。
	 * @return 调用返回值，可能是任意类型。
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static Object invokeStaticByArgs(final Class targetClass,
			final String methodName, final Object[] args)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		try {
			// Parameter types come from each argument's runtime class, so they must equal the
			// declared types exactly. An Integer argument finds a method taking Integer, not int,
			// and a subclass argument does not match a superclass parameter. A null element throws
			// before the lookup, and an empty array looks up a no-argument method.
			final Class[] paramTypes = new Class[args.length];
			for (int i = 0, a = args.length; i < a; i++) {
				paramTypes[i] = args[i].getClass();
			}
			return invokeStatic(targetClass, methodName, paramTypes, args);
		} catch (final Exception e) {
			LogUtil.logException(e);
			throw e;
		}
	}

	/**
	 * 反射执行方法（带进度框）。
	 * 
	 * @param context
	 *            上下文。
	 * @param targetClass
	 *            执行类。
	 * @param methodName
	 *            方法名。
	 * @param args
	 *            参数。
	 * @param resultCallback
	 *            执行结果回调。
	 */
	public static void invokeWithLoading(final Context context,
			final Class targetClass, final String methodName,
			final Object[] args, final ResultCallback resultCallback) {
		// Always shows a cancelable dialog with the default loading text. No error callback is
		// given, so failures are shown as a toast.
		invokeWithLoadingCallbacks(context, targetClass, methodName, args,
				Boolean.valueOf(true), true, context.getResources().getString(
						R.string.loading_message), resultCallback,
				null);
	}

	/**
	 * 反射执行方法（带进度框）。
	 * 
	 * @param context
	 *            上下文。
	 * @param targetClass
	 *            执行类。
	 * @param methodName
	 *            方法名。
	 * @param args
	 *            参数。
	 * @param showLoading
	 *            是否加载中对话框。
	 * @param showMessage
	 *            进度框信息。
	 * @param resultCallback
	 *            执行结果回调。
	 */
	public static void invokeWithLoadingMessage(final Context context,
			final Class targetClass, final String methodName,
			final Object[] args, final Boolean showLoading,
			final String showMessage, final ResultCallback resultCallback) {
		// The dialog stays cancelable, and errors fall back to a toast because no error callback
		// is passed.
		invokeWithLoadingOptions(context, targetClass, methodName, args,
				showLoading, true, showMessage, resultCallback);
	}

	/**
	 * 反射执行方法（带进度框）。
	 * 
	 * @param context
	 *            上下文。
	 * @param targetClass
	 *            执行类。
	 * @param methodName
	 *            方法名。
	 * @param args
	 *            参数。
	 * @param showLoading
	 *            是否加载中对话框。
	 * @param canCancel
	 *            加载中对话框是否可取消。
	 * @param showMessage
	 *            进度框信息。
	 * @param resultCallback
	 *            执行结果回调。
	 */
	public static void invokeWithLoadingOptions(final Context context,
			final Class targetClass, final String methodName,
			final Object[] args, final Boolean showLoading,
			final boolean canCancel, final String showMessage,
			final ResultCallback resultCallback) {
		invokeWithLoadingCallbacks(context, targetClass, methodName, args,
				showLoading, canCancel, showMessage, resultCallback, null);
	}

	/**
	 * Same as invokeWithLoadingCallbacks.
	 */
	public static void invokeWithLoadingOptions(final Context context,
			final Class targetClass, final String methodName,
			final Object[] args, final Boolean showLoading,
			final boolean canCancel, final String showMessage,
			final ResultCallback resultCallback,
			final ResultCallback errorCallback) {
		invokeWithLoadingCallbacks(context, targetClass, methodName, args,
				showLoading, canCancel, showMessage, resultCallback, errorCallback);
	}

	/**
	 * 反射执行方法（带进度框与错误异常回调）。
	 * 
	 * @param context
	 *            上下文。
	 * @param targetClass
	 *            执行类。
	 * @param methodName
	 *            方法名。
	 * @param args
	 *            参数。
	 * @param showLoading
	 *            是否加载中对话框。
	 * @param canCancel
	 *            加载中对话框是否可取消。
	 * @param showMessage
	 *            进度框信息。
	 * @param resultCallback
	 *            执行结果回调。
	 * @param errorCallback
	 *            执行错误回调。
	 */
	public static void invokeWithLoadingCallbacks(final Context context,
			final Class targetClass, final String methodName,
			final Object[] args, final Boolean showLoading,
			final boolean canCancel, final String showMessage,
			final ResultCallback resultCallback,
			final ResultCallback errorCallback) {
		// Must run on a thread with a Looper, normally the UI thread, because the dialog and the
		// Handler are created here and results come back on this thread. Any exception at this
		// level is swallowed, so the task simply never starts.
		try {
			ProgressDialog loadingDialog = null;
			// showLoading is unboxed here; a null value throws, and the outer catch drops the
			// whole call.
			if (showLoading) {
				loadingDialog = new ProgressDialog(context);
			}
			try {
				// 附加显示信息
				if (showLoading) {
					LogUtil.logError("showLoading : " + showLoading);
					// 不可取消
					if (!canCancel) {
						loadingDialog.setCancelable(false);
					}
					// 设置提示信息
					if (showMessage != null
							&& !"".equalsIgnoreCase(showMessage)) {
						loadingDialog.setMessage(showMessage);
					} else {
						// A null or empty showMessage falls back to the default loading text.
						loadingDialog.setMessage(context.getResources()
								.getString(R.string.loading_message));
					}
					// The dialog is shown before the task is queued, so the handler finds it open
					// unless the user cancelled it first.
					loadingDialog.show();
				}
			} catch (final Exception e) {
				// If the dialog cannot be shown, the error is toasted, but the invocation below
				// still runs without a visible dialog.
				try {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					MessageUtils.showToast(context, e.getMessage());
				} catch (Exception e2) {
				}
			}

			// Created on the calling thread, so the dialog dismissal and callbacks run there once
			// the background call finishes.
			final Handler handler = new LoadingResultHandler(loadingDialog,
					resultCallback, errorCallback, context);
			TaskExecutor.getInstance().execute(
					new ReflectInvokeTask(targetClass, methodName, args, handler));
		} catch (final Exception e) {
		}
	}

	/**
	 * 
	 * 异步调用返回结果。
	 * 
	 * @param handler
	 *            返回结果 Handler。
	 * @param retVal
	 *            异步调用返回结果。
	 */
	public static void postResult(final Handler handler, final Object retVal) {
		// Sends retVal as a success message with arg1 = 1 from a background thread; the handler's
		// own thread runs the callback.
		TaskExecutor.getInstance().execute(new PostResultTask(retVal, handler));
	}

	/**
	 * The returned handler passes on successes only, and it must be created on a Looper thread.
	 */
	public static Handler createCallbackHandler(final ResultCallback resultCallback) {
		return new CallbackHandler(resultCallback);
	}
}
