/*
 * Runs one static method by reflection through ReflectionInvoker.invokeStaticByArgs, which takes
 * the parameter types from the arguments' runtime classes. It reports back to the handler: arg1 1
 * with the return value as obj, or arg1 -1 with a message text. An exception thrown by the method
 * itself is unwrapped to find a readable message. Any other failure gets one fixed text.
 */
package com.rd.common;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;

/**
 * 反射异步执行方法的线程代理。
 */
class ReflectInvokeTask implements Runnable {

    private final Class targetClass;

    private final String methodName;

    private final Object[] args;

    private final Handler handler;

    ReflectInvokeTask(final Class targetClass, final String methodName,
                      final Object[] args, final Handler handler) {
        this.targetClass = targetClass;
        this.methodName = methodName;
        this.args = args;
        this.handler = handler;
    }

    /**
     * Runs off the UI thread. Every outcome ends in a message to handler, so a waiting dialog
     * gets dismissed.
     */
    public void run() {
        try {
            // 反射调用指定方法
            final Object result = ReflectionInvoker.invokeStaticByArgs(
                    this.targetClass, this.methodName, this.args);
            // 成功消息
            Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.obj = result;
            // 发送执行结果
            this.handler.sendMessage(msg);
        } catch (final InvocationTargetException e) {
            String errorMessage = "";
            try {
                // InvocationTargetException 获取内部真实异常描述
                Throwable throwable = e;
                // Goes one level below the method's exception and uses its cause when there is
                // one. If the method threw X wrapping Y, Y's message is used; if X has no cause,
                // X's own.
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
            final Message msg = Message.obtain();
            msg.arg1 = -1;
            msg.obj = errorMessage;
            // 发送执行结果
            this.handler.sendMessage(msg);
        } catch (final Exception e) {
            // 失败消息
            final Message msg = Message.obtain();
            // Every other failure, such as a missing method or a null entry in args, gets this
            // same network text whatever the real cause.
            msg.arg1 = -1;
            msg.obj = "网络不给力！";
            // 发送执行结果
            this.handler.sendMessage(msg);
        }
    }
}
