package com.rd.common;

/**
 * 结果回调。
 */
public abstract class ResultCallback {

	/**
	 * 回调结果。
	 * 
	 * @param result
	 *            异步调用返回结果。
	 */
	public abstract void callBack(final Object result);

}
