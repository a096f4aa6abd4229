/*
 * Single-method callback that receives the handler, the message, a Boolean flag and the row view.
 */
package com.rd.widget.conversation;

import android.view.View;

public interface OnItemDownload {
	void onDownloadSucc(HandlerObject handlerObject,
			MessageModel messageModel, Boolean flag, View convertView);
}
