package com.rd.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rd.widget.conversation.MessageHistoryActivity;

/**
 * Opens the chat history of a group. The argument is {qunid, group name}.
 */
public class OpenQunHistory implements Action {

	@Override
	public void execute(Activity activity, Object eventSource) {
		String[] args = (String[]) eventSource;
		Intent intent = new Intent(activity, MessageHistoryActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("chattype", "qun");
		bundle.putString("othersideid", args[0]);
		bundle.putString("othersidename", args[1]);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
