package com.rd.base;

import java.io.File;
import java.io.FileWriter;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.httpclient.HttpException;

import com.rd.common.LogUtil;

/**
 * 应用异常：网络、HTTP、IO、运行时错误的统一封装
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final byte TYPE_NETWORK = 0x01;
	public static final byte TYPE_SOCKET = 0x02;
	public static final byte TYPE_HTTP_CODE = 0x03;
	public static final byte TYPE_HTTP_ERROR = 0x04;
	public static final byte TYPE_IO = 0x06;
	public static final byte TYPE_RUN = 0x07;

	private byte type;
	private int code;

	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public byte getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		switch (type) {
		case TYPE_HTTP_CODE:
			return "服务器错误(" + code + ")";
		case TYPE_SOCKET:
			return "网络连接超时，请重试";
		case TYPE_NETWORK:
		case TYPE_HTTP_ERROR:
		case TYPE_IO:
		case TYPE_RUN:
		default:
			Throwable c = getCause();
			if (c instanceof UnknownHostException
					|| c instanceof ConnectException) {
				return "网络不给力，请重试！";
			}
			return c != null && c.getMessage() != null ? c.getMessage()
					: "未知错误";
		}
	}

	public static String getMsg(Exception e) {
		if (e instanceof AppException) {
			return ((AppException) e).getMsg();
		}
		return e == null || e.getMessage() == null ? "未知错误" : e.getMessage();
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	public static AppException socket(Exception e) {
		return new AppException(TYPE_SOCKET, 0, e);
	}

	public static AppException io(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (e instanceof SocketTimeoutException) {
			return socket(e);
		}
		return new AppException(TYPE_IO, 0, e);
	}

	public static AppException network(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException) {
			return new AppException(TYPE_NETWORK, 0, e);
		} else if (e instanceof HttpException) {
			return http(e);
		} else if (e instanceof SocketTimeoutException) {
			return socket(e);
		}
		return new AppException(TYPE_NETWORK, 0, e);
	}

	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

	/** 追加一行日志到应用目录下的 log/<name>.txt */
	public static void saveLog(String msg, String name) {
		try {
			File dir = new File(AppContext.getAppContext().getFilesDir(), "log");
			dir.mkdirs();
			FileWriter w = new FileWriter(new File(dir, name + ".txt"), true);
			try {
				w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()) + " " + msg + "\n");
			} finally {
				w.close();
			}
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
