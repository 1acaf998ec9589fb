package com.m4399.gamecenter.plugin.main.network.common;

/**
 * The callbacks and handles of a request sent through NetworkManager.http(). A handler hears
 * exactly one of onSuccess, onError or onCancelled, then onFinished, all on the main thread.
 */
public final class HttpRequests {

    private HttpRequests() {
    }

    public interface HttpTask {
        /**
         * Stops the request; its handler then hears onCancelled instead of a result.
         */
        void cancel();

        boolean isCancelled();
    }

    public interface ResponseHandler<T> {
        void onSuccess(T result);

        void onError(Throwable error, boolean ended);

        void onCancelled(CancelledException e);

        void onFinished();
    }

    /**
     * Also hears when the request waits, starts and how far the body has been sent.
     */
    public interface ProgressCallback<T> extends ResponseHandler<T> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isUploading);
    }

    /**
     * Turns a response body into the result a synchronous request returns.
     */
    public interface ResponseParser<T> {
        T parse(String body) throws Throwable;
    }

    public static class CancelledException extends RuntimeException {
        public CancelledException(String message) {
            super(message);
        }
    }
}
