/*
 * Runs PushService's integer-coded requests on the thread whose Looper was current when it was
 * built, which is the service's onCreate thread. Codes come from PushService, MQTTConnection and
 * the notifier that receives it in onCreate. They start or stop the two one-second timers, log
 * out, subscribe or unsubscribe group and document topics, reconnect, recycle bitmaps or refresh
 * views. The heavier work for codes 5 and 11 is handed to new threads so this thread is not held
 * up. Most branches discard their exceptions.
 */
package com.rd.widget.conversation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.widget.contactor.MessageNewModel;

import java.util.List;

public class MessageHandler extends Handler {
	final PushService pushService;

	public MessageHandler(PushService ps) {
		super();
		pushService = ps;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Codes 9 and 8 stop and start the send-list timer, and sendListDeal posts 9 itself once
		// the pending list is empty. The fields are nulled because a cancelled java.util.Timer
		// cannot schedule again, so code 8 must find null to build a new one.
		case 9:
			if (pushService.sendlistTimer != null) {
				try {
					pushService.sendlistTimer.cancel();
					pushService.sendlistTimer = null;
					pushService.sendlistTask = null;
				} catch (Exception ex) {
				}
			}
			break;
		case 8:
			if (pushService.sendlistTimer == null) {
				try {
					pushService.sendListTimerOpen();
				} catch (Exception ex) {
				}
			}
			break;
		// Codes 7 and 6 do the same for the read-and-delete timer, and readGoneDeal posts 7 when
		// its list is empty.
		case 7:
			if (pushService.readdelTimer != null) {
				try {
					pushService.readdelTimer.cancel();
					pushService.readdelTimer = null;
					pushService.readdeltask = null;
				} catch (Exception ex) {
				}
			}
			break;
		case 6:
			if (pushService.readdelTimer == null) {
				try {
					pushService.readDelTimerOpen();
				} catch (Exception ex) {
				}
			}
			break;
		case 10:
			try {
				// Code 10 disconnects, stops the service through a STOP intent and logs the user
				// out.
				pushService.logoutDisconnect();
			} catch (Exception ex) {
			}
			break;
		case 15:
			AppContextAttach.getInstance().loadContactorViewContactors();
			break;
		case 11:
			// Code 11 carries the raw payload string from MQTTConnection.publishArrived. It is
			// wrapped in a JsonNode here and processed on a new thread.
			if (msg.obj instanceof String) {
				JsonNode json = new JsonNode((String) msg.obj);
				new Thread(new Runnable() {
					@Override
					public void run() {
						ReceiveUtil.publishArrived(json,
								(AppContext) pushService.getApplicationContext());
					}
				}).start();
			}
			break;
		case 5:
			try {
				// Code 5 carries the result of getMessages. A null obj still casts, and
				// messageNewModelDeal ignores it. An object of another type throws
				// ClassCastException, which is discarded.
				MessageNewModel message = (MessageNewModel) msg.obj;
				new Thread(new Runnable() {
					@Override
					public void run() {
						pushService.messageNewModelDeal(message);
					}
				}).start();

			} catch (Exception ex) {

			}

			break;
		case 12:
			if (msg.obj != null) {
				try {
					// Codes 12 and 13 add and drop header/cooperationdoc/ID topics, e.g. obj "x9"
					// gives "lyy/cooperationdoc/X9". Both do nothing when the client is not
					// connected.
					StringBuilder sb = new StringBuilder();
					sb.append(PushService.MQTT_TOPIC_HEADER);
					sb.append("/");
					sb.append(PushService.MQTT_TOPIC_TYPE_QUNDOC);
					sb.append("/");
					sb.append(msg.obj.toString().toUpperCase());
					pushService.subscribeToTopic(sb.toString());
				} catch (Exception e) {
				}
			}
			break;
		case 13:
			if (msg.obj != null) {
				try {
					StringBuilder sb = new StringBuilder();
					sb.append(PushService.MQTT_TOPIC_HEADER);
					sb.append("/");
					sb.append(PushService.MQTT_TOPIC_TYPE_QUNDOC);
					sb.append("/");
					sb.append(msg.obj.toString().toUpperCase());
					pushService.unsubscribeToTopic(sb.toString());
				} catch (Exception e) {
				}
			}
			break;
		case 14:
			// Code 14 connects only when the service is started and holds no connection.
			pushService.reconnectIfNecessary();
			break;
		case 16:
			if (msg.obj != null) {
				try {
					// Codes 16 and 17 build header/qun/ID, the same form MQTTConnection subscribes
					// to at connect time, so one group can be joined or left without reconnecting.
					StringBuilder sb = new StringBuilder();
					sb.append(PushService.MQTT_TOPIC_HEADER);
					sb.append("/");
					sb.append(PushService.MQTT_TOPIC_TYPE_QUN);
					sb.append("/");
					sb.append(msg.obj.toString().toUpperCase());
					pushService.subscribeToTopic(sb.toString());
				} catch (Exception e) {
				}
			}
			break;
		case 17:
			if (msg.obj != null) {
				try {
					StringBuilder sb = new StringBuilder();
					sb.append(PushService.MQTT_TOPIC_HEADER);
					sb.append("/");
					sb.append(PushService.MQTT_TOPIC_TYPE_QUN);
					sb.append("/");
					sb.append(msg.obj.toString().toUpperCase());
					pushService.unsubscribeToTopic(sb.toString());
				} catch (Exception e) {
				}
			}
			break;
		case 18:
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				List<Bitmap> list = (List<Bitmap>) msg.obj;
				if (list != null) {
					// Code 18 recycles each bitmap in the list and skips those already recycled.
					for (Bitmap b : list) {
						if (!b.isRecycled()) {
							b.recycle();
						}
					}
				}
			}
			break;
		case 19:
			AppContextAttach.getInstance().refreshQunFileView();
			break;
		default:
			break;
		}
	}
}
