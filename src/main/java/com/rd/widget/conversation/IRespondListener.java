package com.rd.widget.conversation;

import com.norletor.core.JsonCallback;
import com.norletor.util.JsonNode;

/**
 * Answer of a storage request that only succeeds or fails (send a file to a user or a group
 * folder). onSuccess gets Boolean.TRUE when the server accepted it; onFailure gets the error text
 * as message and as exception, with errorCode -1 because the storage service sends no code.
 */
public abstract class IRespondListener<T> implements JsonCallback {

	public abstract void onSuccess(T result);

	public abstract void onFailure(Throwable error, int errorCode, String message);

	@SuppressWarnings("unchecked")
	@Override
	public void exec(String error, JsonNode node) {
		if (error == null || error.trim().length() == 0) {
			onSuccess((T) Boolean.TRUE);
		} else {
			onFailure(new Exception(error), -1, error);
		}
	}
}
