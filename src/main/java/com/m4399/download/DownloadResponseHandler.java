/*
 * Downloads one task described by a DownloadModel into a local file with a ranged HTTP GET,
 * resuming from the bytes already on disk and ending with validation, renaming and install.
 * Control runs from sendMessage, which applies the network and Wi-Fi gating, to
 * updateRequestHeaders, which builds If-Match and Range from the stored ETag and byte count. It
 * then reaches sendResponseMessage, which reads the headers, writes the body at the right file
 * offset and settles the final status before onSuccess or onFailure run. The model is the shared
 * state: these steps write status, bytes, ETag, file name and speed extras into it and persist
 * them through DownloadInfoHelper.updateInfo. A task left in Pending is resubmitted from onFinish,
 * which is how 412 responses, offline failures and kidnap redirects restart.
 */
package com.m4399.download;

import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.m4399.download.install.InstallFactory;
import com.m4399.download.kidnaps.KidnapHttpsHandler;
import com.m4399.download.log.NetLogHandler;
import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.helpers.CPUArchAnalzyHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;

public class DownloadResponseHandler extends RangeFileAsyncHttpResponseHandler {
    /**
     * 开始请求的时间
     */
    private long startTime = 0;

    /** 下载任务的Model */
    private DownloadModel downloadModel;
    /**
     * Handle of the running request. cancel() uses it and then clears it, and writeResponseBody
     * checks it after the body loop.
     */
    private RequestHandle requestHandle;
    /**
     * Receives request, response, stream and failure events for this task. It is created per
     * handler from the model.
     */
    private NetLogHandler logHandler;

    /**
     * Request object set from outside. DownloadRetryHandler repoints its URI after a kidnap
     * exception.
     */
    private HttpGet httpGet;

    /**
     * The superclass gets the model's stored file name, or the DownloadInfoHelper download path
     * when none is stored. The model is then linked back to this handler.
     */
    public DownloadResponseHandler(DownloadModel downloadInfo) {
        super(resolveFile(downloadInfo));
        this.downloadModel = downloadInfo;
        this.downloadModel.setResponseHandler(this);
        logHandler = new NetLogHandler(downloadModel);
    }

    public void setRequestHandle(RequestHandle handle) {
        this.requestHandle = handle;
    }

    /**
     * A second call does nothing because the handle is dropped after the first, and a handle that
     * is already cancelled is not cancelled again.
     */
    public void cancel() {
        if (requestHandle != null) {
            if (!requestHandle.isCancelled()) {
                requestHandle.cancel(true);
            }
            requestHandle = null;
        }
    }

    public DownloadModel getDownloadInfo() {
        return downloadModel;
    }

