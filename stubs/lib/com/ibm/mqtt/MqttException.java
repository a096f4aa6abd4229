// Stand-in for IBM's MQTT client (com.ibm.mqtt, "wmqtt"), written for this app.
package com.ibm.mqtt;

public class MqttException extends Exception {
    public MqttException() {
    }

    public MqttException(String message) {
        super(message);
    }

    public MqttException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
