/*
 * Turns download lifecycle callbacks into lines in a DownloadLogWriter log and, for anomalies,
 * into error reports with codes 1001 to 1107. Most callbacks check the model, write to the log,
 * build a JSON codeMsg of status, headers and measured values, and pass it to reportError. When
 * IS_REPORT_ERROR_LOG is on, reportError adds device, app and network fields and waits for DNS
 * data from loadDns, which is cached per network type in a static map shared by all handlers.
 * sendLog then posts the JSON on RxBus under "tag.download.log" from a new thread. Callbacks share
 * state through model extras: "requestTime", "log_stream_track", "url_try_count" and the last
 * reported failure keyed by URL.
 */
package com.m4399.download.log;

import android.os.Build;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.download.DownloadConfigKey;
import com.m4399.download.DownloadModel;
import com.m4399.download.dns.DnsModel;
import com.m4399.download.dns.LoadDnsCallBack;
import com.m4399.download.dns.LoadDnsProvider;
import com.m4399.download.exception.ThrowableFilter;
import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 网络日志管理类
 * @see DownloadLogWriter
 */
public class NetLogHandler {
    /****1000 开头 劫持****/
    /**
     * 劫持错误
     */
    private static final int HTTP_CODE_CDN_KIDNAP = 1001;
    /**
     * 请求错误的URL
     */
    private static final int HTTP_CODE_URL_KIDNAP = 1002;

    /****1100 开头 服务器错误****/
    /**
     * 进来的code Error
     */
    private static final int HTTP_CODE_DOWNLOAD_FIRST_ERROR = 1101;
    /**
     * response返回时间太慢
     */
    private static final int HTTP_CODE_RESPONSE_TIME_TOO_SLOW = 1102;
    /**
     * 下载速度过慢
     */
    private static final int HTTP_CODE_DOWNLOAD_SPEED_TOO_SLOW = 1103;
    /**
     * MD5校验不通过
     */
    private static final int HTTP_CODE_MD5_CHECK_ERROR = 1104;
    /**
     * 下载total和API不一致
     */
    private static final int HTTP_CODE_CHECK_TOTAL_TOO_MUCH = 1105;
    /**
     * 下载current和本地不一致
     */
    private static final int HTTP_CODE_CHECK_CURRENT_TOO_MUCH = 1106;
    /**
     * 当前下载流大于完整下载流
     */
    private static final int HTTP_CODE_STREAM_TOO_MUCH = 1107;

    /**
     * 按网络类型缓存的DNS信息
     */
    private static ArrayMap<String, DnsModel> dnsCache = new ArrayMap<>();
    /**
     * Built for the constructor's model, so all log lines go to that model's file even when a
     * callback receives a different model. clear() closes it and deletes the file.
     */
    private DownloadLogWriter logWriter;

    private DownloadModel downloadModel;

    public NetLogHandler(DownloadModel downloadModel) {
        this.downloadModel = downloadModel;
        logWriter = new DownloadLogWriter(downloadModel);
    }

