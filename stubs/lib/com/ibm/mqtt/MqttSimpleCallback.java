// Stand-in for IBM's MQTT client (com.ibm.mqtt, "wmqtt"), written for this app.
package com.ibm.mqtt;

public interface MqttSimpleCallback {
    /** Called when the connection to the broker is lost (not after disconnect()). */
    void connectionLost() throws Exception;

    /** Called for every message received on a subscribed topic. */
    void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception;
}
