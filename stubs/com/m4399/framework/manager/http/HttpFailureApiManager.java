package com.m4399.framework.manager.http;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the host's framework: the API requests that could not reach the server and are to
 * be sent again when the network is back.
 */
public class HttpFailureApiManager {
    private static HttpFailureApiManager sInstance;
    private final List<Runnable> mFailureApis = new ArrayList<>();

    public static synchronized HttpFailureApiManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpFailureApiManager();
        }
        return sInstance;
    }

    public synchronized void addFailureApi(Runnable request) {
        mFailureApis.add(request);
    }

    public void retryFailureApis() {
        List<Runnable> requests;
        synchronized (this) {
            requests = new ArrayList<>(mFailureApis);
            mFailureApis.clear();
        }
        for (Runnable request : requests) {
            request.run();
        }
    }
}
