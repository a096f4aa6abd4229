/*
 * Android service that keeps one MQTT push connection open for the logged-in user and processes
 * what arrives over it. START, STOP, KEEP_ALIVE and RECONNECT intents, sent by the static action
 * methods and by AlarmManager, reach onStart and drive start, stop, keepAlive and
 * reconnectIfNecessary. connect builds an MQTTConnection on a background thread and reports the
 * outcome to handler1, which either resends pending messages or schedules a backed-off retry.
 * mStarted, mConnection, mqttClient and connectState are shared with MQTTConnection and
 * MessageHandler. Fetched messages flow getMessages → MessageHandler code 5 → messageNewModelDeal,
 * while two one-second timers walk the pending-send and read-and-delete lists.
 */
package com.rd.widget.conversation;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;
import com.norletor.core.LoginUtil;
import com.norletor.core.notify.CoopDocCommandSender;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.util.ServerConfig;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageAlarmScheduler;
import com.rd.widget.contactor.AsyncGetContactor;
import com.rd.widget.contactor.Contactor;
import com.rd.widget.contactor.MessageNewModel;
import com.rd.widget.contactor.MessageNewModel.Command;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunMember;
import com.rd.widget.contactor.SharedPreferUtil;
import com.rd.widget.conversation.MessageModel.SendStatus;
import com.rd.yun2win.MainActivity;
import com.rd.yun2win.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {
	/**
	 * Set to true by handler1 after an attempt ends, whether it succeeded or failed, and set to
	 * false by stop. It is mirrored to preferences under PREF_STARTED.
	 */
	private boolean mStarted;
	private boolean mReceiverRegistered;
	long mStartTime;

	public MessageHandler mHandler;
	/**
	 * Non-null only after a connection was built and not yet torn down. reconnectIfNecessary
	 * connects only when this is null, so callers clear it to force a new connection.
	 */
	MQTTConnection mConnection;

	/**
	 * Session settings passed to connect and publish: clean start, QoS 0, no persistence object,
	 * keep-alive 60 * 10 = 600, and publishes not retained.
	 */
	static boolean MQTT_CLEAN_START = true;
	static int MQTT_QUALITY_OF_SERVICE = 0;
	static MqttPersistence MQTT_PERSISTENCE = null;
	static short MQTT_KEEP_ALIVE = 60 * 10;
	static boolean MQTT_RETAINED_PUBLISH = false;
	public static String MQTT_CLIENT_ID = "lyy";

	/**
	 * The action strings are built from MQTT_CLIENT_ID, which is declared earlier and so already
	 * set, e.g. "lyy.START".
	 */
	private static final String ACTION_START = MQTT_CLIENT_ID + ".START";
	private static final String ACTION_STOP = MQTT_CLIENT_ID + ".STOP";
	private static final String ACTION_KEEPALIVE = MQTT_CLIENT_ID
			+ ".KEEP_ALIVE";
	private static final String ACTION_RECONNECT = MQTT_CLIENT_ID
			+ ".RECONNECT";

	private ConnectivityManager mConnMan;
	private NotificationManager mNotifMan;

	/**
	 * 1000 * 60 * 5 = 300000 ms between keep-alive alarms.
	 */
	private static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 5;

	public IMqttClient mqttClient = null;

	private static final int NOTIF_CONNECTED = 0;

	public static final String PREF_DEVICE_ID = "deviceID";
	public static final String PREF_STARTED = "isStarted";
	public static final String PREF_RETRY = "retryInterval";
	/**
	 * Preference key for the stored client ID. connect does nothing while it is absent.
	 */
	public static final String PRER_CLIENT_ID = "clientID";

	/**
	 * Retry delays run from 10000 ms up to at most 600000 ms.
	 */
	private static final long INITIAL_RETRY_INTERVAL = 1000 * 10;
	private static final long MAXIMUM_RETRY_INTERVAL = 1000 * 60 * 10;

	public static String NOTIF_TITLE = "Lyy";

	public static String MQTT_TOPIC_HEADER = "lyy";
	public static String MQTT_TOPIC_CLIENT = "client";
	public static String MQTT_TOPIC_TYPE_P2P = "p2p";
	public static String MQTT_TOPIC_TYPE_QUN = "qun";

	public static String MQTT_TOPIC_TYPE_QUNDOC = "cooperationdoc";

	public static String clientID = "";

	AppContext appContext;

	/**
	 * Preferences file named by TAG. It holds the started flag, the retry interval and the client
	 * ID.
	 */
	SharedPreferences mPrefs;

	public static final String TAG = "LyyPushService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log("Creating service");

		appContext = (AppContext) getApplicationContext();
		// Starting value for scheduleReconnect's elapsed-time check. MQTTConnection resets it
		// after each successful connect.
		mStartTime = System.currentTimeMillis();
		mHandler = new MessageHandler(this);
		PushMessageNotifier.getInstance().setHandler(mHandler);
		// Handles the result of a connection attempt
		handler1 = new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				try {
					// This runs for failure as well, so a failed first attempt still leaves the
					// service started and able to retry later through reconnectIfNecessary.
					setStarted(true);
					if (msg.arg1 != 1) {
						if (isNetworkAvailable()) {
							// A retry is scheduled only while a network is up. Otherwise the
							// connectivity receiver reconnects when the network returns.
							scheduleReconnect(mStartTime);
						}
						// without push, new messages are polled (MessageAlarmService) meanwhile
						MessageAlarmScheduler.startMessagePolling(appContext, 25);
						PushMessageNotifier.getInstance().setActive(true);
					}
					if (msg.arg1 == 1) {
						// arg1 1 comes only from a successful connect.
						messageSendAgain();
					}

				} catch (Exception ex) {
				}
			}
		};

		// Get instances of preferences, connectivity manager and notification
		// manager
		mPrefs = getSharedPreferences(TAG, MODE_PRIVATE);
		mConnMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		mNotifMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		/*
		 * If our process was reaped by the system for any reason we need to
		 * restore our state with merely a call to onCreate. We record the last
		 * "started" value and restore it here if necessary.
		 */
		handleCrashedService();
	}

	@Override
	public void onDestroy() {
		// If no attempt has finished yet, mStarted is false but start may already have registered
		// the receiver. It is unregistered here only in that case, because stop does it otherwise.
		log("Service destroyed (started=" + mStarted + ")");

		// Stop the services, if it has been started
		if (mStarted) {
			stop();
		} else if (mReceiverRegistered) {
			unregisterReceiver(mConnectivityChanged);
			mReceiverRegistered = false;
		}
	}

	final void startKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		// startKeepAlives and stopKeepAlives build matching intents with the same class, action
		// and request code 0, so the cancel finds the repeating alarm set here.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The first alarm fires one interval from now, then it repeats every interval and wakes
		// the device.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System
				.currentTimeMillis() + KEEP_ALIVE_INTERVAL,
				KEEP_ALIVE_INTERVAL, pi);
	}

	final void stopKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	/**
	 * Cancels the one-shot retry alarm from scheduleReconnect, matched by the RECONNECT action.
	 */
	public void cancelReconnect() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

	public void logoutDisconnect() {
		try {
			// Clears both alarms and the client directly, then sends STOP so onStart runs stop and
			// stopSelf. The logout below still runs if disconnect threw a persistence exception.
			cancelReconnect();
			stopKeepAlives();
			if (mqttClient != null) {
				mqttClient.disconnect();
			}
			PushService.actionStop(getApplicationContext());
		} catch (MqttPersistenceException e) {
			log("MqttException"
					+ (e.getMessage() != null ? e.getMessage()
							: " NULL"), e);
		}
		AppContextAttachForStart.getInstance().Logout(AppContext.getAppContext());
	}

	public void scheduleReconnect(long startTime) {
		// Backoff is kept in preferences. If less than the stored interval has passed since
		// startTime, the interval is multiplied by 4 up to the maximum; otherwise it resets to the
		// initial value. Example: stored 10000, elapsed 3000 gives 40000, then 160000, then the
		// 600000 cap. An elapsed time of 700000 resets it to 10000.
		long interval = mPrefs.getLong(PREF_RETRY, INITIAL_RETRY_INTERVAL);

		long now = System.currentTimeMillis();
		long elapsed = now - startTime;

		if (elapsed < interval) {
			interval = Math.min(interval * 4, MAXIMUM_RETRY_INTERVAL);
		} else {
			interval = INITIAL_RETRY_INTERVAL;
		}

		log("Rescheduling connection in " + interval + "ms.");

		// Saved before the alarm is set, so the next failure and a restarted process both start
		// from this value.
		mPrefs.edit().putLong(PREF_RETRY, interval).commit();

		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		// A one-shot alarm. Each failed attempt sets the next one through handler1.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, now + interval, pi);
	}

	private boolean wasStarted() {
		return mPrefs.getBoolean(PREF_STARTED, false);
	}

	private void handleCrashedService() {
		// A true flag at onCreate means the process was restarted while started. The service
		// starts at once and ignores the next START intent once, because mStarted stays false
		// until the attempt finishes and a second start would register the receiver again.
		if (wasStarted()) {
			ignoreActionStart = true;
			log("Handling crashed service...");
			// Clears any repeating keep-alive left from before the restart. The next
			// MQTTConnection sets it again.
			stopKeepAlives();
			start();
		}
	}

	private Boolean ignoreActionStart = false;

	@Override
	public void onStart(Intent intent, int flags) {
		super.onStart(intent, flags);

		log("Service started with intent=" + intent);

		// Do an appropriate action based in this intent.
		if (intent != null) {
			if (ACTION_STOP.equals(intent.getAction())) {
				stop();
				stopSelf();
			} else if (ACTION_START.equals(intent.getAction())) {
				// Consumes the flag set by handleCrashedService, so only one START intent is
				// skipped.
				if (ignoreActionStart) {
					ignoreActionStart = false;
				} else {
					start();
				}
			} else if (ACTION_KEEPALIVE.equals(intent.getAction())) {
				keepAlive();
			} else if (ACTION_RECONNECT.equals(intent.getAction())) {
				// the retry alarm set by scheduleReconnect
				reconnectIfNecessary();
			}
		}
	}

	final boolean isNetworkAvailable() {
		NetworkInfo info = mConnMan.getActiveNetworkInfo();
		// False when there is no active network at all.
		if (info == null) {
			return false;
		}
		return info.isConnected();
	}

	/**
	 * Synchronized with start, stop, connect and reconnectIfNecessary, which all change
	 * mConnection.
	 */
	private synchronized void keepAlive() {
		try {
			if (mStarted == true && mConnection != null) {
				mConnection.sendKeepAlive();
			}
		} catch (Exception ex) {
			// Reached only when sendKeepAlive threw, so mConnection is non-null here. The retry
			// alarm is cancelled, so the next connect comes from the connectivity receiver or
			// another reconnectIfNecessary call.
			mConnection.disconnect();
			mConnection = null;
			cancelReconnect();
		}
	}

	private synchronized void start() {
		log("Starting service...");

		// Do nothing, if the service is already running.
		if (mStarted) {
			log("Attempt to start connection that is already active. Starting service return.");
			return;
		}

		// Establish an MQTT connection
		connect();

		// Register a connectivity listener
		registerReceiver(mConnectivityChanged, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		mReceiverRegistered = true;
	}

	private synchronized void stop() {
		log("Stoping service...");
		// Do nothing, if the service is not running.
		if (!mStarted) {
			log("Attempt to stop connection not active. Stoping service return.");
			return;
		}

		// Save stopped state in the preferences
		setStarted(false);

		// Remove the connectivity receiver
		unregisterReceiver(mConnectivityChanged);
		mReceiverRegistered = false;
		// Any existing reconnect timers should be removed, since we explicitly
		// stopping the service.
		cancelReconnect();

		// Destroy the MQTT connection if there is one
		if (mConnection != null) {
			mConnection.disconnect();
			mConnection = null;
		}
	}

	private synchronized void connect() {
		log("Connecting...");
		// fetch the stored client id from preferences.
		String deviceID = mPrefs.getString(PRER_CLIENT_ID, null);
		// without a stored client id there is nothing to connect with
		if (deviceID == null) {
			log("Client ID not found. Connecting return.");
			return;
		}
		// An attempt already in progress blocks a second one. The state is set before the thread
		// starts, so later calls see it at once.
		if (connectState.endsWith("connecting")) {
			return;
		}
		connectState = "connecting";
		netWorkNotice(2);
		// create a mqtt connection on a new thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UserInfo ui = AppContextAttachForStart.getInstance()
							.getLoginInfo((AppContext) getApplicationContext());
					// If no last-message time is stored for the upper-cased login ID, one is
					// fetched and saved before connecting. getMessages then has a time to fetch
					// from.
					if (CommonUtils.isBlank(SharedPreferUtil
							.getMessageLastTime(appContext, LoginUtil
									.getLoginUid2().toUpperCase()))) {
						String lastTime = ApiClient
								.getMessageLastTime(appContext);
						SharedPreferUtil
								.saveMessageLastTime(appContext, LoginUtil
										.getLoginUid2().toUpperCase(), lastTime);
					}
					mConnection = new MQTTConnection(PushService.this,
							"tcp://" + ui.getHost()
									+ ServerConfig.portSuffix);
					connectState = "connected";
					// 001 is an octal literal with value 1. The main screen gets 2 while
					// connecting, 1 on success and 0 on failure or loss.
					netWorkNotice(001);
					getMessages();
					// Set to false here and set back to true by handler1 on failure. sendListDeal
					// tests this flag before forcing a reconnect.
					PushMessageNotifier.getInstance().setActive(false);
					// 链接成功后开启命令发送
					CoopDocCommandSender.getInstance().setConnection(
							mConnection);
					// 连接成功
					Message msg = Message.obtain();
					msg.arg1 = 1;
					handler1.sendMessage(msg);
				} catch (Exception e) {
					// Any exception, including MqttException from MQTTConnection, lands here. The
					// state is reset to "none" so the in-progress check does not block later
					// attempts. arg1 -1 makes handler1 schedule a retry.
					netWorkNotice(0);
					connectState = "none";
					// 连接失败
					Message msg = Message.obtain();
					msg.arg1 = -1;
					handler1.sendMessage(msg);
				}
			}
		}).start();
	}

	/* Receives the result of a connection attempt */
	Handler handler1;
	/**
	 * Holds "", "connecting", "connected" or "none", and is compared with endsWith.
	 */
	String connectState = "";

	final synchronized void reconnectIfNecessary() {
		// Connects only when the service is started and no connection object exists.
		if (mStarted == true && mConnection == null) {
			connect();
		}
	}

	private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// With a network, any change drops the current connection and reconnects at once.
			// Without one, the connection is dropped and the retry alarm is cancelled until the
			// network returns.
			boolean hasConnectivity = (info != null && info.isConnected()) ? true
					: false;

			if (hasConnectivity) {
				if (mConnection != null) {
					mConnection.disconnect();
				}
				mConnection = null;
				reconnectIfNecessary();
			} else {
				try {
					if (mConnection != null) {
						mConnection.disconnect();
					}
					cancelReconnect();
					mConnection = null;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	final void log(String message) {
		log(message, null);
	}

	final void log(String message, Throwable e) {
		// Every log line ends with the local time in the sdf format. With a Throwable it is logged
		// at error level, otherwise at info.
		message = message + " at " + sdf.format(new Date());
		if (e != null) {
			Log.e(TAG, message, e);

		} else {
			Log.i(TAG, message);
		}
	}

	final void setStarted(boolean started) {
		// Written to preferences before the field, so a restarted process's handleCrashedService
		// reads the latest value.
		mPrefs.edit().putBoolean(PREF_STARTED, started).commit();
		mStarted = started;
	}

	public static String getTopActivityName(Context context) {
		String topActivityName = null;
		try {
			ActivityManager activityManager = (ActivityManager) (context
					.getSystemService(Context.ACTIVITY_SERVICE));
			// Asks for the single front task. Null, an empty list or any failure falls through to
			// a null result.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(1);
			if (runningTaskInfos != null) {
				ComponentName topActivity = runningTaskInfos.get(0).topActivity;
				topActivityName = topActivity.getClassName();
			}
		} catch (Exception e) {
		}
		return topActivityName;
	}

	// Displays a notification
	private void showNotification(String text) {
		// Posted under the fixed id NOTIF_CONNECTED, so each call replaces the previous
		// notification. Tapping it opens MessagesActivity.
		Notification n = new Notification();

		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;

		n.defaults = Notification.DEFAULT_ALL;

		n.icon = R.drawable.icon;
		n.when = System.currentTimeMillis();

		// Open the messages activity
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this,
				MessagesActivity.class), 0);

		n.setLatestEventInfo(this, NOTIF_TITLE, text, pi);

		mNotifMan.notify(NOTIF_CONNECTED, n);
	}

	public static Context contex;

	public static void actionStart(Context ctx) {
		// Stores the caller's context in the static field before sending START to onStart.
		contex = ctx;
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_START);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_STOP);
		ctx.startService(i);
	}

	public static void actionPing(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		ctx.startService(i);
	}

	public void subscribeToTopic(String topicName) throws MqttException {
		LogUtil.logError("subscribeToTopic : " + topicName);
		subscribeToTopic(new String[] { topicName });
	}

	/**
	 * Subscribe to a topic that pushes data to your application through pubsub
	 * 
	 * @param topicNames
	 *            the topic names to subscribe
	 * 
	 * @throws MqttException
	 */
	public void subscribeToTopic(String[] topicNames) throws MqttException {

		// When not connected this only logs, and the topics are not kept. MQTTConnection
		// subscribes the group topics again on each connection.
		if ((mqttClient == null) || (mqttClient.isConnected() == false)) {
			// quick sanity check - don't try and subscribe if we don't have
			// a connection
			log("Subscribe To Topic: Connection error" + "No connection");
		} else {
			String[] myTopics = topicNames;

			// Every topic is requested at QoS 0, with one entry per topic name.
			int[] myQoS = new int[myTopics.length];

			for (int i = 0; i < topicNames.length; i++) {
				myQoS[i] = 0;
			}

			// subscribe to the topic
			int code = mqttClient.subscribe(myTopics, myQoS);
			LogUtil.logError("PushService subscribe : " + code);
		}
	}

	public void unsubscribeToTopic(String topicName) throws MqttException {
		LogUtil.logError("PushService unsubscribeToTopic : " + topicName);
		unsubscribeToTopic(new String[] { topicName });
	}

	/**
	 * Unsubscribe from topics, if there is a connection
	 * 
	 * @param topicNames
	 *            the topic names to unsubscribe
	 * 
	 * @throws MqttException
	 */
	public void unsubscribeToTopic(String[] topicNames) throws MqttException {
		// Skipped without a log when there is no connected client.
		if ((mqttClient != null) && (mqttClient.isConnected())) {
			String[] myTopics = topicNames;
			// unsubscribe from the topic
			int code = mqttClient.unsubscribe(myTopics);
			LogUtil.logError("PushService unsubscribe : " + code);
		}
	}

	Timer sendlistTimer;
	TimerTask sendlistTask;

	public void netWorkNotice(int state) {
		Message msg = new Message();
		msg.arg1 = state;
		msg.what = 101;
		// Dropped when MainActivity has no handler. Otherwise it is posted as what 101 with the
		// state in arg1.
		if (MainActivity.sendHandler != null) {
			MainActivity.sendHandler.sendMessage(msg);
		}
	}

	/* Resends messages that are still sending after a reconnect */
	public void messageSendAgain() {
		try {
			// Copied first because the loop below removes entries from the notifier's list. A
			// message is sent again only if the database still shows it as SENDING, and every
			// entry is removed from the pending list either way.
			List<MessageModel> models = new ArrayList<MessageModel>();
			for (MessageModel ms : PushMessageNotifier.getInstance()
					.getMessages()) {
				models.add(ms);
			}
			for (MessageModel mode : models) {
				MessageModel model = MessageModel.quaryByMid(appContext,
						mode.getId());
				if (model != null
						&& model.getSendStatus() == SendStatus.SENDING) {
					SendUtil.sendMessage(appContext,
							MessageModel.toBeModelList(mode));
				}
				PushMessageNotifier.getInstance().getMessages().remove(mode);
			}
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}
	}

	Timer readdelTimer;
	TimerTask readdeltask;

	final void sendListTimerOpen() {
		try {
			if (sendlistTimer == null) {
				// Daemon timer that runs sendListDeal at once and then every 1000 ms. A running
				// timer is cancelled and replaced, because a cancelled Timer cannot be reused, so
				// at most one runs.
				sendlistTimer = new Timer(true);
				sendlistTask = new TimerTask() {
					@Override
					public void run() {
						sendListDeal();
					}
				};
				sendlistTimer.schedule(sendlistTask, 0, 1000);
			} else {
				sendlistTimer.cancel();
				sendlistTimer = null;
				sendlistTimer = new Timer(true);
				sendlistTask = null;
				sendlistTask = new TimerTask() {
					@Override
					public void run() {
						sendListDeal();
					}
				};
				sendlistTimer.schedule(sendlistTask, 0, 1000);
			}
		} catch (Exception ex) {
		}
	}

	final void readDelTimerOpen() {
		try {
			if (readdelTimer == null) {
				// Same pattern as sendListTimerOpen, driving readGoneDeal every second.
				readdelTimer = new Timer(true);
				readdeltask = new TimerTask() {
					@Override
					public void run() {
						readGoneDeal();
					}
				};
				readdelTimer.schedule(readdeltask, 0, 1000);
			} else {
				readdelTimer.cancel();
				readdelTimer = null;
				readdelTimer = new Timer(true);
				readdeltask = null;
				readdeltask = new TimerTask() {
					@Override
					public void run() {
						readGoneDeal();
					}
				};
				readdelTimer.schedule(readdeltask, 0, 1000);
			}
		} catch (Exception ex) {
		}
	}

	final void messageNewModelDeal(MessageNewModel newModel) {
		if (newModel != null) {
			try {
				// messageDeal catches its own exceptions, so commands are still handled when the
				// message part fails.
				messageDeal(newModel.getMessageModels());
				commandDeal(newModel.getCommands());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void messageDeal(List<MessageModel> messageList) {
		try {
			if (messageList != null && messageList.size() > 0) {
				String[] messageids = new String[messageList.size()];
				for (int i = 0, len = messageids.length; i < len; i++) {
					MessageModel model = messageList.get(i);
					messageids[i] = model.getId();
					// Messages already in the database are flagged as existing before the
					// conversation list is updated from them.
					if (MessageModel
							.quaryByMid(appContext, model.getId()) != null) {
						model.setExist(true);
					}
					Conversation.addConversation(appContext,
							Conversation.parse(appContext, model));
				}
				// The toast check runs before MessageModel.add below, so only a last message not
				// yet stored raises a toast.
				MessageModel model = messageList.get(messageList.size() - 1);
				if (MessageModel.quaryByMid(appContext, model.getId()) == null) {
					ReceiveUtil.noticeToToast(appContext, model);
				}
				MessageModel.add(appContext, messageList);
				AppContextAttach.getInstance().RefreshLeaveWordView();
				// true marks a refresh for new messages. commandDeal passes false.
				ReceiveUtil.noticeMessageActivityRefresh(appContext,
						messageids, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void commandDeal(List<Command> commandList) {
		if (commandList != null) {
			// IDs of affected messages are collected across all commands, and the message screen
			// is refreshed once at the end.
			List<String> messageids = new ArrayList<String>();

			for (Command command : commandList) {
				String type = command.getCommand();
				if (PushCommand.HANDLE_READ_MESSAGES.equals(type)) {
					try {
						// The target is a comma-separated ID list, e.g. "a,b". Each stored message
						// is set to "readed" and saved again.
						String[] ids = command.getTarget().split(",");
						for (String id : ids) {
							messageids.add(id);
							MessageModel messageModel = MessageModel
									.quaryByMid(appContext, id);
							if (messageModel != null) {
								messageModel.setState("readed");
								MessageModel.addMessage(appContext, messageModel);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (PushCommand.SEND_MESSAGE_FEEDBACK.equals(type)) {
					try {
						MessageModel sendMessage = MessageModel.quaryByMid(
								appContext, command.getCommandcontent().getId());
						if (sendMessage != null) {
							sendMessage.setCreateDate(command
									.getCommandcontent().getDate());
							// SENDED is the status sendListDeal looks for before dropping a
							// message from the pending list.
							sendMessage.setSendStatus(SendStatus.SENDED);
							MessageModel.addMessage(appContext, sendMessage);
							// 检查阅后即焚的消息是否发送成功
							ReceiveUtil.readDeleteSendSuccessDeal(sendMessage);
							messageids.add(sendMessage.getId());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (PushCommand.HANDLE_KICK_CLIENT.equals(type)) {
					ReceiveUtil.reLogin(appContext);
				} else if (PushCommand.HANDLE_TRANSDOC_COMPLETE.equals(type)) {
					String messageid = command.getId();
					messageids.add(messageid);
				} else if (PushCommand.HANDLE_INVITE_QUN_MEMBER.equals(type)) {
					String qunId = command.getCommandcontent().getId();
					String inviteId = command.getCommandcontent().getFromid();
					if (qunId != null) {
						Qun.asyncRefreshQunAndMember(appContext, qunId);
						Qun.createQunToCommand(appContext, qunId);
					}
					try {
						// This pauses the worker thread from MessageHandler code 5 for 1500 ms
						// between starting the asynchronous group refresh and creating the
						// conversation. It runs even when qunId is null.
						Thread.sleep(1500);
						Conversation.createQunConversation(appContext, qunId,
								inviteId);
						AppContextAttach.getInstance().RefreshLeaveWordView();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (PushCommand.QUIT_QUN.equals(type)) {
					String quinId = command.getCommandcontent().getToid();
					String tel_uid = command.getCommandcontent().getFromid();
					try {
						QunMember.delete(appContext, tel_uid, quinId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (PushCommand.HANDLE_KICK_QUN_MEMBER.equals(type)) {
					String qunId = command.getCommandcontent().getId();
					if (qunId != null) {
						try {
							Qun.delete(appContext, qunId);
							Conversation.deleteConversationAndMessages(
									appContext, qunId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs even if deleting the group or its conversation threw.
						Qun.deleteQunToCommand(appContext, qunId);
						AppContextAttach.getInstance().RefreshLeaveWordView();
					}
				} else if (PushCommand.DELETE_FRIEND.equals(type)) {
					String uid = command.getTarget();
					try {
						Contactor.delete(appContext, uid);
						AppContextAttach.getInstance()
								.loadContactorViewContactors();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (PushCommand.ACCEPT_INVITEFRIEND.equals(type)) {
					String uid = command.getCreator();
					AsyncGetContactor getContactor = new AsyncGetContactor(
							appContext, uid);
					getContactor.execute();
				} else if (PushCommand.INVITE_FRIEND.equals(type)) {
					String uid = command.getCreator();
					String me_uid = LoginUtil.getLoginUid2().toUpperCase();
					// If the current user created the invite, only the invited contact is fetched.
					// Otherwise a "new friend" conversation with one unread item is added and the
					// inviter is fetched.
					if (uid.equals(me_uid)) {
						AsyncGetContactor getContactor = new AsyncGetContactor(
								appContext, command.getToId());
						getContactor.execute();
					} else {
						// 插入会话列表提示
						Conversation content = new Conversation();
						content.setId(Conversation.NEWFRIEND.toUpperCase());
						content.setOtherSideId(command.getCreator());
						content.setUpdateContent(command.getCommandcontent()
								.getText());
						content.setOtherSideName("新朋友");
						content.setType(Conversation.NEWFRIEND);
						content.setUnReadCount(1);
						content.setUpdateTime(command.getCreatedate());
						content.setMyid(me_uid);
						try {
							Conversation.addConversation(appContext, content);
							AppContextAttach.getInstance()
									.RefreshLeaveWordView();
						} catch (Exception e) {
							e.printStackTrace();
						}
						AsyncGetContactor getContactor = new AsyncGetContactor(
								appContext, command.getCreator());
						getContactor.execute();
					}

				} else if (PushCommand.CREATE_QUN.equals(type)) {
					String qunId = command.getCommandcontent().getId();
					if (qunId != null) {
						Qun.asyncRefreshQunAndMember(appContext, qunId);
						Qun.createQunToCommand(appContext, qunId);
						try {
							Thread.sleep(1500);
							Conversation.createQunConversation(appContext,
									qunId, LoginUtil.getLoginUid2()
											.toUpperCase());
							AppContextAttach.getInstance()
									.RefreshLeaveWordView();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (PushCommand.MODIFY_QUNINFO.equals(type)) {
					String qunId = command.getCommandcontent().getToid();
					Qun.asyncRefreshQunAndMember(appContext, qunId);
				} else if (PushCommand.HANDLE_INVITE_QUN_MEMBERALERT
						.equals(type)) {
					String qunId = command.getCommandcontent().getId();
					Qun.asyncRefreshQunAndMember(appContext, qunId);
				} else if (PushCommand.HANDLE_KICK_QUN_MEMBERALERT
						.equals(type)) {
					String qunId = command.getCommandcontent().getId();
					Qun.asyncRefreshQunAndMember(appContext, qunId);
				} else if (PushCommand.APPLY_JOIN_QUN.equals(type)) {
					String applicantid = command.getCommandcontent()
							.getFromid();
					String qunId = command.getCommandcontent().getId();
					try {
						Qun qun = Qun.query(appContext, qunId);
						if (qun != null) {
							String uid = LoginUtil.getLoginUid2()
									.toUpperCase();
							// The assistant conversation is created only when the current user is
							// the group's master or one of its managers.
							if (qun.getMaster().equals(uid)
									|| qun.getManagers().contains(uid)) {
								Conversation.createQunAssistantConversation(
										appContext, qun, applicantid);
								AppContextAttach.getInstance()
										.RefreshLeaveWordView();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The list is never null here. The refresh runs only when at least one ID was
			// collected.
			if (messageids != null && messageids.size() > 0) {
				ReceiveUtil.noticeMessageActivityRefresh(appContext, messageids,
						false);
			}
		}
	}

	final void readGoneDeal() {
		try {
			// Called on each one-second tick, iterating over a copy because entries are removed
			// and re-added. Remove-then-add moves an entry to the end of the shared list.
			List<MessageReadGone> messages = new ArrayList<MessageReadGone>();
			if (AppContextAttach.getInstance().getReadGonesreadGones() != null
					&& AppContextAttach.getInstance().getReadGonesreadGones()
							.size() > 0) {
				for (MessageReadGone message : (List<MessageReadGone>) AppContextAttach.getInstance()
						.getReadGonesreadGones()) {
					messages.add(message);
				}
				for (MessageReadGone message : messages) {
					// Example with gonetime 3 and count 0: ticks raise count to 3. Then the
					// read-delete flag is set, the message is stored, the screen is notified and
					// count becomes 4. The next tick gives 5, and at 5 the difference is 2 and the
					// entry is removed.
					if (message.getCount() == message.getGonetime()) {
						AppContextAttach.getInstance().getReadGonesreadGones()
								.remove(message);
						message.setCount(message.getCount() + 1);
						AppContextAttach.getInstance().getReadGonesreadGones()
								.add(message);
						message.getModel().set_readdelete(1);
						readGoneStateDeal(message);
					} else if (message.getCount() - message.getGonetime() == 2) {
						AppContextAttach.getInstance().getReadGonesreadGones()
								.remove(message);
					} else {
						AppContextAttach.getInstance().getReadGonesreadGones()
								.remove(message);
						message.setCount(message.getCount() + 1);
						AppContextAttach.getInstance().getReadGonesreadGones()
								.add(message);
					}
				}

			} else {
				// An empty or null list posts code 7, which stops this timer.
				Message msgModel = new Message();
				msgModel.what = 7;
				if (mHandler != null) {
					mHandler.sendMessage(msgModel);
				}
			}
		} catch (Exception ex) {

		}
	}

	private void readGoneStateDeal(MessageReadGone message) {
		try {
			MessageModel.addMessage(appContext, message.getModel());

			// If the top activity name is null, the call throws and the exception is logged to
			// file. The screen is notified only when MessagesActivity is in front.
			if (getTopActivityName(this).equals(
					"com.rd.widget.conversation.MessagesActivity")) {
				if (MessagesActivity.sendHandler != null) {
					Message msg = new Message();
					msg.what = 101;
					msg.obj = message.getModel().getId();
					MessagesActivity.sendHandler.sendMessage(msg);
				}
			}
		} catch (Exception ex) {
			AppContextAttach.getInstance().LogToFile(
					"MessageAlarmService[729]:" + ex.getMessage());
		}
	}

	final void sendListDeal() {
		try {
			List<MessageModel> messages = new ArrayList<MessageModel>();
			if (PushMessageNotifier.getInstance().getMessages().size() > 0) {
				for (MessageModel message : PushMessageNotifier.getInstance()
						.getMessages()) {
					messages.add(message);
				}
				for (MessageModel message : messages) {
					// Each tick raises timecount. At 5 the database is checked: a SENDED message
					// is dropped. Otherwise, if the notifier is not active, it is set active, the
					// count moves to 6 and a reconnect is forced. If the notifier is already
					// active, the entry stays at 5 and is checked again next tick.
					if (message.getTimecount() == 5) {
						MessageModel model = MessageModel.quaryByMid(
								appContext, message.getId());
						if (model != null
								&& model.getSendStatus() == SendStatus.SENDED) {
							PushMessageNotifier.getInstance().getMessages()
									.remove(message);
						} else {
							if (!PushMessageNotifier.getInstance().isActive()) {
								PushMessageNotifier.getInstance().setActive(true);
								PushMessageNotifier.getInstance().getMessages()
										.remove(message);
								message.setTimecount(message.getTimecount() + 1);
								PushMessageNotifier.getInstance().getMessages()
										.add(message);
								// 重连
								mConnection = null;
								reconnectIfNecessary();
							}
						}
					} else if (message.getTimecount() - 5 == 5) {
						PushMessageNotifier.getInstance().getMessages()
								.remove(message);
					} else {
						PushMessageNotifier.getInstance().getMessages()
								.remove(message);
						message.setTimecount(message.getTimecount() + 1);
						PushMessageNotifier.getInstance().getMessages()
								.add(message);
					}
				}
			} else {
				Message msgModel = new Message();
				// An empty list posts code 9, which stops this timer.
				msgModel.what = 9;
				if (mHandler != null) {
					mHandler.sendMessage(msgModel);
				}
			}
		} catch (Exception ex) {
		}
	}

	/* 异步获取消息 */
	public void getMessages() {

		// Runs on the shared TaskExecutor. Messages are fetched only when a last time is stored,
		// and that time is then cleared, so each saved time leads to one fetch.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String lastTime = SharedPreferUtil
							.getMessageLastTime(appContext, LoginUtil
									.getLoginUid2().toUpperCase());
					MessageNewModel newModel = new MessageNewModel();
					if (!CommonUtils.isBlank(lastTime)) {
						// 重新连接后调用接口
						newModel = ApiClient.getMessageLast(appContext,
								lastTime);
						SharedPreferUtil.saveMessageLastTime(appContext,
								LoginUtil.getLoginUid2().toUpperCase(), "");
					}

					if (newModel != null
							&& newModel.getMessageModels() != null
							&& newModel.getMessageModels().size() > 0) {
						List<String> qunIds = new ArrayList<String>();
						List<String> contactorIds = new ArrayList<String>();
						// Conversation IDs are split by type, p2p or qun, and each side is marked
						// read up to its last message.
						for (MessageModel message : (List<MessageModel>) newModel
								.getMessageModels()) {
							if (message != null) {
								if ("p2p".equals(message
										.getConversationtype())) {
									contactorIds.add(message
											.getConversationId());
								} else if ("qun".equals(message
										.getConversationtype())) {
									qunIds.add(message.getConversationId());
								}
							}
						}
						if (qunIds.size() > 0) {
							Qun.setReadLastMessage(qunIds);
						}
						if (contactorIds.size() > 0) {
							Contactor.setReadLastMessage(contactorIds);
						}
					}
					// Posted even when nothing was fetched. An empty or null model then leads to
					// no work in messageNewModelDeal.
					Message msg = Message.obtain();
					msg.what = 5;
					msg.obj = newModel;
					mHandler.sendMessage(msg);
				} catch (Exception ex) {
				}
			}
		});
	}
}
