// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), written for this app.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    /** The speech engine is not installed (the stand-in has none). */
    public static final int ERROR_ENGINE_NOT_AVAILABLE = 21001;

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The description, followed by the error code when {@code withCode} is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (" + errorCode + ")" : description;
    }
}
