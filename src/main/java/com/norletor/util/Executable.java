package com.norletor.util;

/**
 * A piece of work run later on the main thread (see ToastUtil.startTask).
 */
public interface Executable {
	void exec();
}
