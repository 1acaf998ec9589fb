/*
 * Combines a retry cap, exception classes and network state when an IOException interrupts a
 * download. retryRequest first classifies the exception using the shared static sets. For a retry
 * it repoints a kidnapped request to the model's download URL, and it refuses when offline or when
 * Wi-Fi-only rules block mobile data. An approved retry sleeps for the configured delay before
 * returning.
 */
package com.m4399.download;

import android.os.SystemClock;

import com.loopj.android.http.HttpGet;
import com.m4399.download.exception.KidnapException;
import com.m4399.framework.config.Config;
import com.m4399.framework.manager.network.NetworkStatusManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Decides whether a failed download request is retried
 */
public class DownloadRetryHandler implements HttpRequestRetryHandler {

    /**
     * Classes are matched with isInstance, so subclasses count. The retryable set is checked
     * first, so SocketTimeoutException, a subclass of InterruptedIOException, is still retried.
     */
    private static final HashSet<Class<?>> retryableExceptions = new HashSet<>();
    private static final HashSet<Class<?>> nonRetryableExceptions = new HashSet<>();

    static {
        retryableExceptions.add(NoHttpResponseException.class);
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);
        retryableExceptions.add(SocketTimeoutException.class);

        nonRetryableExceptions.add(InterruptedIOException.class);
        nonRetryableExceptions.add(SSLException.class);
    }

    private final int maxRetryCount;
    private final int retryDelayMillis;

    public DownloadRetryHandler(int maxRetryCount, int retryDelayMillis) {
        this.maxRetryCount = maxRetryCount;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public boolean retryRequest(IOException exception, int retryCount, HttpContext context) {
        boolean retry = true;
        Boolean b = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
        boolean sent = (b != null && b.booleanValue());

        if (retryCount > maxRetryCount) {
            // Do not retry if over max retry count
            retry = false;
        } else if (isInList(retryableExceptions, exception)) {
            // Retry if the exception been classified as recoverable
            retry = true;
        } else if (isInList(nonRetryableExceptions, exception)) {
            // Do not retry for exceptions that classified as unrecoverable
            retry = false;
        }

        if (retry) {
            HttpUriRequest currentReq = (HttpUriRequest) context
                    .getAttribute(ExecutionContext.HTTP_REQUEST);
            if (currentReq == null) {
                return false;
            }

            // A KidnapException carries its handler. The handler's HttpGet and request URI are
            // pointed at the model's current download URL, so the retry goes there.
            if (exception instanceof KidnapException) {
                DownloadResponseHandler handler = ((KidnapException) exception)
                        .getResponseHandler();
                if (handler != null) {
                    DownloadModel downloadInfo = handler.getDownloadInfo();
                    String downloadUrl = downloadInfo.getDownloadUrl();
                    HttpGet httpGet = handler.getHttpGet();
                    if (httpGet != null) {
                        URI uri = URI.create(downloadUrl);
                        httpGet.setURI(uri);
                        handler.setRequestURI(uri);
                    }
                }
            }

            boolean isWifiDownload = (boolean) Config.getValue(DownloadConfigKey.IS_WIFI_DOWNLOAD);
            boolean isMobile = NetworkStatusManager.getCurrentNetwork().networkMobile();
            // A retry is refused on mobile data when the Wi-Fi-only setting and
            // DownloadHelper.isMobileNetDownload are both on, and whenever no network is
            // available.
            if ((isWifiDownload && DownloadHelper.isMobileNetDownload && isMobile)
                    || !NetworkStatusManager.checkIsAvalible()) {// 移动网络,处于wifi下载的设置中,停止等待并暂停,等wifi再继续.或者暂时无网络
                return false;
            }

        }

        if (retry) {
            SystemClock.sleep(retryDelayMillis);
        } else {
            exception.printStackTrace();
        }

        return retry;
    }

    protected boolean isInList(HashSet<Class<?>> list, Throwable error) {
        for (Class<?> aList : list) {
            if (aList.isInstance(error)) {
                return true;
            }
        }
        return false;
    }
}
