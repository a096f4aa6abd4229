// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written for this app.
// The app only declares a field of this type; there is no recognizer to create.
package com.iflytek.cloud;

public class SpeechRecognizer {
    private SpeechRecognizer() {
    }
}
