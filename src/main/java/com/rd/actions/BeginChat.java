package com.rd.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.widget.conversation.MessagesActivity;

/**
 * Starts a one-to-one chat. The argument is "user id,name", the value a visiting card stores for
 * its owner (getChatValue).
 */
public class BeginChat implements Action {

	/**
	 * The chat value of the logged-in user: "uid,display name".
	 */
	public static String getChatValue(AppContext ctx) {
		UserInfo user = AppContextAttachForStart.getInstance().getLoginInfo(ctx);
		String name = user == null ? "" : user.getShowName();
		if (name == null || name.length() == 0) {
			name = user == null ? "" : user.getNickname();
		}
		return AppContextAttachForStart.getInstance().getLoginUid() + "," + (name == null ? "" : name);
	}

	/**
	 * The text shown for a chat value: the name part, or the whole value when it has no name.
	 */
	public static String getDisplayText(String value) {
		if (value == null) {
			return "";
		}
		int comma = value.indexOf(',');
		if (comma < 0 || comma == value.length() - 1) {
			return value;
		}
		return value.substring(comma + 1);
	}

	@Override
	public void execute(Activity activity, Object eventSource) {
		if (eventSource == null || eventSource.toString().trim().length() == 0) {
			return;
		}
		String value = eventSource.toString().trim();
		int comma = value.indexOf(',');
		String uid = comma < 0 ? value : value.substring(0, comma);
		String name = comma < 0 ? "" : value.substring(comma + 1);
		Intent intent = new Intent(activity, MessagesActivity.class);
		Bundle b = new Bundle();
		b.putString("chattype", "p2p");
		b.putString("id", "");
		b.putString("othersideid", uid);
		b.putString("othersidename", name);
		intent.putExtras(b);
		activity.startActivity(intent);
	}
}
