package com.rd.widget.contactor;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.rd.base.AppContext;
import com.rd.common.LogUtil;
import com.rd.widget.conversation.MessagesActivity;

/**
 * Status bar notices. Kind 1 is a new message in the conversation "whose" (type "p2p" or "qun"):
 * tapping opens that conversation, and MessagesActivity removes the notice when it opens WHOSE.
 * Kind 2 is an account notice (e.g. logged in elsewhere): tapping starts the app again.
 */
public class NoticeUtil {

	/** Conversation of the message notice now shown, "NONE" when there is none. */
	public static String WHOSE = "NONE";

	/** Id of the message notice; MessagesActivity cancels this id. */
	public static final int MESSAGE_NOTICE_ID = 140506002;

	public static final int ACCOUNT_NOTICE_ID = 140506001;

	private static final String CHANNEL_ID = "notice";

	public static void notice(AppContext context, String title, String content, int kind, String whose, String type) {
		try {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知",
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			Intent intent;
			int id;
			if (kind == 1) {
				intent = new Intent(context, MessagesActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("chattype", type);
				if ("qun".equals(type)) {
					bundle.putString("qunid", whose);
					bundle.putString("qunname", title);
				} else {
					bundle.putString("othersideid", whose);
					bundle.putString("othersidename", title);
				}
				intent.putExtras(bundle);
				id = MESSAGE_NOTICE_ID;
				WHOSE = whose;
			} else {
				intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				if (intent == null) {
					intent = new Intent();
				}
				id = ACCOUNT_NOTICE_ID;
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL_ID)
					: new Notification.Builder(context);
			builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(content).setTicker(content)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(pendingIntent)
					.setDefaults(Notification.DEFAULT_ALL);
			manager.notify(id, builder.build());
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}
}
