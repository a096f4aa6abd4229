// Stand-in for IBM's MQTT client (com.ibm.mqtt, "wmqtt"), written for this app.
// The app only passes null here; the stand-in client always keeps in-flight messages in memory.
package com.ibm.mqtt;

public interface MqttPersistence {
}
