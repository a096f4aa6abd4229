package com.norletor.util;

import com.rd.base.AppException;

/**
 * Produces a value on a background thread (see ToastUtil.executeAsync).
 */
public interface ValueSupplier {
	Object getValue() throws AppException;
}
