package com.rd.common;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;

/**
 * 反射异步执行方法的线程代理。
 */
class ReflectInvokeTask implements Runnable {

    private final Class localClass;

    private final String methodName;

    private final Object[] args;

    private final Handler localHandler;

    ReflectInvokeTask(final Class paramClass, final String methodName,
                      final Object[] args, final Handler localHandler) {
        this.localClass = paramClass;
        this.methodName = methodName;
        this.args = args;
        this.localHandler = localHandler;
    }

    /**
     * Runs off the UI thread. Every outcome ends in a message to localHandler, so a waiting dialog
     * gets dismissed.
     */
    public void run() {
        try {
            // 反射调用指定方法
            final Object localObject = ReflectionInvoker.invokeStaticByArgs(
                    this.localClass, this.methodName, this.args);
            // 成功消息
            Message localMessage = Message.obtain();
            // arg1 = 1 is the success marker that LoadingResultHandler and CallbackHandler test
            // for.
            localMessage.arg1 = 1;
            localMessage.obj = localObject;
            // 发送执行结果
            this.localHandler.sendMessage(localMessage);
        } catch (final InvocationTargetException e) {
            String errorMessage = "";
            try {
                // InvocationTargetException 获取内部真实异常描述
                Throwable throwable = e;
                // Prefers the cause of the exception the method threw, and otherwise uses that
                // exception itself. Example: a thrown RuntimeException wrapping an IOException
                // with message "timeout" reports "timeout".
                Throwable cause = e.getTargetException();
                if (cause != null) {
                    cause= cause.getCause();
                    if (cause == null) {
                        cause= e.getTargetException();
                    }
                }
                if (cause != null) {
                    throwable = cause;
                }
                if (throwable != null) {
                	errorMessage = throwable.getMessage();
                }

                // 通用提示消息
                if (errorMessage == null || "".equalsIgnoreCase(errorMessage)) {
                	errorMessage = "未知错误!";
                }
            } catch (Exception e2) {
            	errorMessage = "未知错误!";
            }
            // 失败消息
            final Message localMessage = Message.obtain();
            localMessage.arg1 = -1;
            localMessage.obj = errorMessage;
            // 发送执行结果
            this.localHandler.sendMessage(localMessage);
        } catch (final Exception e) {
            // 失败消息
            final Message localMessage = Message.obtain();
            localMessage.arg1 = -1;
            // Lookup, access and argument failures all end here and report the same fixed text.
            localMessage.obj = "网络不给力！";
            // 发送执行结果
            this.localHandler.sendMessage(localMessage);
        }
    }
}
