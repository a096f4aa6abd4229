// Stand-in for IBM's MQTT client (com.ibm.mqtt, "wmqtt"), written for this app.
package com.ibm.mqtt;

public interface IMqttClient {
    void registerSimpleHandler(MqttSimpleCallback callback);

    /** Connects with MQTT 3.1; keepAlive is in seconds. */
    void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException;

    void disconnect() throws MqttPersistenceException;

    boolean isConnected();

    /** Returns the message id of the SUBSCRIBE. */
    int subscribe(String[] topics, int[] qos) throws MqttException;

    /** Returns the message id of the UNSUBSCRIBE. */
    int unsubscribe(String[] topics) throws MqttException;

    /** Returns the message id (0 for QoS 0). */
    int publish(String topic, byte[] message, int qos, boolean retained) throws MqttException;

    /** Sends a PINGREQ and waits for the broker's PINGRESP. */
    void ping() throws MqttException;
}