    private static File resolveFile(DownloadModel downloadModel) {
        if (downloadModel != null) {
            String fileName = downloadModel.getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                return new File(fileName);
            }
        }
        return DownloadInfoHelper.buildDownloadPath(downloadModel);
    }

    /**
     * Resolves the file once and caches it in frontendFile. When the model has no file name yet, a
     * name is built in the download directory with the "downlad" extension. The name comes from
     * the ETag with characters outside the pattern stripped, so a quoted "abc" becomes abc, or
     * from "temp" when there is no ETag. The name is saved back to the model.
     */
    @Override
    public File getTargetFile() {
        if (frontendFile == null && downloadModel != null) {
            String fileName = this.downloadModel.getFileName();
            if (TextUtils.isEmpty(fileName)) {
                String eTag = downloadModel.getHeaderETag();
                if (TextUtils.isEmpty(eTag)) {
                    eTag = "temp";
                } else {
                    eTag = eTag.replaceAll("[^a-zA-Z0-9-._]", "");
                }
                fileName = DownloadUtils.bulidFileNameAndCheckExist(
                        DownloadInfoHelper.buildDownloadPath(downloadModel).getAbsolutePath(),
                        eTag, "downlad");
                downloadModel.setFileName(fileName);
            }
            frontendFile = new File(fileName);
        }
        return frontendFile;
    }

    /**
     * Runs before the request starts. It may block while waiting for a network and may cancel the
     * task under the Wi-Fi-only rule.
     */
    protected void onPreStart() {
        checkNetworkBeforeStart();
    }

    /**
     * Messages with code 2 run onPreStart on the sending thread before they are passed on, so the
     * network wait in checkNetworkBeforeStart holds up that thread.
     */
    @Override
    protected void sendMessage(Message msg) {
        if (msg.what == 2) {
            onPreStart();
        }
        super.sendMessage(msg);
    }

    @Override
    public void updateRequestHeaders(HttpUriRequest uriRequest) {
        uriRequest.setHeader("Accept-Charset", "UTF-8");
        if (downloadModel != null) {
            if (!TextUtils.isEmpty(downloadModel.getHost())) {
                // Whenever the model carries a host, the Host header is replaced by a fixed name,
                // and the model's own value is not sent.
                uriRequest.setHeader("HOST", "static.download.example");
            }
            if (!TextUtils.isEmpty(downloadModel.getHeaderETag())) {
                // If-Match makes the server reject the request with 412 when the remote file
                // changed since the ETag was saved. onFailure handles that case.
                uriRequest.setHeader("If-Match", downloadModel.getHeaderETag());

                File file = getTargetFile();
                if (file.exists() && file.canWrite()) {
                    long fileLength = file.length();
                    long currentBytes = downloadModel.getCurrentBytes();
                    // The model's byte count is capped at what is really on disk. A model count of
                    // 8000 with a 6000-byte file asks for bytes=6000-.
                    currentBytes = currentBytes >= fileLength ? fileLength : currentBytes;
                    if (currentBytes > 0) {
                        if (currentBytes < downloadModel.getTotalBytes()) {
                            uriRequest.setHeader("Range", "bytes=" + currentBytes + "-");
                        } else if (currentBytes == downloadModel.getTotalBytes()) {
                            // 已下载完整时重新请求末尾的一段数据
                            currentBytes = currentBytes > 2048 ? currentBytes - 2048 : currentBytes / 2;
                            // The tail request makes the server send data again, so the normal
                            // write and finish path runs. For example, 10000 of 10000 bytes asks
                            // for bytes=7952-, and 1000 of 1000 asks for bytes=500-.
                            uriRequest.setHeader("Range", "bytes=" + currentBytes + "-");
                        } else {
                            // More bytes recorded than the total means the file cannot be resumed,
                            // so it is removed. No Range header is added and If-Match stays.
                            FileUtils.deleteDir(file);
                        }
                    }
                } else {
                    // Without a usable file nothing can be resumed, so the request is sent without
                    // conditions and from byte zero.
                    uriRequest.removeHeaders("If-Match");
                    uriRequest.removeHeaders("Range");
                }
            } else {
                // Without an ETag only If-Match is dropped, and a Range header already on the
                // request is left in place.
                uriRequest.removeHeaders("If-Match");
            }
        }
        logHandler.beginRequest(downloadModel, uriRequest);
        // Timing for the speed stats starts here, once headers are set, and saveSpeedStats closes
        // it.
        markStart();
    }

    @Override
    public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
        if (downloadModel != null) {
            downloadModel.setStatus(DownloadStatus.Runing);
            logHandler.preResponse(downloadModel, response);
        }
    }

    @Override
    public void sendResponseMessage(HttpResponse response) throws IOException {
        // do not process if request has been cancelled
        if (!Thread.currentThread().isInterrupted()) {
            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == 416) {
                if (!Thread.currentThread().isInterrupted()) {
                    sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), null);
                }
            } else if (status.getStatusCode() >= 300) {
                if (!Thread.currentThread().isInterrupted()) {
                    sendFailureMessage(status.getStatusCode(), response.getAllHeaders(), null,
                            new HttpResponseException(status.getStatusCode(), status
                                    .getReasonPhrase()));
                }
            } else {
                if (!Thread.currentThread().isInterrupted()) {
                    // Headers are applied before writing because updateETag may switch
                    // frontendFile to a new file and the total may be set here.
                    handleResponseHeaders(downloadModel, response);

                    boolean finished = writeResponseBody(response);
                    // A body that ends early still reaches sendSuccessMessage. By then
                    // finishRequest has set NetworkError, so onSuccess only notifies and logs.
                    finishRequest(finished, status.getStatusCode(), response.getAllHeaders());

                    sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), null);
                }
            }
        }
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        if (downloadModel != null && downloadModel.getStatus() == DownloadStatus.Runing) {
            downloadModel.setCurrentBytes(currentBytes);
        }
    }

    @Override
    public void onRetry(int retryNo) {
        logHandler.onRetry(downloadModel, retryNo);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, File data) {
        if (downloadModel != null) {
            saveSpeedStats();
            if (statusCode == 0) {
                if (NetworkStatusManager.getCurrentNetwork().networkAvalible()) {
                    downloadModel.setStatus(DownloadStatus.NetworkError);
                } else {
                    downloadModel.setStatus(DownloadStatus.Pending);
                }
            } else {
                if (statusCode == 412) {
                    downloadModel.setHeaderETag("");
                    FileUtils.deleteFile(downloadModel.getFileName());
                    downloadModel.setStatus(DownloadStatus.Pending);
                } else {
                    downloadModel.setStatus(DownloadStatus.NetworkError);
                }
            }
            DownloadInfoHelper.updateInfo(this.downloadModel);

            // 被劫持
            if (KidnapHttpsHandler.checkDnsKidnap(downloadModel, statusCode, error)) {
                logHandler.onDnsKidnap(downloadModel, statusCode, headers, error);
                // After kidnapFromHttps the task is set to Pending and the current request is
                // cancelled. The Pending status makes onFinish queue it again.
                KidnapHttpsHandler.kidnapFromHttps(this, this.downloadModel);
                downloadModel.setStatus(DownloadStatus.Pending);
                cancel();
            } else {
                logHandler.onFailure(downloadModel, statusCode, headers, error);
            }
        }
    }

    /**
     * A complete body is checked by checkFileValid. A valid file is renamed and marked Success. An
     * invalid one is marked FileMd5Error, its byte count, ETag and file are cleared, and
     * kidnapFromHttps is called. An incomplete body is marked NetworkError. The result is
     * persisted in all three cases.
     */
    private void finishRequest(boolean finished, int statusCode, Header[] headers) {
        if (finished) {
            boolean check = checkFileValid(downloadModel, statusCode, headers);
            if (check) {
                renameDownloadFile(downloadModel);
                this.downloadModel.setStatus(DownloadStatus.Success, false);
            } else {
                this.downloadModel.setStatus(DownloadStatus.FileMd5Error, false);
                this.downloadModel.setCurrentBytes(0);
                this.downloadModel.setHeaderETag("");
                FileUtils.deleteFile(downloadModel.getFileName());
                KidnapHttpsHandler.kidnapFromHttps(this, this.downloadModel);
            }
        } else {
            downloadModel.setStatus(DownloadStatus.NetworkError, false);
        }
        DownloadInfoHelper.updateInfo(downloadModel);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File data) {
        if (downloadModel != null) {
            if (downloadModel.getStatus() == DownloadStatus.Success) {
                InstallFactory.install(downloadModel);
                RxBus.get().post("tag.download.completed", downloadModel);
            }
            downloadModel.notifyDownloadChanged(DownloadChangedKind.Status);
            saveSpeedStats();
            logHandler.onSuccess(downloadModel, statusCode, headers, data);
        }
    }

    // downlad->apk rename
    private void renameDownloadFile(DownloadModel downloadInfo) {
        // The final name is the app name, plus "-patch" for patches. The extension comes from the
        // MIME type but falls back to apk when the download URL does not end with it, and plugins
        // always get jar. The file reference and model are updated only if the rename succeeds;
        // otherwise the task keeps its downlad-named file.
        String fileName = downloadInfo.getAppName();
        if (downloadInfo.isPatch()) {
            fileName += "-patch";
        }
        String excFileName = DownloadUtils.paseFileExtension(downloadInfo.getMimeType());
        if (!downloadInfo.getDownloadUrl().endsWith(excFileName)) {
            excFileName = "apk";
        }
        if (downloadInfo.getSource() == DownloadSource.PLUGIN) {
            excFileName = "jar";
        }
        String savePath = DownloadUtils.bulidFileNameAndCheckExist(frontendFile.getParent(),
                fileName, excFileName);
        if (FileUtils.renameTo(frontendFile.getAbsolutePath(), savePath)) {
            frontendFile = new File(savePath);
            downloadInfo.setFileName(frontendFile.getAbsolutePath());
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        saveSpeedStats();
        if (downloadModel != null && downloadModel.getStatus() == DownloadStatus.Pending) {
            // A task still Pending at the end, after a 412, an offline failure or a kidnap
            // redirect, is handed back to HttpDownloadRequestHelper for a fresh request.
            HttpDownloadRequestHelper.getInstance().request(downloadModel);
        }
    }

    @Override
    public void onCancel() {
        if (downloadModel != null) {
            int status = downloadModel.getStatus();
            if (status == DownloadStatus.Pausing) {
                downloadModel.setStatus(DownloadStatus.Paused);
                DownloadInfoHelper.updateInfo(downloadModel);
            } else if (status == DownloadStatus.Cancel) {
                deleteDownloadFiles(downloadModel);
            }
        }
        saveSpeedStats();
    }

    private void markStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Adds the time since markStart to all_time, keeps the largest high_speed and the smallest
     * positive low_speed in the extras, then persists. Resetting startTime to 0 means that when
     * onFailure and onFinish both call this, the elapsed time is added once. For example, stored
     * low 0 and current 200 stores 200, stored 200 and current 150 stores 150, and a current 0 is
     * never stored.
     */
    private void saveSpeedStats() {
        if (downloadModel != null) {
            if (startTime > 0) {
                long allTime = System.currentTimeMillis() - startTime;
                allTime += JSONUtils.getLong("all_time", downloadModel.getExtras());
                downloadModel.putExtra("all_time", allTime, false);
            }
            long highSpeed = JSONUtils.getLong("high_speed", downloadModel.getExtras());
            if (downloadModel.getHighSpeed() > highSpeed) {
                downloadModel.putExtra("high_speed", downloadModel.getHighSpeed(), false);
            }
            // low
            long lowSpeed = JSONUtils.getLong("low_speed", downloadModel.getExtras());
            if ((lowSpeed == 0 && downloadModel.getLowSpeed() > 0)
                    || (downloadModel.getLowSpeed() < lowSpeed && downloadModel.getLowSpeed() > 0)) {
                downloadModel.putExtra("low_speed", downloadModel.getLowSpeed(), false);
            }
            DownloadInfoHelper.updateInfo(downloadModel);
        }
        startTime = 0;
    }

    /**
     * 删除download所关联的文件（下载文件和日志文件）
     */
    void deleteDownloadFiles(DownloadModel downloadModel) {
        // Removes the download file and the file named by the log_file extra, then clears the log
        // handler.
        FileUtils.deleteFile(downloadModel.getFileName());
        FileUtils.deleteFile((String) downloadModel.getExtra("log_file"));
        logHandler.clear();
    }

    // ------------------------------------------------------------------------
    // Private methods
    // ------------------------------------------------------------------------
    private void checkNetworkBeforeStart() {
        if (downloadModel == null) {
            return;
        }

        // 等待网络连接
        while (NetworkStatusManager.getCurrentNetwork().networkAvalible() == false) {
            // Polls every two seconds with no upper limit, holding the calling thread in
            // WaitNetwork until a network is available.
            downloadModel.setStatus(DownloadStatus.WaitNetwork);
            // 等待2秒再继续检查网络是否连通
            SystemClock.sleep(2000);
        }

        // Priority 1 skips the Wi-Fi rule. Otherwise, on a non-Wi-Fi network, the task pauses when
        // the Wi-Fi-only setting is on and DownloadHelper.isMobileNetDownload is false. It goes to
        // Pausing, its request is cancelled and wait_wifi is set to 1.
        if (downloadModel.getPriority() != 1) {
            if (!NetworkStatusManager.getCurrentNetwork().checkIsWifi()) {
                boolean isWifiDownload = (boolean) Config
                        .getValue(DownloadConfigKey.IS_WIFI_DOWNLOAD);
                if (isWifiDownload && (!isWifiDownload || !DownloadHelper.isMobileNetDownload)) {
                    // 等待wifi网络连接
                    downloadModel.setStatus(DownloadStatus.Pausing);
                    // 取消当前下载任务
                    cancel();
                    // 是否是因为wifi下载而暂停
                    downloadModel.putExtra("wait_wifi", 1);
                }
            }
        }
    }

    /**
     * Runs the kidnap check first, then stores Content-Location, the MIME type and the ETag. The
     * parsed total is applied only when the model has none yet, so a resumed download keeps its
     * original total.
     */
    private void handleResponseHeaders(DownloadModel downloadModel, HttpResponse response)
            throws IOException {

        KidnapHttpsHandler.checkKidnap(this, response);

        Header header = response.getFirstHeader("Content-Location");
        if (header != null) {
            downloadModel.setHeaderContentLocation(header.getValue());
        }

        updateMimeType(downloadModel, response);
        updateETag(downloadModel, response);

        long totalBytes = parseTotalBytes(response);
        if (downloadModel.getTotalBytes() == 0) {
            downloadModel.setTotalBytes(totalBytes);
        }
        logHandler.onCheckTotal(downloadModel, response.getAllHeaders(), totalBytes);
        DownloadInfoHelper.updateInfo(downloadModel);
    }

    /**
     * With Content-Range, the total follows the slash, so "bytes 1000-4999/5000" gives 5000, and a
     * value that does not split into two parts leaves 0. Without Content-Range, the Content-Length
     * is the total.
     */
    private long parseTotalBytes(HttpResponse response) {
        long totalBytes = 0;
        Header header = response.getFirstHeader("Content-Range");
        if (header == null) {
            totalBytes = Long.parseLong(response.getFirstHeader("Content-Length").getValue());
        } else {
            String[] arr = header.getValue().split("/");
            if (arr.length == 2)
                totalBytes = Long.parseLong(arr[1]);
        }
        return totalBytes;
    }

    /**
     * An ETag that differs from a non-empty stored one means the remote file changed. Progress
     * goes back to 0 and a fresh file named from the filtered ETag becomes the target, so old
     * bytes are not reused. When nothing was stored, the header value is saved as received and the
     * current file stays.
     */
    private void updateETag(DownloadModel downloadModel, HttpResponse response) {
        String eTag = downloadModel.getHeaderETag();
        Header header = response.getFirstHeader("ETag");
        if (header != null) {
            String newETag = header.getValue();
            if (!newETag.equals(eTag) && !TextUtils.isEmpty(eTag)) {
                downloadModel.setCurrentBytes(0);
                newETag = newETag.replaceAll("[^a-zA-Z0-9- ._]", "");
                String fileName = DownloadUtils.bulidFileNameAndCheckExist(
                        DownloadInfoHelper.buildDownloadPath(downloadModel).getAbsolutePath(),
                        newETag, "downlad");
                frontendFile = new File(fileName);
                downloadModel.setFileName(fileName);
            }
            downloadModel.setHeaderETag(newETag);
        }
    }

    private void updateMimeType(DownloadModel downloadModel, HttpResponse response) {
        // 如果应用本身有mtype则不再处理
        if (TextUtils.isEmpty(downloadModel.getMimeType())) {
            Header header = response.getFirstHeader("Content-Type");
            if (header != null) {
                try {
                    // For example, "Application/Vnd.Android.Package-Archive; charset=utf-8" is
                    // stored as "application/vnd.android.package-archive".
                    String mimeType = header.getValue().trim().toLowerCase(Locale.ENGLISH);
                    /*
                     * checks for the extra parameters in MIME type e.g.
                     * "text/vnd.wap.si; charset=utf-8", some servers also
                     * return the file name in this header, which has no use for
                     * us
                     */
                    int index = mimeType.indexOf(';');
                    downloadModel.setMimeType(
                            index != -1 ? mimeType.substring(0, index) : mimeType);
                } catch (NullPointerException e) {
                }
            }

        }

    }

    /**
     * Writes the body at the offset taken from Content-Range and returns true only when the write
     * reaches start plus Content-Length. For example, "bytes 1000-4999/5000" with length 4000
     * gives start 1000 and end 5000. A missing entity or a non-positive length writes nothing and
     * returns false.
     */
    private boolean writeResponseBody(HttpResponse response) throws IOException {
        boolean finished = false;
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            long current = parseRangeStart(response);
            long remaining = entity.getContentLength();
            if (remaining > 0) {
                InputStream instream = entity.getContent();
                long end = current + remaining;
                // Mode "rw" keeps the bytes already in the file, so seeking to the range start
                // resumes in place.
                RandomAccessFile fileOS = new RandomAccessFile(getTargetFile(), "rw");

                logHandler.onCheckRepCurrent(downloadModel, response.getAllHeaders(), current, end,
                        fileOS);
                fileOS.seek(current);
                boolean is = true;
                byte[] buffer = new byte[4096];
                if (instream != null) {
                    // 读写流时发生IO异常则不再检查请求是否被取消
                    boolean streamError = false;
                    try {
                        int l;
                        // The loop stops at the expected end, on interruption or at end of stream.
                        // An interrupted or short stream leaves finished false.
                        while (current < end && !Thread.currentThread().isInterrupted()
                                && ((l = instream.read(buffer)) != -1)) {
                            if (is) {
                                is = false;
                                logHandler.writeFirstStream(downloadModel, buffer, l, current);
                            }

                            // A read past the end is clamped: at offset 4000 with end 5000, a
                            // 4096-byte read writes only 1000 bytes.
                            if (current + l > end) {
                                logHandler.onStreamTooMuch(downloadModel, response.getAllHeaders(),
                                        l, current, end);
                                l = (int) (end - current);
                            }

                            fileOS.write(buffer, 0, l);
                            current += l;
                            finished = current == end;
                            // Progress is reported as offsets within the whole file, not as bytes
                            // of this response.
                            sendProgressMessage(current, end);
                        }
                    } catch (IOException e) {
                        streamError = true;
                        logHandler.writeStreamException(downloadModel, e);
                        throw e;
                    } finally {
                        logHandler.writeLastStream(downloadModel, fileOS, current);
                        instream.close();
                        fileOS.close();
                        // When the stream ended normally but the request was cancelled, an
                        // exception is thrown so that finishRequest and the success message are
                        // skipped.
                        if (!streamError && requestHandle.isCancelled()) {
                            throw new NullPointerException("cancel request");
                        }
                    }
                }
            }
        }
        return finished;
    }

    /**
     * "bytes 1000-4999/5000" becomes "1000-4999/5000" and splits on '-' into two parts, giving
     * 1000. Without Content-Range, writing starts at offset 0.
     */
    private long parseRangeStart(HttpResponse response) {
        long current = 0L;
        Header contentRange = response.getFirstHeader("Content-Range");
        if (contentRange != null) {
            String[] headRange = contentRange.getValue().replace("bytes ", "").split("-");
            if (headRange.length == 2) {
                current = Long.parseLong(headRange[0]);
            }
        }
        return current;
    }

    /**
     * When release mode is 2, the HTTP environment is online or ot and the kidnap kind is 3, a
     * file is rejected while the url_try_count extra is below 1, before any MD5 check. Otherwise a
     * file is valid when no MD5 is expected or when the digest matches ignoring case.
     */
    private boolean checkFileValid(DownloadModel downloadInfo, int statusCode, Header[] headers) {
        if (BaseApplication.getApplication().getStartupConfig()
                .getReleaseMode() == 2) {
            String httpEnvir = (String) Config.getValue(SysConfigKey.HTTP_ENVIRONMENT);
            if (("online".equals(httpEnvir) || "ot".equals(httpEnvir))) {
                int doKind = (Integer) Config.getValue(DownloadConfigKey.KIDNAP_DO_KIND);
                if (doKind == 3) {
                    int tryCount = JSONUtils.getInt("url_try_count",
                            downloadInfo.getExtras());
                    if (tryCount < 1) {
                        return false;
                    }
                }
            }
        }

        boolean result = true;
        String md5 = downloadInfo.getDownloadMd5();
        if (!TextUtils.isEmpty(md5)) {
            if (getTargetFile() == null) {
                return false;
            }
            // 检测md5值
            String nativeMd5 = AppNativeHelper.getFileMd5(getTargetFile());
            if (!TextUtils.isEmpty(nativeMd5)) {
                if (md5.equalsIgnoreCase(nativeMd5)) {
                    result = true;
                } else {
                    String newMd5 = DownloadUtils.getFileMd5(getTargetFile());
                    if (md5.equalsIgnoreCase(newMd5)) {
                        // 原生md5与Java计算的md5不一致
                        Map<String, String> parma = new HashMap<String, String>();
                        parma.put("cpu", CPUArchAnalzyHelper.analyze());
                        parma.put("model", (String) Config.getValue(SysConfigKey.DEVICE_NAME));
                        parma.put("os_v", Build.VERSION.RELEASE);
                        UMengEventUtils.onEvent("download_success_md5_check_not_equals2", parma);
                        result = true;
                    } else {
                        // The computed digest is logged before the file is rejected.
                        logHandler.writeMd5(downloadInfo, statusCode, headers, newMd5);
                        result = false;
                    }
                }
            } else {
                // With no native digest, the Java digest alone decides.
                String newMd5 = DownloadUtils.getFileMd5(getTargetFile());
                if (md5.equalsIgnoreCase(newMd5)) {
                    result = true;
                } else {
                    logHandler.writeMd5(downloadInfo, statusCode, headers, newMd5);
                    result = false;
                }
            }
        }
        return result;
    }

    public NetLogHandler getLogHandler() {
        return logHandler;
    }

    public void setHttpGet(HttpGet httpGet2) {
        this.httpGet=httpGet2;

    }
    public HttpGet getHttpGet(){
        return httpGet;
    }
}
