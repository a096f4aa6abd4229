package com.rd.widget.conversation;

import com.norletor.core.Callback;

/**
 * Answer of an API call seen as text: onSuccess gets the result as a string (null when the server
 * returned nothing), onFailure the error text, as message and as exception, with errorCode -1.
 */
public abstract class IApiStringCallBack implements Callback<Object> {

	public abstract void onSuccess(String result);

	public abstract void onFailure(Throwable t, int errorNo, String strMsg);

	@Override
	public void exec(String error, Object obj) {
		if (error == null || error.trim().length() == 0) {
			onSuccess(obj == null ? null : obj.toString());
		} else {
			onFailure(new Exception(error), -1, error);
		}
	}
}