    /**
     * 加速劫持
     */
    public void onDnsKidnap(DownloadModel downloadModel, int statusCode, Header[] headers, Throwable throwable) {
        if (downloadModel == null) {
            return;
        }
        // Reported as code 1001 every time, without the status, throwable and network filters that
        // onFailure applies.
        String throwableText = DownloadUtils.buildStackTrace(throwable);
        logWriter.writeFailure(statusCode, throwableText);
        JSONObject msg = new JSONObject();
        try {
            msg.put("statusCode", statusCode);
            msg.put("throwable", throwableText);
            msg.put("headers", headersToString(headers));
            reportError(downloadModel, HTTP_CODE_CDN_KIDNAP, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测当前URL被劫持
     */
    public void onUrlKidnap(DownloadModel downloadModel, Header[] headers , String content_MD5) {
        if (downloadModel == null) {
            return;
        }
        // Reports code 1002, pairing the API MD5 with the content_MD5 value supplied by the
        // caller.
        logWriter.writeTime();
        logWriter.write("current url check is kidnap");
        try {
            JSONObject msg = new JSONObject();
            msg.put("api_md5", downloadModel.getDownloadMd5());
            msg.put("content_MD5", content_MD5);
            msg.put("headers", headersToString(headers));
            reportError(downloadModel, HTTP_CODE_URL_KIDNAP, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重要API，请求返回错误时的回调
     *
     * @param statusCode
     * @param headers
     * @param throwable
     */
    public void onFailure(DownloadModel downloadModel, int statusCode, Header[] headers, Throwable throwable) {
        if (downloadModel == null) {
            return;
        }
        String throwableText = DownloadUtils.buildStackTrace(throwable);
        logWriter.writeFailure(statusCode, throwableText);
        // Failures with a status from 200 to 399 are only logged. For example, a 304 returns here.
        if (statusCode >= 200 && statusCode < 400) {// 200到400之间的不上报
            return;
        }
        if (ThrowableFilter.filter(throwable)) {
            return;
        }
        // Status 0 means no HTTP status was received. It is reported only when a network is
        // available, so a failure in airplane mode is only logged.
        if (statusCode == 0) {
            boolean isConnected = NetworkStatusManager.getCurrentNetwork().networkAvalible();
            if (!isConnected) {
                return;
            }
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("statusCode", statusCode);
            msg.put("throwable", throwableText);
            msg.put("headers", headersToString(headers));
            String tmp = msg.toString();
            // The extra keyed by the download URL holds the last reported JSON string. A retry
            // that fails with the same status, stack trace and headers is not reported again, and
            // any different failure replaces the stored string.
            String retryErrorTmp = (String) downloadModel.getExtra(downloadModel.getDownloadUrl());
            if(!tmp.equals(retryErrorTmp)) {
                reportError(downloadModel, HTTP_CODE_DOWNLOAD_FIRST_ERROR, msg);
                downloadModel.putExtra(downloadModel.getDownloadUrl(), tmp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始请求,只有在请求开始后才会记录这个.作为一个时间开始
     *
     * @param downloadModel
     * @param request
     */
    public void beginRequest(DownloadModel downloadModel, HttpUriRequest request) {
        if (downloadModel == null) {
            return;
        }
        // The start time is saved in the extras so that preResponse can measure how long the
        // response took.
        downloadModel.putExtra("requestTime", System.currentTimeMillis());
        logWriter.printRequestHeaders(request);
    }

    /**
     * 1.请求response headers 是否为ETag设置; 2.接口响应时间是否超出阈值
     *
     * @param response
     */
    public void preResponse(DownloadModel downloadModel, HttpResponse response) {
        if (downloadModel == null || response == null) {
            return;
        }

        Header header = response.getFirstHeader("ETag");
        // A missing ETag header is logged as an empty value.
        String etag = "";
        if(header != null){
            etag = header.getValue();
        }
        logWriter.printResponseHeaders(response);

        logWriter.write("currentETag=" + downloadModel.getHeaderETag());
        logWriter.write("etag=" + etag);
        long requestTime = JSONUtils.getLong("requestTime", downloadModel.getExtras());
        Long responseTime = System.currentTimeMillis();
        // 检测接口响应时间是否超出阈值
        int threshold = (int) Config.getValue(DownloadConfigKey.DOWNLOAD_RESPONSE_THRESHOLD);
        // The threshold is in milliseconds. For example, with a threshold of 3000, a request at
        // 1000 and a response at 5000 give 4000 > 3000, so code 1102 is reported. The JSON's
        // "responseTime" is a fresh clock reading, not the value compared here.
        if (responseTime - requestTime > threshold) {
            JSONObject msg = new JSONObject();
            try {
                msg.put("status_code", response.getStatusLine().getStatusCode());
                msg.put("requestTime", requestTime);
                msg.put("responseTime", System.currentTimeMillis());
                msg.put("headers", headersToString(response.getAllHeaders()));
                reportError(downloadModel, HTTP_CODE_RESPONSE_TIME_TOO_SLOW, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins each header's toString() with "\r\n" and adds no leading separator. For example, two
     * headers give "h1\r\nh2", and a null array gives "".
     */
    private String headersToString(Header[] headers){
        String headersMsg = "";
        if (headers != null) {
            for (Header it : headers) {
                if (!TextUtils.isEmpty(headersMsg)) {
                    headersMsg += "\r\n";
                }
                headersMsg += it.toString();
            }
        }
        return headersMsg;
    }

    /**
     * 重要API,请求成功的回调方法
     *  @param headers 请求头
     * @param file
     */
    public void onSuccess(DownloadModel downloadModel, int statusCode, Header[] headers, File file) {
        if (downloadModel == null) {
            return;
        }
        // "all_time" is in milliseconds, and integer division turns it into whole seconds. A
        // download under one second gives 0, which becomes -1 so the division cannot throw; the
        // average is then negative, so it falls under the threshold and is reported.
        long allTime = JSONUtils.getLong("all_time", downloadModel.getExtras()) / 1000;
        if (allTime == 0) {// unlikely
            allTime = -1;
        }
        long avg_speed = downloadModel.getTotalBytes() / allTime;
        // 检测平均下载速度
        int threshold = (int) Config.getValue(DownloadConfigKey.DOWNLOAD_SPEED_THRESHOLD);
        logWriter.write("allTime=" + allTime);
        logWriter.write("avg_speed=" + StringUtils.formatByteSize(avg_speed) + "/S");
        // The threshold is in KB/s. For example, 10485760 bytes in 20000 ms gives allTime 20 and
        // avg_speed 524288 B/s, which is 512 KB/s, so a threshold of 100 reports nothing.
        if (avg_speed / 1024 < threshold) {
            JSONObject msg = new JSONObject();
            try {
                long high_speed = JSONUtils.getLong("high_speed", downloadModel.getExtras());
                long low_speed = JSONUtils.getLong("low_speed", downloadModel.getExtras());
                msg.put("statusCode", statusCode);
                msg.put("avg_speed", avg_speed);
                msg.put("high_speed", high_speed);
                msg.put("low_speed", low_speed);
                msg.put("headers", headersToString(headers));
                reportError(downloadModel, HTTP_CODE_DOWNLOAD_SPEED_TOO_SLOW, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 记录onsuccess等方法
        logWriter.writeSuccess(statusCode, downloadModel);
    }

    /**
     * md5校验错误
     */
    public void writeMd5(DownloadModel downloadModel, int statusCode, Header[] headers, String md5) {
        if (downloadModel == null) {
            return;
        }
        logWriter.writeTime();
        logWriter.write("api md5=" + downloadModel.getDownloadMd5());
        logWriter.write("current download file md5=" + md5);

        // MD5查错
        int currentTry = JSONUtils.getInt("url_try_count", downloadModel.getExtras());
        if (currentTry >= 1) {// 不能统计查出来就一个url链接拉下来没用的情况
            // The accumulated stream track is logged and reported, then reset so that the next
            // attempt starts a new track.
            String log = (String) downloadModel.getExtra("log_stream_track");
            logWriter.write(log);
            downloadModel.putExtra("log_stream_track","");
            try {
                JSONObject msg = new JSONObject();
                msg.put("statusCode", statusCode);
                msg.put("api_md5", downloadModel.getDownloadMd5());
                msg.put("file_md5", md5);
                msg.put("stream_track", log);
                msg.put("headers", headersToString(headers));
                reportError(downloadModel, HTTP_CODE_MD5_CHECK_ERROR, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 允许重试，开始第几次重试
     *
     * @param executionCount
     */
    public void onRetry(DownloadModel downloadModel, int executionCount) {
        // There is no null check here, so callers must pass a non-null model.
        logWriter.writeRetry(executionCount);
        logWriter.write(downloadModel.getDownloadUrl());
    }

    public void writeFirstStream(DownloadModel downloadModel, byte[] buff, int len, long current) {
        if (downloadModel == null || buff == null) {
            return;
        }
        // Adds the current offset and up to the first 16 bytes to "log_stream_track" for a later
        // MD5 report. Integer.toHexString sign-extends bytes and does not pad them, so 0x89 shows
        // as "ffffff89" and 0x05 as "5".
        String log = (String) downloadModel.getExtra("log_stream_track");
        log += "\n" + " current=" + current;
        logWriter.write("current=" + current);
        String byteStr = "\n" + " First few bytes:\n";
        for (int i = 0; i < len && i < 16; i++) {
            byteStr += " " + Integer.toHexString(buff[i]);
        }
        log = log + byteStr;
        logWriter.write(byteStr);
        downloadModel.putExtra("log_stream_track", log);
    }

    public void writeLastStream(DownloadModel downloadModel, RandomAccessFile file, long current) {
        if (file == null || downloadModel == null) {
            return;
        }
        String log = (String) downloadModel.getExtra("log_stream_track");
        log += "\n" + " current=" + current;
        logWriter.write("current=" + current);
        try {
            // Seeks back 16 bytes from the write position to read the last bytes written. After a
            // full 16-byte read, the pointer is back where it started, so writing continues in the
            // same place. A position under 16 makes the seek throw, and the IOException is caught
            // below.
            file.seek(file.getFilePointer() - 16);
            byte[] lastBuff = new byte[16];
            file.read(lastBuff, 0, lastBuff.length);
            String byteStr = "\n" + " last few bytes:\n";
            for (int i = 0; i < lastBuff.length; i++) {
                byteStr += " " + Integer.toHexString(lastBuff[i]);
            }
            log = log + byteStr;
            logWriter.write(byteStr);
            downloadModel.putExtra("log_stream_track", log);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeStreamException(DownloadModel downloadModel, Throwable throwable) {
        // Logs only and does not report. The throwable must not be null.
        logWriter.write("writeStreamExc," + throwable.getMessage());
    }

    public void onCheckTotal(DownloadModel downloadModel, Header[] headers, long total) {
        if (downloadModel == null) {
            return;
        }
        // Compares the API's total size with the total from the CDN's HEAD response. A mismatch is
        // logged and reported as code 1105.
        if (downloadModel.getTotalBytes() != total) {
            logWriter.write("api total=" + downloadModel.getTotalBytes());
            logWriter.write("cdn head total=" + total);
            try {
                JSONObject msg = new JSONObject();
                msg.put("api_total", downloadModel.getTotalBytes());
                msg.put("cdn_total", total);
                msg.put("headers", headersToString(headers));
                reportError(downloadModel, HTTP_CODE_CHECK_TOTAL_TOO_MUCH, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean onCheckRepCurrent(DownloadModel downloadModel, Header[] headers, long repCurrent, long repLen,
                                     RandomAccessFile file) throws IOException {
        if (downloadModel == null || file == null) {
            return false;
        }
        // Returns true when the CDN range start equals the local currentBytes. It also returns
        // true when they differ but the file length equals the CDN length and the file's MD5
        // matches the API MD5. For example, repCurrent 5000 and current 4000 with both lengths
        // 8000 and matching MD5s give true.
        boolean equal = true;
        long fileLen = file.length();
        long currentBytes = downloadModel.getCurrentBytes();

        String log = (String) downloadModel.getExtra("log_stream_track");
        if (TextUtils.isEmpty(log)) {
            log = "";
        }
        String text = "\nfile_length=" + fileLen + ",cdn_current=" + repCurrent + ",cdn_Length=" + repLen
                + ",download_current=" + currentBytes;
        // The size summary is added to the stream track even when nothing is reported, so writeMd5
        // can include it later.
        downloadModel.putExtra("log_stream_track", log + text);

        if (repCurrent != currentBytes) {
            // 如果cdn和本地的current不一致，校验文件md5值
            // 如果md5值也不一致则为异常
            equal = false;
            if (fileLen == repLen) {
                String md5 = AppNativeHelper.getFileMd5(downloadModel.getFileName());
                String download_md5 = downloadModel.getDownloadMd5();
                // The MD5 check ignores case, and an empty API MD5 never counts as a match.
                if(!TextUtils.isEmpty(download_md5) && download_md5.equalsIgnoreCase(md5)) {//相等认为没问题
                    equal = true;
                }
            }
        }
        if (!equal) {
            logWriter.write(text);
            try {
                JSONObject msg = new JSONObject();
                msg.put("file_length", fileLen);
                msg.put("cdn_current", repCurrent);
                msg.put("cdn_length", repLen);
                msg.put("download_current", currentBytes);
                msg.put("headers", headersToString(headers));
                reportError(downloadModel, HTTP_CODE_CHECK_CURRENT_TOO_MUCH, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return equal;
    }

    public void onStreamTooMuch(DownloadModel downloadModel, Header[] headers, int tmpLen, long total, long Length) {
        // Unlike the other callbacks, this one needs non-null headers. It reports code 1107
        // without writing to the local log.
        if (downloadModel == null || headers == null) {
            return;
        }

        try {
            JSONObject msg = new JSONObject();
            msg.put("cdn_current", total);
            msg.put("cdn_length", Length);
            msg.put("read_length", tmpLen);
            msg.put("headers", headersToString(headers));
            reportError(downloadModel, HTTP_CODE_STREAM_TOO_MUCH, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传错误日志
     *
     * @param errorCode
     * @param codeMsg
     * @throws JSONException
     */
    private void reportError(final DownloadModel downloadModel, int errorCode, JSONObject codeMsg) throws JSONException {
        if(downloadModel == null) {
            return;
        }
        // When the switch is off, nothing is reported or sent, and the local log is unaffected.
        final boolean open = Config.getValue(SysConfigKey.IS_REPORT_ERROR_LOG);
        if (open) {
            final JSONObject json = new JSONObject();
            json.put("udid", Config.getValue(SysConfigKey.APP_UDID));
            json.put("mauthcode", Config.getValue(SysConfigKey.AUTH_LOGIN_CODE));
            json.put("log_time", System.currentTimeMillis());
            json.put("deviceId", Config.getValue(SysConfigKey.UNIQUEID));
            String name = Config.getValue(SysConfigKey.DEVICE_NAME);
            // The name is kept if it contains only ASCII letters, digits, hyphens, spaces, dots
            // and underscores; otherwise it is URL-encoded. For example, "Pixel 7" stays as it is.
            if (!name.matches("[a-zA-Z0-9- ._]*")) {
                name = URLEncoder.encode(name);
            }
            json.put("device_name", name);
            json.put("app_version", Config.getValue(DownloadConfigKey.APP_DISPLAY_VERSION));
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("imsi", DeviceUtils.getImsi());
            json.put("net_type", NetworkStatusManager.getCurrentNetwork().getNetworkTypeName());
            json.put("url", downloadModel.getDownloadUrl());
            json.put("code", errorCode);
            json.put("code_msg", codeMsg);
            json.put("url_try_count", JSONUtils.getInt("url_try_count", downloadModel.getExtras()));

            // The JSON is finished asynchronously. user_ip and dns are added only when DNS data is
            // available, and sendLog runs either way.
            loadDns(new LoadDnsCallBack() {
                @Override
                public void onLoad(DnsModel dns) {
                    if (dns != null) {
                        try {
                            json.put("user_ip", dns.getUserIP());
                            json.put("dns", dns.getDNS());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    sendLog(downloadModel, json);
                }
            });
        }
    }

    private void sendLog(final DownloadModel downloadModel, final JSONObject logJson){
        if(downloadModel != null && logJson != null){
            // Runs on a new thread because it resolves the host of the download URL before
            // posting. Subscribers to "tag.download.log" receive the JSONObject.
            Observable.just(downloadModel).observeOn(Schedulers.newThread())
                    .subscribe(new Action1<DownloadModel>() {
                @Override
                public void call(DownloadModel downloadModel) {
                    try {
                        logJson.put("serverIP", DownloadUtils.parseIp(downloadModel.getDownloadUrl()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RxBus.get().post("tag.download.log", logJson);
                }
            });
        }

    }

    /**
     * Closes the writer and deletes the log file for the constructor's model.
     */
    public void clear() {
        if (logWriter != null) {
            logWriter.close();
        }
    }

    private void loadDns(final LoadDnsCallBack callBack) {
        if(callBack != null) {

            // The cache is keyed by network type name, so a change of network type triggers a
            // fresh load.
            final String type = NetworkStatusManager.getCurrentNetwork().getNetworkTypeName();
            final DnsModel cacheDns = dnsCache.get(type);
            if(cacheDns != null) {
                // A cached model is delivered at once, on the caller's thread.
                callBack.onLoad(cacheDns);
            } else {
                // A cache miss off the main looper is re-posted to the main thread and retried
                // there, so the provider load always starts on the main thread.
                if(Looper.myLooper() != Looper.getMainLooper()) {
                    Observable.just(callBack).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<LoadDnsCallBack>() {
                        @Override
                        public void call(LoadDnsCallBack loadDnsCallBack) {
                            loadDns(loadDnsCallBack);
                        }
                    });
                } else {
                    final LoadDnsProvider provider = new LoadDnsProvider();
                    provider.loadData(new ILoadPageEventListener() {
                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public void onSuccess() {
                            DnsModel dnsModel = provider.getDnsModel();
                            callBack.onLoad(dnsModel);
                            // Only a non-null result is cached. After a failure the callback gets
                            // null and nothing is stored, so the next report tries the load again.
                            if(dnsModel != null) {
                                dnsCache.put(type, dnsModel);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, int errorCode, String content, int resultCode, JSONObject contentJSON) {
                            callBack.onLoad(null);
                        }
                    });
                }
            }
        }
    }
}
