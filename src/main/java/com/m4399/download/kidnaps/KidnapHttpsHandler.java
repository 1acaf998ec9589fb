/*
 * Hijack checks for downloads that are moved to HTTPS mirrors. checkDnsKidnap classifies a first
 * failed attempt by its message text. checkKidnap flags a response whose Content-MD5 is missing or
 * differs from the expected MD5, resets the model and calls kidnapFromHttps. kidnapFromHttps
 * switches the URL to https on a randomly named mirror host and counts the attempt in the
 * url_try_count extra. That counter decides when an HTTPS URL stops being treated as hijacked.
 */
package com.m4399.download.kidnaps;

import android.text.TextUtils;

import com.m4399.download.DownloadConfigKey;
import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadResponseHandler;
import com.m4399.download.DownloadStatus;
import com.m4399.download.exception.KidnapException;
import com.m4399.download.log.NetLogHandler;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.swapper.interfaces.IStartupConfig;
import com.m4399.framework.utils.JSONUtils;

import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * https 劫持检测 类
 */

public class KidnapHttpsHandler {

    //域名探测出错
    public static boolean checkDnsKidnap(DownloadModel downloadModel, int retryCount, Throwable cause) {
        // Only a first attempt (retryCount 0) on an available network is considered; any later
        // retry returns false.
        if (downloadModel == null || cause == null || !NetworkStatusManager.getCurrentNetwork().networkAvalible()
                || retryCount != 0) {
            return false;
        }

        String exceptionString = cause.getMessage();
        if (!TextUtils.isEmpty(exceptionString)) {
            // Matching uses the message text, not the exception type, so any cause whose message
            // contains one of these names returns true.
            if (exceptionString.contains("SocketException")
                    || exceptionString.contains("SocketTimeoutException")
                    || exceptionString.contains("ConnectTimeoutException")
                    || exceptionString.contains("ConnectTimeoutException")
                    || exceptionString.contains("UnknownHostException")
                    || exceptionString.contains("Not Found")) {
                return true;
            }
        }
        return false;
    }

    public static void checkKidnap(DownloadResponseHandler downloadResponseHandler,
                                   HttpResponse response) throws IOException {
        if (downloadResponseHandler == null || response == null) {
            return;
        }
        DownloadModel downloadModel = downloadResponseHandler.getDownloadInfo();
        String downloadMd5 = downloadModel.getDownloadMd5();
        Header md5header = response.getFirstHeader("Content-MD5");
        String contentMd5 = ((md5header != null) ? md5header.getValue() : "");
        IStartupConfig startupConfig = BaseApplication.getApplication().getStartupConfig();
        boolean isOnlineEnv = startupConfig.getDefaultEnv().equals("online");
        // Unlike KidnapHandler, this test does not depend on the URL scheme.
        boolean kidnapDownloadedMd5 = isOnlineEnv &&
                (!TextUtils.isEmpty(downloadMd5)) &&
                ((TextUtils.isEmpty(contentMd5)) || (!downloadMd5.equals(contentMd5)));
        boolean isKidnap = kidnapDownloadedMd5;

        // https 地址重试超过 2 次后不再按劫持处理
        if (kidnapDownloadedMd5) {
            boolean isHttpsUrl = downloadModel.getDownloadUrl().startsWith("https");
            int tryCount = JSONUtils.getInt("url_try_count", downloadModel.getExtras());
            // An http URL stays hijacked on any mismatch. An https URL stays hijacked only while
            // url_try_count is at most 2, so with a count of 3 a mismatch no longer counts as
            // hijacked.
            if (!isHttpsUrl || tryCount <= 2) {
                isKidnap = true;
            } else{
                isKidnap = false;
            }
        }

        // When the HTTPS kind is configured in release mode 2 with an online or ot environment,
        // hijacking is forced while the count is below 2, even when the MD5 matches.
        if (startupConfig.getReleaseMode() == 2) {
            String httpEnvironment = (String) Config.getValue(SysConfigKey.HTTP_ENVIRONMENT);
            if ("online".equals(httpEnvironment) || "ot".equals(httpEnvironment)) {
                int kidnapDoKind = (int) Config.getValue(DownloadConfigKey.KIDNAP_DO_KIND);
                if (kidnapDoKind == KidnapDoKind.HTTPS_KIDAP_DO) {
                    int tryCount = JSONUtils.getInt("url_try_count", downloadModel.getExtras());
                    if (tryCount < 2) {
                        isKidnap = true;
                    }
                }
            }
        }
        if (isKidnap) {
            NetLogHandler logHandler = downloadResponseHandler.getLogHandler();
            if (logHandler != null) {
                logHandler.onUrlKidnap(downloadModel, response.getAllHeaders(), contentMd5);
            }

            downloadModel.addNumFailed();
            downloadModel.setCurrentBytes(0);
            downloadModel.setHeaderETag("");
            downloadModel.setHost("");
            downloadModel.setStatus(DownloadStatus.Pending);
            // The URL and try count are updated before the exception, so the stored model already
            // points at the new mirror.
            kidnapFromHttps(downloadResponseHandler, downloadModel);
            throw new KidnapException(downloadResponseHandler, "currt download is kidap");
        }
    }

    public static void kidnapFromHttps(DownloadResponseHandler downloadResponseHandler,
                                       DownloadModel downloadModel) {
        if (downloadResponseHandler == null || downloadModel == null) {
            return;
        }
        String url = downloadModel.getDownloadUrl();
        // url修改成https
        if (url.startsWith("http:")) {
            url = url.replace("http:", "https:");
        }

        // 解析host 随机替换
        Pattern patternUrl = Pattern.compile("(\\w*)://(.*?)/.*");
        Matcher matcherHost = patternUrl.matcher(url);
        String host = "";
        if (matcherHost.matches()) {
            host = matcherHost.group(2);
        }
        url = url.replace(host, randomSubdomain() + ".mirror.example");

        downloadModel.setDownloadUrl(url);
        DownloadInfoHelper.updateInfo(downloadModel);
        // Each call adds one to url_try_count, the value that checkKidnap compares against 2.
        int tryCount = JSONUtils.getInt("url_try_count", downloadModel.getExtras());
        downloadModel.putExtra("url_try_count", tryCount + 1);
    }

    /**
     * Builds 8 characters, each picked from lowercase letters and digits. nextFloat lies in [0,1),
     * so times 36 it gives an index from 0 to 35. A new Random is created on each call.
     */
    private static String randomSubdomain() {
        String pattern = "abcdefghijklmnopqrstuvwxyz1234567890";
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        while (sb.length() < 8) {
            sb.append(pattern.charAt((int) (random.nextFloat() * pattern.length())));
        }
        return sb.toString();
    }

}
