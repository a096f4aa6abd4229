/*
 * Sends obj to the handler as a success message with arg1 1. The failure message, with arg1 -1 and
 * the text from AppException.getMsg or getMessage, goes out only if building or sending the first
 * one throws.
 */
package com.rd.common;

import android.os.Handler;
import android.os.Message;

import com.rd.base.AppException;

class PostResultTask implements Runnable {

    private final Object obj;

    private final Handler handler;

    PostResultTask(final Object obj, final Handler handler) {
        this.obj = obj;
        this.handler = handler;
    }

    public void run() {
        try {
            final Message msg = Message.obtain();
            msg.arg1 = 1;
            msg.obj = obj;
            handler.sendMessage(msg);
        } catch (final Exception e) {
            final Message msg = Message.obtain();
            msg.arg1 = -1;
            if (e != null) {
                if (e instanceof AppException) {
                    msg.obj = ((AppException) e).getMsg();
                } else {
                    msg.obj = e.getMessage();
                }
            }
            handler.sendMessage(msg);
        }
    }
}
