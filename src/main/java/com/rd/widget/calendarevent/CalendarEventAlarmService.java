/*
 * Shows a reminder notification for a calendar event and then checks again a minute later. onStart
 * reads the event id from the intent's cid extra and starts a PollingThread. That thread takes the
 * service lock, stores the id in the shared cid field and takes a partial wake lock. It then calls
 * showNotification, which loads the event and posts the notification if the event exists. Either
 * way it passes a time one minute ahead to CalendarEvent.setAlarm, and finally it releases the
 * wake lock.
 */
package com.rd.widget.calendarevent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import com.rd.base.AppContext;
import com.rd.common.LogUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 定时通知服务
 */
public class CalendarEventAlarmService extends Service {
	private AppContext appContext;
	private NotificationManager mManager;
	/**
	 * This id is fixed, so each new reminder replaces the one already on screen instead of
	 * stacking beside it.
	 */
	public static final int NOTIFICATION_ID = 140506001;
	public static final String ACTION = "com.rd.widget.calendarevent.CalendarEventAlarmService";
	private Notification mNotification;
	/**
	 * Holds the event id for the current run. Each PollingThread sets it while holding the service
	 * lock, and showNotification reads it.
	 */
	private String cid;
	private int index = 0;
	PowerManager pm;
	int count = 0;
	/**
	 * Held from the moment a PollingThread acquires it until the finally block in
	 * showNotification, or onDestroy, releases it. It is set back to null after release.
	 */
	PowerManager.WakeLock wakeLock;

	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private static SimpleDateFormat sdfDate = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");

	// notifi初始化
	private void initNotifiManager() {
		mManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	}

	// 显示通知
	final void showNotification() {
		try {
			// 创建通知
			CalendarEvent calendarEvent = CalendarEvent.get(
					(AppContext) getApplication(), cid);
			// When no event is found nothing is posted, but the next check is still scheduled
			// below.
			if (calendarEvent != null) {

				Intent intent = new Intent(this, CalendarEventActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("id", calendarEvent.getId());
				intent.putExtras(bundle);

				mNotification = new Notification();
				mNotification.icon = R.drawable.ic_launcher;
				mNotification.tickerText = calendarEvent.getTitle();
				mNotification.defaults = Notification.DEFAULT_SOUND;
				mNotification.audioStreamType = -1;
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				mNotification.when = System.currentTimeMillis();

				// 创建要跳转的intent
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				// 设置Notification内容
				mNotification.setLatestEventInfo(this, getResources()
						.getString(R.string.schedule_alert),
						calendarEvent.getTitle(), contentIntent);
				// The PendingIntent always uses request code 0 with FLAG_UPDATE_CURRENT, so the
				// newest event id replaces the extras of any earlier tap target.
				mManager.notify(NOTIFICATION_ID, mNotification);
			}
			// 设置一个新的alarm
			Calendar currentTime = Calendar.getInstance();
			// 下一次激活时间为一分钟后
			currentTime.add(Calendar.MINUTE, 1);
			// This runs whether or not the event exists, so checks keep coming once a minute. For
			// example, a run at 09:00 passes 09:01.
			CalendarEvent.setAlarm(appContext, currentTime.getTime());
		} catch (SQLException e) {
			LogUtil.logException(e);
		} finally {
		// The release sits in finally so the CPU can sleep again even when the lookup throws.
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		} catch (Exception e) {
		}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		try {
			this.appContext = (AppContext) getApplicationContext();
			initNotifiManager();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
			super.onDestroy();
			System.out.println("Service:onDestroy");
		} catch (Exception e) {
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A restarted service can be handed a null intent. In that case no thread starts and
		// nothing is scheduled.
		if (intent == null) {
			return;
		}
		PollingThread thread = new PollingThread(intent.getExtras().get("cid").toString());
		thread.start();

	}

	private class PollingThread extends Thread {
		private final String threadCid;

		PollingThread(String cid) {
			this.threadCid = cid;
		}

		@Override
		public void run() {
			// Locking on the service stops another start from overwriting cid or wakeLock before
			// this run's showNotification finishes.
			synchronized (CalendarEventAlarmService.this) {
			try {
				cid = threadCid;
				// 获取唤醒锁，保持CPU运行
			   	pm = (PowerManager)getSystemService(Context.POWER_SERVICE);     
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CEASWackLock");
				if (wakeLock != null)
					wakeLock.acquire();
				showNotification();
			}   
			catch (Exception e) {
				LogUtil.logException(e);
			}
			}
		}
	}

}
