/*
 * Opens an MQTT session for a PushService and passes the library's callbacks back into that
 * service. The constructor creates the client that is stored on the service, connects with the
 * client ID kept in preferences, subscribes to one topic per group returned by Qun.query, and then
 * starts the keep-alive alarm. Each incoming publish is posted to the service's handler as a
 * string with code 11, and a lost connection clears the service's connection and may reconnect.
 * Apart from the service reference, every piece of state used here lives on PushService: the
 * client, connectState, mStartTime and the handler.
 */
package com.rd.widget.conversation;

import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.norletor.core.notify.PushMessageNotifier;
import com.rd.base.AppContext;
import com.rd.widget.contactor.Qun;

import java.util.ArrayList;
import java.util.List;

/* 
 * An MQTT Connection class wraps the MQTT Connection implemented in the MQTT library.
 */
public class MQTTConnection implements MqttSimpleCallback {

	final PushService pushService;

	public MQTTConnection(PushService pushService, String brokerHostName)
			throws MqttException {
		this.pushService = pushService;
		// The old client is cleared before the new one is created, so if createMqttClient throws,
		// the service holds no client and the subscribe and publish checks see null.
		pushService.mqttClient = null;
		pushService.connectState = "connecting";
		pushService.mqttClient = MqttClient.createMqttClient(brokerHostName,
				PushService.MQTT_PERSISTENCE);

		// 获取connection ID
		String mqttConnectionClientID = pushService.mPrefs.getString(
				PushService.PRER_CLIENT_ID, "");

		// Registered before connect, so publishes and connection loss that arrive from the first
		// moment reach publishArrived and connectionLost.
		pushService.mqttClient.registerSimpleHandler(this);

		// Connect to the broker
		pushService.mqttClient.connect(mqttConnectionClientID,
				PushService.MQTT_CLEAN_START, PushService.MQTT_KEEP_ALIVE);
		// Reached only if connect returns. A thrown MqttException leaves "connecting" in place and
		// propagates to PushService.connect, which resets the state to "none".
		pushService.connectState = "connected";

		List<String> topicArray = new ArrayList<String>();

		String topicQun = null;
		String tmpQunId = null;
		List<Qun> qunArrayTmp = Qun
				.query((AppContext) pushService.getApplicationContext());
		// Each group ID becomes header/qun/ID in upper case, e.g. group "ab12" gives
		// "lyy/qun/AB12". The contains check collapses duplicate IDs into one topic.
		for (int i = 0; i < qunArrayTmp.size(); i++) {
			tmpQunId = qunArrayTmp.get(i).getId();
			topicQun = PushService.MQTT_TOPIC_HEADER + "/"
					+ PushService.MQTT_TOPIC_TYPE_QUN + "/"
					+ tmpQunId.toUpperCase();
			if (!topicArray.contains(topicQun)) {
				topicArray.add(topicQun);
			}
		}
		PushMessageNotifier.getInstance().resendPending();
		// subscribe to the qun topics
		
		String[] cliArray = topicArray.toArray(new String[] {});
		// subscribeToTopic only logs when the client is not connected. With no groups, an empty
		// array is passed.
		pushService.subscribeToTopic(cliArray);

		// scheduleReconnect measures elapsed time from this value, so a connection that dies soon
		// after this point lengthens the next retry.
		pushService.mStartTime = System.currentTimeMillis();

		// Start keep-alives using the Alarm Service
		pushService.startKeepAlives();
	}

	public void disconnect() {
		try {
			pushService.stopKeepAlives();
			pushService.mqttClient.disconnect();
		} catch (MqttPersistenceException e) {
			// Only MqttPersistenceException is caught here.
			pushService.log("Exception"
					+ (e.getMessage() != null ? e.getMessage() : " NULL"), e);
		}
	}

	@Override
	public void publishArrived(String topicName, byte[] payload, int qos,
			boolean retained) {
		// Decoded with the platform default charset. The string is dropped if the service has no
		// handler.
		String s = new String(payload);

		if (pushService.mHandler != null) {
			pushService.mHandler.sendMessage(pushService.mHandler
					.obtainMessage(11, s));
		}

	}

	public boolean publishToTopic(String topicName, String message)
			throws MqttException {
		// Returns false and asks for a reconnect instead of publishing. True only means the
		// publish call returned without throwing.
		if ((pushService.mqttClient == null)
				|| (pushService.mqttClient.isConnected() == false)) {
			// quick sanity check - don't try and publish if we don't have
			// a connection
			pushService.reconnectIfNecessary();
			return false;
		} else {
			pushService.mqttClient.publish(topicName, message.getBytes(),
					PushService.MQTT_QUALITY_OF_SERVICE,
					PushService.MQTT_RETAINED_PUBLISH);
			return true;
		}
	}

	// Pings the message server, to keep the connection with it
	public void sendKeepAlive() throws MqttException {
		pushService.log("Sending keep alive");
		
		// The static clientID is re-read from preferences on every keep-alive.
		PushService.clientID = pushService.mPrefs.getString(PushService.PRER_CLIENT_ID, "");
		
		// A failed ping throws MqttException, and PushService.keepAlive then discards the
		// connection.
		pushService.mqttClient.ping();
	}

	@Override
	public void connectionLost() {
		try {
			// mConnection is cleared so that reconnectIfNecessary, which connects only when it is
			// null, can act.
			if (pushService.mConnection != null) {
				pushService.mConnection.disconnect();
			}
			pushService.cancelReconnect();
			pushService.mConnection = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		pushService.netWorkNotice(0);
		
		if (pushService.isNetworkAvailable()) {
			// A reconnect is attempted only when a network is up and the last recorded state ends
			// with "connected".
			if (pushService.connectState.endsWith("connected")) {
				pushService.reconnectIfNecessary();
			}
		}
	}
}
