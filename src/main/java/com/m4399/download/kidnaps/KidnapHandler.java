/*
 * Detects a hijacked plain HTTP download and redirects it. checkKidnap flags the response in two
 * cases: in the online environment, when the expected MD5 is set and the Content-MD5 header is
 * missing or differs; or when release-mode configuration forces it. It then resets the model's
 * progress, counts a failure, rewrites the URL through request and throws KidnapException to stop
 * the current transfer. request picks a random mirror host while fewer than three failures are
 * counted; otherwise it moves the URL to HTTPS on a fixed host. The mirror list and Random are
 * static and shared by all instances.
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
import com.m4399.framework.swapper.interfaces.IStartupConfig;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 劫持处理类
 */
public class KidnapHandler {

    /**
     * Group 2 is the host part between :// and the next slash; a URL with nothing after its host
     * does not match.
     */
    private static final String DOWN_URL_DOMAIN_REGEX = "(\\w*)://(.*?)/.*";
    private static Random random;
    /**
     * Filled by loadHosts; request waits until it is non-null.
     */
    private static List<String> mirrorHosts;

    private DownloadResponseHandler responseHandler;
    private DownloadModel downloadModel;
    private String contentMd5;

    private KidnapHandler(DownloadResponseHandler downloadResponseHandler,
                          String contentMd5) {
        this.responseHandler = downloadResponseHandler;
        // The model is taken from the response handler, so changes made in request reach that
        // handler's download.
        this.downloadModel = this.responseHandler.getDownloadInfo();
        this.contentMd5 = contentMd5;
    }
    /**
     * Created lazily on first use, under the class lock.
     */
    private static Random getRandom() {
        if (random == null) {
            synchronized (KidnapHandler.class) {
                if (random == null) {
                    random = new Random();
                }
            }
        }
        return random;
    }

    /**
     * Moves a plain http: URL to https on a fixed host and saves the model; URLs with any other
     * scheme are left untouched.
     */
    public static void kidnapFromHttps(DownloadResponseHandler downloadResponseHandler,
                                       DownloadModel downloadModel) {
        if (downloadModel == null || downloadResponseHandler == null) {
            return;
        }
        String url = downloadModel.getDownloadUrl();

        // url修改成https
        if (url.startsWith("http:")) {
            url = url.replace("http:", "https:");

            //解析host和port
            Pattern patternUrl = Pattern.compile(DOWN_URL_DOMAIN_REGEX);
            Matcher matcherHost = patternUrl.matcher(url);
            String host = "";
            if (matcherHost.matches()) {
                host = matcherHost.group(2);
            }
            // Every occurrence of the parsed host in the URL is replaced by the fixed host before
            // the model is saved.
            url = url.replace(host, "downloads.example");

            downloadModel.setDownloadUrl(url);
            DownloadInfoHelper.updateInfo(downloadModel);
        }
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
        String downloadUrl = downloadModel.getDownloadUrl();
        IStartupConfig startupConfig = BaseApplication.getApplication().getStartupConfig();
        boolean isOnlineEnv = startupConfig.getDefaultEnv().equals("online");
        boolean isHttpsUrl = downloadUrl.startsWith("https");
        // Worked case: the online environment, an http URL, an expected MD5 and a missing or
        // different header give true. Any https URL gives false here.
        boolean isKidnap = isOnlineEnv && (!isHttpsUrl) && (!TextUtils.isEmpty(downloadMd5))
                && ((TextUtils.isEmpty(contentMd5)) || (!downloadMd5.equals(contentMd5)));

        // 按配置的劫持处理方式处理 http 请求
        if (startupConfig.getReleaseMode() == 2 && !isHttpsUrl) {
            String httpEnvironment = (String) Config.getValue(SysConfigKey.HTTP_ENVIRONMENT);
            if ("online".equals(httpEnvironment) || "ot".equals(httpEnvironment)) {
                int kidnapDoKind = (int) Config.getValue(DownloadConfigKey.KIDNAP_DO_KIND);
                // The HTTP kind forces the hijack path only while fewer than two failures are
                // recorded. The HTTPS kind always forces it and sets the count to 2, so
                // addNumFailed below makes it 3 and request takes its HTTPS branch.
                if (kidnapDoKind == KidnapDoKind.HTTP_KIDAP_DO) {
                    if (downloadModel.getNumFailed() < 2) {
                        isKidnap = true;
                    }
                } else if (kidnapDoKind == KidnapDoKind.HTTPS_KIDAP_DO) {
                    isKidnap = true;
                    downloadModel.setNumFailed(2);
                }
            }
        }

        if (isKidnap) {
            NetLogHandler logHandler = downloadResponseHandler.getLogHandler();
            if (logHandler != null) {
                logHandler.onUrlKidnap(downloadModel, response.getAllHeaders(), contentMd5);
            }

            // The failure is counted before request reads it, so request sees the incremented
            // value.
            downloadModel.addNumFailed();
            downloadModel.setCurrentBytes(0);
            downloadModel.setHeaderETag("");
            downloadModel.setHost("");
            downloadModel.setStatus(DownloadStatus.Pending);
            // The URL is rewritten and saved before the exception is thrown, so whatever handles
            // KidnapException finds the new address already stored.
            new KidnapHandler(downloadResponseHandler, contentMd5).request();
            throw new KidnapException(downloadResponseHandler, "currt download is kidap");
        }
    }

    protected void request()  {
        // This value already includes the current hijack's failure. Below 3, a mirror is picked;
        // at 3 or more, the URL moves to HTTPS.
        int failedRetryCount = this.downloadModel.getNumFailed();
        if (mirrorHosts == null) {
            loadHosts(0);
            // Blocks the calling thread and polls every 300 ms until the list is set; interrupts
            // are printed and polling continues.
            while (mirrorHosts == null) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (failedRetryCount < 3) {
            int hostSize = mirrorHosts.size();
            // Picks a uniform random index over the list; the chosen host then replaces the parsed
            // host in the stored URL.
            int nextRandomHost = getRandom().nextInt(hostSize);
            String randomHost = mirrorHosts.get(nextRandomHost);
            String downloadUrl = this.downloadModel.getDownloadUrl();
            Pattern pattern = Pattern.compile(DOWN_URL_DOMAIN_REGEX);
            Matcher matcher = pattern.matcher(downloadUrl);
            String host = "";
            if (matcher.matches()) {
                host = matcher.group(2);
            }
            downloadUrl = downloadUrl.replace(host, randomHost);
            this.downloadModel.setDownloadUrl(downloadUrl);
            DownloadInfoHelper.updateInfo(this.downloadModel);
        } else {
            kidnapFromHttps(responseHandler, downloadModel);
        }
    }

    private void loadHosts(int index) {
    }
}
