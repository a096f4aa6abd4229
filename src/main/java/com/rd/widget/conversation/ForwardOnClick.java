/*
 * Opens the contact chooser in selector mode to forward a message, closes the popup, and sets
 * adapter.sendforwardbool to mark that a forward was started.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rd.widget.contactor.ContactorChooserActivity;

final class ForwardOnClick implements View.OnClickListener {
	final MessageAdapter adapter;

	ForwardOnClick(MessageAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.mActivity, ContactorChooserActivity.class);
		Bundle b = new Bundle();
		b.putString("type", "SELECTOR");
		intent.putExtras(b);
		adapter.mActivity.startActivity(intent);
		adapter.popupWindow.dismiss();
		adapter.popupWindow = null;
		// 返回留言和转发内容标记
		adapter.sendforwardbool = true;
	}
}
