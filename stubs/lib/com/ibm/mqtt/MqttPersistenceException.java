// Stand-in for IBM's MQTT client (com.ibm.mqtt, "wmqtt"), written for this app.
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {
    public MqttPersistenceException() {
    }

    public MqttPersistenceException(String message) {
        super(message);
    }
}
