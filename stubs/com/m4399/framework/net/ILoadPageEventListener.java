package com.m4399.framework.net;

import org.json.JSONObject;

/**
 * Stands in for the host's framework: hears a data provider's load, on the main thread.
 */
public interface ILoadPageEventListener {
    void onBefore();

    void onSuccess();

    /**
     * @param error       the transport error, or null when the server answered with a failure code
     * @param code        the HTTP status with an error, else the envelope's "code"
     * @param message     the envelope's "message", or the response text
     * @param failureType 1 while nothing has been loaded yet (the page shows its error view), 0 after
     * @param response    the whole envelope, or null
     */
    void onFailure(Throwable error, int code, String message, int failureType, JSONObject response);
}
