package com.m4399.stat.dispatch;

import com.m4399.stat.StatConfig;

/**
 * Watches for uncaught exceptions: while StatConfig.CATCH_EXCEPTION is on, the listener hears of
 * the crash before the handler that was installed before this one.
 */
public class SessionTracker implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;
    private ErrorListener listener;

    public SessionTracker() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setErrorListener(ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (StatConfig.CATCH_EXCEPTION && listener != null) {
            listener.onError(throwable);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
