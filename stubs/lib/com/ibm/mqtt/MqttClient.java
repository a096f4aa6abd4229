// Stand-in for IBM's MQTT client (com.ibm.mqtt, "wmqtt"), written for this app.
// Hands every call on to Eclipse Paho (org.eclipse.paho.client.mqttv3), speaking MQTT 3.1.
// Connection strings may use IBM's "tcp://host@port" form or "tcp://host:port" (default 1883).
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient implements IMqttClient {
    private static final long TIMEOUT_MS = 30000;

    private final String mServerUri;
    private MqttAsyncClient mClient;
    private volatile MqttSimpleCallback mCallback;

    protected MqttClient(String connection) {
        mServerUri = toServerUri(connection);
    }

    public static IMqttClient createMqttClient(String connection, MqttPersistence persistence) throws MqttException {
        if (connection == null || connection.length() == 0) throw new MqttException("No connection string");
        return new MqttClient(connection);
    }

    static String toServerUri(String connection) {
        String s = connection.trim();
        String scheme = "tcp://";
        int p = s.indexOf("://");
        if (p >= 0) {
            scheme = s.substring(0, p + 3);
            s = s.substring(p + 3);
        }
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            s = s.substring(0, at) + ":" + s.substring(at + 1);
        } else if (s.indexOf(':') < 0) {
            s = s + ":1883";
        }
        return scheme + s;
    }

    @Override
    public void registerSimpleHandler(MqttSimpleCallback callback) {
        mCallback = callback;
    }

    @Override
    public synchronized void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
        if (clientId == null || clientId.length() == 0) {
            clientId = org.eclipse.paho.client.mqttv3.MqttClient.generateClientId();
        }
        if (clientId.length() > 23) clientId = clientId.substring(0, 23); // MQTT 3.1 limit
        closeQuietly();
        try {
            mClient = new MqttAsyncClient(mServerUri, clientId, new MemoryPersistence());
            mClient.setCallback(new Bridge());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
            options.setCleanSession(cleanStart);
            options.setKeepAliveInterval(keepAlive);
            options.setAutomaticReconnect(false);
            mClient.connect(options).waitForCompletion(TIMEOUT_MS);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            closeQuietly();
            throw wrap(e);
        }
    }

    @Override
    public synchronized void disconnect() throws MqttPersistenceException {
        closeQuietly();
    }

    @Override
    public boolean isConnected() {
        MqttAsyncClient c = mClient;
        return c != null && c.isConnected();
    }

    @Override
    public int subscribe(String[] topics, int[] qos) throws MqttException {
        try {
            IMqttToken token = client().subscribe(topics, qos);
            token.waitForCompletion(TIMEOUT_MS);
            return token.getMessageId();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw wrap(e);
        }
    }

    @Override
    public int unsubscribe(String[] topics) throws MqttException {
        try {
            IMqttToken token = client().unsubscribe(topics);
            token.waitForCompletion(TIMEOUT_MS);
            return token.getMessageId();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw wrap(e);
        }
    }

    @Override
    public int publish(String topic, byte[] message, int qos, boolean retained) throws MqttException {
        try {
            IMqttDeliveryToken token = client().publish(topic, message, qos, retained);
            token.waitForCompletion(TIMEOUT_MS);
            return token.getMessageId();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw wrap(e);
        }
    }

    /**
     * Paho keeps the connection alive by itself; this sends a PINGREQ when one is due (no other
     * traffic within the keep-alive interval) and waits for the PINGRESP. It throws when the
     * client is not connected or the broker stopped answering.
     */
    @Override
    public void ping() throws MqttException {
        try {
            IMqttToken token = client().checkPing(null, null);
            if (token != null) {
                token.waitForCompletion(TIMEOUT_MS);
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw wrap(e);
        }
    }

    private MqttAsyncClient client() throws MqttException {
        MqttAsyncClient c = mClient;
        if (c == null || !c.isConnected()) throw new MqttException("Not connected");
        return c;
    }

    private void closeQuietly() {
        MqttAsyncClient c = mClient;
        mClient = null;
        if (c == null) return;
        try {
            if (c.isConnected()) c.disconnect(0).waitForCompletion(TIMEOUT_MS);
        } catch (org.eclipse.paho.client.mqttv3.MqttException ignored) {
            try {
                c.disconnectForcibly(0, 1000);
            } catch (org.eclipse.paho.client.mqttv3.MqttException alsoIgnored) {
            }
        }
        try {
            c.close();
        } catch (org.eclipse.paho.client.mqttv3.MqttException ignored) {
        }
    }

    private static MqttException wrap(org.eclipse.paho.client.mqttv3.MqttException e) {
        if (e instanceof org.eclipse.paho.client.mqttv3.MqttPersistenceException) {
            MqttPersistenceException p = new MqttPersistenceException(e.getMessage());
            p.initCause(e);
            return p;
        }
        return new MqttException(e);
    }

    /** Turns Paho's callbacks into the IBM ones. */
    private final class Bridge implements MqttCallback {
        @Override
        public void connectionLost(Throwable cause) {
            MqttSimpleCallback cb = mCallback;
            if (cb == null) return;
            try {
                cb.connectionLost();
            } catch (Exception ignored) {
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            MqttSimpleCallback cb = mCallback;
            if (cb != null) cb.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
