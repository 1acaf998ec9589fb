/*
 * Runs one chunked, resumable video upload at a time for a draft: an init request yields a session
 * ID, the file is read in 100 KB parts, up to three UploadPartTask instances post them in
 * parallel, and an end request with the total size and MD5 finishes it. Each part success arrives
 * in UploadTaskCallback, which either starts the next part or, once every part is done, sends the
 * end request. A timer of timeoutMinutes fails the upload if it runs too long. notifyUploadResult
 * resets all state on the main thread, stops the timer and then tells the listener. For a file
 * still being written (non-zero estimate size), checkNewDataAvailable lets a caller resume reading
 * as the file grows.
 */
package com.m4399.gamecenter.plugin.main.manager.video;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.Md5Utils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.video.UploadVideoInfoModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class UploadVideoManager {
    public static final String TAG = "UploadVideoManager";
    /**
     * Same "app" header values that UploadPartTask sends with each part.
     */
    public static final String UPLOAD_FROM_ALBUM = "yxh_album";
    public static final String UPLOAD_FROM_REC = "ych_rec";
    /**
     * mUploadStatus is RUNNING from doUpload until resetState; while it is RUNNING, doUpload
     * ignores new drafts.
     */
    public static final int UPLOAD_STATUS_NO_TASK = 0;
    public static final int UPLOAD_STATUS_RUNNING = 1;
    /**
     * These messages are read from resources when the class is first initialized, so
     * PluginApplication's context must be ready by then.
     */
    public static final String UPLOAD_FAIL_FOR_NETWORK = PluginApplication.getContext().getString(R.string.network_error);
    public static final String UPLOAD_FAIL_FOR_FILE_NO_EXIT = PluginApplication.getContext().getString(R.string.zone_upload_doing_video_no_exit);
    public static final String UPLOAD_FAIL_FOR_BIG_LIMIT = PluginApplication.getContext().getString(R.string.zone_select_video_file_length_no_promit);
    public static final String UPLOAD_FAIL_FOR_OVERTIME = PluginApplication.getContext().getString(R.string.zone_upload_video_overtime_please_try_again);
    public int mUploadStatus = UPLOAD_STATUS_NO_TASK;
    public String UPLOADINIT;
    public String UPLOADEND;
    protected AsyncHttpClient client;
    /**
     * 102400 bytes per part; smallPartSize is the extra margin a still-growing file must hold
     * beyond the next part before it is read.
     */
    private int partSize = 100 * 1024;
    private int smallPartSize = 30 * 1024;
    private ZoneDraftModel zoneDraft;
    private UploadVideoInfoModel uploadInfo;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static UploadVideoManager instance = null;
    private UploadListener uploadListener;
    private RandomAccessFile randomAccessFile;
    /**
     * Caps both the number of UploadPartTask objects created and the number of parts in flight.
     */
    private int maxTasks = 3;

    private ArrayList<UploadPartTask> uploadTasks = new ArrayList<>();
    /**
     * One delegate shared by every task, so all part results update the same uploadInfo.
     */
    private UploadTaskCallback taskCallback = new UploadTaskCallback();

    /**
     * Must be computed before scheduleTimeout(false), which reads it.
     */
    private int timeoutMinutes;
    /**
     * Set in the end request's onStart and cleared in its callbacks; a second end request made
     * while one is in flight only logs an analytics event.
     */
    private boolean endRequesting;

    private Subscriber<Long> timeoutSubscriber;

    public void setVideoUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    /**
     * Stops the timer, then resetState closes the file and cleans the tasks; the client is rebuilt
     * by the next doUpload.
     */
    public void destroy() {
        if (timeoutSubscriber != null && !timeoutSubscriber.isUnsubscribed()) {
            timeoutSubscriber.unsubscribe();
        }
        resetState();
        if (uploadListener != null) {
            uploadListener = null;
        }
        if (client != null) {
            client = null;
        }
        if (randomAccessFile != null) {
            randomAccessFile = null;
        }
    }

    /**
     * Double-checked locking: the second null check inside the lock keeps two threads from each
     * building an instance.
     */
    public static UploadVideoManager getInstance() {
        UploadVideoManager manager = instance;
        if (manager == null) {
            synchronized (UploadVideoManager.class) {
                manager = instance;
                if (manager == null) {
                    instance = manager = new UploadVideoManager();
                }
            }
        }
        return manager;
    }

    /**
     * Same environment switch as UploadPartTask, but this class resolves the end URL alongside the
     * init URL.
     */
    private void initUploadUrls() {
        switch ((String) Config.getValue(SysConfigKey.HTTP_ENVIRONMENT)) {
            case "t2":
                UPLOADINIT = "http://staging.example/redirect/yxh_feed_up/t2/android/v1.0/init.html";
                UPLOADEND = "http://staging.example/redirect/yxh_feed_up/t2/android/v1.0/end.html";
                break;
            case "test":
                UPLOADINIT = "http://staging.example/redirect/yxh_feed_up/test/android/v1.0/init.html";
                UPLOADEND = "http://staging.example/redirect/yxh_feed_up/test/android/v1.0/end.html";
                break;
            case "ot":
                UPLOADINIT = "http://staging.example/redirect/yxh_feed_up/ot/android/v1.0/init.html";
                UPLOADEND = "http://staging.example/redirect/yxh_feed_up/ot/android/v1.0/end.html";
                break;
            case "online":
                UPLOADINIT = "https://upload.example/android/v1.0/init.html";
                UPLOADEND = "https://upload.example/android/v1.0/end.html";
                break;
        }
        UPLOADINIT = BaseApplication.getApplication().getServerHostManager().getUploadServerUrl(UPLOADINIT);
        UPLOADEND = BaseApplication.getApplication().getServerHostManager().getUploadServerUrl(UPLOADEND);
    }

    /**
     * Needs uploadInfo to be set already, because the "app" header depends on it. A new client per
     * upload means the Session-ID and file headers added by requestUploadEnd last time are not
     * carried over.
     */
    private void initClient() {
        initUploadUrls();
        client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        client.setTimeout(30 * 1000);
        client.setMaxRetriesAndTimeout(3, 1500);

        client.addHeader("MAUTH", UserCenterManager.getToken());
        client.addHeader("MAUTHCODE", UserCenterManager.getAuthCode());

        client.addHeader("app", uploadInfo.isVideoFromAlbum() ? UPLOAD_FROM_ALBUM : UPLOAD_FROM_REC);
    }

    /**
     * Three start paths: a saved session ID resumes straight into parallel parts; a direct upload
     * computes the MD5 and then inits; otherwise init runs without an MD5.
     */
    public void doUpload(ZoneDraftModel draft) {
        if (draft == null || draft.getUploadVideoInfoModel() == null) {
            return;
        }
        if (mUploadStatus != UPLOAD_STATUS_NO_TASK) {
            return;
        }

        zoneDraft = draft;
        uploadInfo = draft.getUploadVideoInfoModel();

        initClient();
        if (mUploadStatus == UPLOAD_STATUS_NO_TASK) {
            // Status is set before the file and network checks; those failures still go through
            // notifyUploadResult, which resets it.
            mUploadStatus = UPLOAD_STATUS_RUNNING;
            File file = new File(uploadInfo.getTargetPath());
            if (!file.exists()) {
                notifyUploadResult(false, UPLOAD_FAIL_FOR_FILE_NO_EXIT);
                return;
            }
            uploadInfo.setFileName(file.getName());

            if (!NetworkStatusManager.getCurrentNetwork().networkAvalible()) {
                notifyUploadResult(false, UPLOAD_FAIL_FOR_NETWORK);
                return;
            }
            // The timeout is computed and started before any request, so the init request is timed
            // as well.
            computeTimeoutMinutes();
            scheduleTimeout(false);

            if (!TextUtils.isEmpty(uploadInfo.getSectionId())) {
                startConcurrentUploads();
            } else {
                if (uploadInfo.IsDirectUpload()) {
                    computeMd5AndInit();
                } else {
                    requestUploadInit();
                }
            }
        }
    }

    /**
     * Calls uploadNextPart maxTasks times; each call may return early, for example when a growing
     * file has too little data yet.
     */
    private void startConcurrentUploads() {
        for (int i = 0; i < maxTasks; i++) {
            uploadNextPart();
        }
    }

    /**
     * One minute per whole megabyte plus one. An estimate of 5,767,168 bytes gives 5 + 1 = 6.
     * Without an estimate, a 3,000,000-byte file with 10 parts done has 1,976,000 bytes left,
     * which gives 1 + 1 = 2 minutes.
     */
    private void computeTimeoutMinutes() {
        if (uploadInfo.getEstimateSize() != 0) {
            timeoutMinutes = (int) uploadInfo.getEstimateSize() / 1024 / 1024 + 1;
        } else {
            File file = new File(uploadInfo.getTargetPath());
            long hasUpLengh = uploadInfo.getHasUploadParts().size() * partSize;
            timeoutMinutes = (int) ((file.length() - hasUpLengh) / 1024 / 1024) + 1;
        }
    }

    private void requestUploadInit() {
        RequestParams params = new RequestParams();
        // The MD5 is sent only for direct uploads that have already computed it; the file name is
        // always sent.
        if (uploadInfo.IsDirectUpload() && !TextUtils.isEmpty(uploadInfo.getFileMd5())) {
            params.put("md5", uploadInfo.getFileMd5());
        }
        params.put("name", uploadInfo.getFileName());

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] result) {
                // A response that arrives after a cancel, a timeout or another reset is ignored.
                if (uploadInfo == null || zoneDraft == null) {
                    return;
                }

                String response = new String(result);
                try {
                    JSONObject localJSONObject = new JSONObject(response);
                    switch (localJSONObject.getInt("code")) {
                        case 100:
                            uploadInfo.setSectionId(localJSONObject.getJSONObject("result").getString("session_id"));
                            // A non-direct upload with an estimate size starts one part, leaving
                            // the growing file's pace to checkNewDataAvailable; all other cases
                            // start three.
                            if (!uploadInfo.IsDirectUpload() && uploadInfo.getEstimateSize() != 0) {
                                uploadNextPart();
                            } else {
                                startConcurrentUploads();
                            }
                            break;
                        default:
                            notifyUploadResult(false, localJSONObject.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                String response = "";
                if (bytes != null) {
                    response = new String(bytes);
                }
                notifyUploadResult(false, response);
            }
        };
        client.post(UPLOADINIT, params, responseHandler);
    }

    /**
     * Does nothing until init has stored a session ID. A positive availableBytes recomputes the
     * part total from getTotalBytes, for example 250,000 bytes gives 2 full parts plus 1 = 3. It
     * then starts the MD5 without sending the end request, so the MD5 is cached for later.
     */
    public void checkNewDataAvailable(long availableBytes) {
        boolean isEnable;
        if (uploadInfo == null || TextUtils.isEmpty(uploadInfo.getSectionId())) {
            isEnable = false;
        } else {
            isEnable = true;
        }

        if (isEnable) {
            if (availableBytes > 0) {
                int partTotals = 0;
                if (uploadInfo.getTotalBytes() % partSize == 0) {
                    partTotals = (int) (uploadInfo.getTotalBytes() / partSize);
                } else {
                    partTotals = (int) (uploadInfo.getTotalBytes() / partSize) + 1;
                }
                uploadInfo.setTotalUploadParts(partTotals);
                requestEndAfterMd5(false);
            }

            uploadNextPart();
        }
    }

    /**
     * Returns true while fewer than maxTasks tasks exist, and afterwards only if at least one task
     * is idle.
     */
    public boolean isHasTaskCanUpload() {
        boolean isCanUpload = false;
        if (uploadTasks.size() < maxTasks) {
            return true;
        }

        int hasFinished = 0;
        for (UploadPartTask task : uploadTasks) {
            if (!task.uploadTaskHasFinish()) {
                continue;
            }

            hasFinished++;
        }
        if (hasFinished > 0) {
            isCanUpload = true;
        }
        return isCanUpload;
    }

    /**
     * Reads the next part from the file and hands it to a task, or sends the end request once all
     * parts are done.
     */
    private void uploadNextPart() {
        try {
            if (!NetworkStatusManager.getCurrentNetwork().networkAvalible()) {
                notifyUploadResult(false, UPLOAD_FAIL_FOR_NETWORK);
                return;
            }

            if (uploadInfo == null || !isHasTaskCanUpload()) {
                return;
            }

            int currentUploadParts, lastUploadParts;
            // The file is opened once per upload. For a complete file (estimate 0), the byte total
            // and part count are fixed here; 250,000 bytes gives 3 parts.
            if (randomAccessFile == null) {
                File target = new File(uploadInfo.getTargetPath());
                randomAccessFile = new RandomAccessFile(target, "r");
                if (uploadInfo.getEstimateSize() == 0) {
                    uploadInfo.setTotalBytes(target.length());
                    int totalParts;
                    if (uploadInfo.getTotalBytes() % partSize == 0) {
                        totalParts = (int) (uploadInfo.getTotalBytes() / partSize);
                    } else {
                        totalParts = (int) (uploadInfo.getTotalBytes() / partSize) + 1;
                    }
                    uploadInfo.setTotalUploadParts(totalParts);
                    Log.i(TAG, "完整的文件的总的块为" + totalParts);
                }
            }

            // A fresh buffer per call keeps parts already handed to tasks from being overwritten
            // by this read.
            byte[] partBytes = new byte[partSize];
            // The file is still being written: wait until the next part plus a margin is available
            if (uploadInfo.getEstimateSize() != 0) {
                // expectLength counts the parts done and in flight. With 4 done and 2 in flight
                // the file must hold 6*102400 + 102400 + 30720 = 747,520 bytes before another part
                // is read.
                long currentLength = randomAccessFile.getChannel().size();
                int expectLength = uploadInfo.getHasUploadParts().size() + uploadInfo.getCurrentUploadParts().size();
                if (expectLength * partSize + partSize + smallPartSize > currentLength) {
                    Log.i(TAG, "目标文件的数据不够 " +
                            "等待需要" + (expectLength * partSize + partSize) + "目前的长度 " + currentLength);
                    return;
                }
            }

            // A negative index means no part is left to send.
            currentUploadParts = uploadInfo.getUploadPartsIndex();
            // All parts are known and done but no UUID is set yet, so the upload only needs its
            // end request, with the MD5 computed first if it is missing.
            boolean needEndUploadForNotMd5 = (uploadInfo.getTotalUploadParts() != 0 && currentUploadParts < 0
                    && uploadInfo.getHasUploadParts().size() == uploadInfo.getTotalUploadParts() &&
                    TextUtils.isEmpty(uploadInfo.getFileUUid()));
            if (needEndUploadForNotMd5) {
                requestEndAfterMd5(true);
                return;
            } else if (currentUploadParts >= 0) {
                // Part n starts at (n-1)*partSize, so part 3 seeks to 204800. Indices 0 and 1 skip
                // the seek and read from the current file position.
                if (currentUploadParts - 1 > 0) {
                    lastUploadParts = currentUploadParts - 1;
                    randomAccessFile.seek(lastUploadParts * partSize);
                } else {
                    lastUploadParts = 0;
                }
                // Recorded as in flight before the read, so the growing-file check counts it.
                uploadInfo.addCurrentParts(currentUploadParts);
                int readLength = randomAccessFile.read(partBytes, 0, partSize);
                Log.i(TAG, "lastUploadParts == " + lastUploadParts + "currentUploadParts == " + currentUploadParts + "read == " + readLength);
                // When no part follows and the file is complete, this part is flagged as the last.
                if (currentUploadParts >= 0 && uploadInfo.getLastUploadPartsIndex() == -1 && uploadInfo.getEstimateSize() == 0) {
                    uploadInfo.setIsLastPath(true);
                    Log.i(TAG, "到了文件的结尾");
                }
                // A part is only posted while the upload is still running. With nothing read but a
                // UUID and URL already stored, the upload counts as finished.
                if (readLength > 0 && mUploadStatus != UPLOAD_STATUS_NO_TASK) {
                    uploadPart(partBytes, lastUploadParts * partSize, readLength, currentUploadParts);
                } else if (!TextUtils.isEmpty(uploadInfo.getFileUUid()) && !TextUtils.isEmpty(uploadInfo.getFileUrl())) {
                    notifyUploadResult(true, "");
                }
            }
        } catch (Exception e) {
            Timber.d("startUploadRequest exception");
            notifyUploadResult(false, "");
        }
    }

    /**
     * New tasks are created until maxTasks exist; after that the first idle task is reused, and if
     * none is idle nothing is posted.
     */
    private void uploadPart(byte[] bytes, long start, int read, int currentUploadParts) {
        if (uploadTasks.size() < maxTasks) {
            UploadPartTask task = new UploadPartTask(uploadInfo.isVideoFromAlbum());
            task.setFileUploadDelegate(taskCallback);
            task.doUpload(currentUploadParts, bytes, uploadInfo.getSectionId(), start, read);
            uploadTasks.add(task);
            return;
        }

        for (UploadPartTask task : uploadTasks) {
            if (task.uploadTaskHasFinish()) {
                task.doUpload(currentUploadParts, bytes, uploadInfo.getSectionId(), start, read);
                return;
            }
        }
    }

    /**
     * The MD5 is hashed on a background thread; onPostExecute then runs init, unless state was
     * reset meanwhile.
     */
    private void computeMd5AndInit() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return Md5Utils.getFileMd5(new File(uploadInfo
                        .getTargetPath()));
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (uploadInfo == null) {
                    return;
                }

                uploadInfo.setFileMd5(result);
                requestUploadInit();
            }
        }.execute();
    }

    /**
     * requestEnd decides whether the end request is sent once the MD5 is known. With a cached MD5
     * it is sent at once.
     */
    private void requestEndAfterMd5(final boolean requestEnd) {
        // The computed MD5 is stored in uploadInfo, so later calls take the immediate branch.
        if (!TextUtils.isEmpty(uploadInfo.getFileMd5())) {
            if (requestEnd) {
                requestUploadEnd();
            }
        } else {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    return Md5Utils.getFileMd5(new File(uploadInfo
                            .getTargetPath()));
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (uploadInfo == null) {
                        return;
                    }

                    uploadInfo.setFileMd5(result);
                    if (requestEnd) {
                        requestUploadEnd();
                    }
                }
            }.execute();
        }
    }

    /**
     * Also drops the listener, so a caller must set it again before each upload. The timer is not
     * stopped here; cancel and notifyUploadResult do that themselves.
     */
    private void resetState() {
        mUploadStatus = UPLOAD_STATUS_NO_TASK;
        zoneDraft = null;
        uploadInfo = null;
        if (uploadListener != null) {
            uploadListener = null;
        }

        for (UploadPartTask task : uploadTasks) {
            task.clean();
        }
        uploadTasks.clear();

        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
                randomAccessFile = null;
            }
        } catch (Exception e) {
            Timber.d("clean up exception");
        }
    }

    /**
     * Only acts when filePath matches the current upload. No listener callback is made, and late
     * part callbacks find the state already cleared.
     */
    public void cancel(String filePath) {
        if (uploadInfo == null || !uploadInfo.getTargetPath().equals(filePath)) {
            return;
        }

        resetState();
        scheduleTimeout(true);
    }

    /**
     * Observable.just observed on the main thread moves handling there from any caller thread,
     * such as the timer's.
     */
    private void notifyUploadResult(final boolean success, final String message) {
        Observable<String> observable = Observable.just("info");
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                handleResult(s);
            }

            // Returns early once state has been reset, so only the first result of an upload
            // reaches the listener.
            public void handleResult(String info) {
                if (zoneDraft == null || uploadInfo == null) {
                    return;
                }

                // State is reset before the listener hears the result, so an upload that the
                // listener starts next is not reset with it.
                ZoneDraftModel draft = zoneDraft;
                UploadListener listener = uploadListener;
                if (!success) {
                    // On failure only the in-flight list is cleared; completed parts and the
                    // session ID stay in uploadInfo, which doUpload can resume from.
                    uploadInfo.getCurrentUploadParts().clear();
                }
                resetState();
                scheduleTimeout(true);
                if (listener != null) {
                    if (success) {
                        listener.onUploadFinish(draft);
                    } else {
                        listener.onUploadFaild(draft, message);
                    }
                }
            }
        });
    }

    /**
     * cancel true stops the pending timer. Otherwise a one-shot timer fires after timeoutMinutes
     * and fails the upload with the overtime message.
     */
    private void scheduleTimeout(boolean cancel) {
        if (cancel) {
            if (timeoutSubscriber != null && !timeoutSubscriber.isUnsubscribed()) {
                timeoutSubscriber.unsubscribe();
            }
        } else {
            timeoutSubscriber = new Subscriber<Long>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Long aLong) {
                    onTimeout(aLong);
                }

                public void onTimeout(Long time) {
                    notifyUploadResult(false, UPLOAD_FAIL_FOR_OVERTIME);
                }
            };

            Observable.timer(timeoutMinutes, TimeUnit.MINUTES).subscribe(timeoutSubscriber);
        }
    }

    /**
     * The total size, MD5 and session ID go as headers on the shared client; the POST body is an
     * empty parameter set.
     */
    private void requestUploadEnd() {
        if (endRequesting) {
            UMengEventUtils.onEvent("upload_video_same_time");
        } else {
            client.addHeader("file-total", "" + uploadInfo.getTotalBytes());
            client.addHeader("file-md5", uploadInfo.getFileMd5());
            client.addHeader("Session-ID", uploadInfo.getSectionId());

            AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    endRequesting = true;
                    super.onStart();
                }

                @Override
                public void onSuccess(int s, Header[] headers, byte[] result) {
                    endRequesting = false;

                    if (uploadInfo == null || zoneDraft == null) {
                        return;
                    }
                    String resultString = new String(result);
                    try {
                        JSONObject localJSONObject = new JSONObject(resultString);
                        switch (localJSONObject.getInt("code")) {
                            case 100:
                                // The returned uuid and url are stored in the draft's upload info
                                // before success is reported.
                                String fileUUId = localJSONObject.getJSONObject("result").getString("uuid");
                                String fileUrl = localJSONObject.getJSONObject("result").getString("url");

                                if (uploadInfo != null) {
                                    uploadInfo.setFileUUId(fileUUId);
                                    uploadInfo.setFileUrl(fileUrl);
                                }
                                notifyUploadResult(true, "");
                                break;
                            default:
                                // Any other code discards the completed parts and the session, so
                                // the next doUpload starts again with init.
                                uploadInfo.getHasUploadParts().clear();
                                uploadInfo.setSectionId("");
                                notifyUploadResult(false, "");
                                break;
                        }
                    } catch (JSONException e) {
                        notifyUploadResult(false, "");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int s, Header[] headers, byte[] bytes, Throwable throwable) {
                    endRequesting = false;

                    String response = "";
                    if (bytes != null) {
                        response = new String(bytes);
                    }
                    notifyUploadResult(false, response);
                }
            };
            client.post(UPLOADEND, new RequestParams(), responseHandler);
        }
    }

    /**
     * Its methods are synchronized on the one callback instance, so results from different tasks
     * update the part lists one at a time.
     */
    private class UploadTaskCallback implements UploadPartTask.UploadTaskDelegate {

        @Override
        public synchronized void didFailedUploadingFile(String message, int currentPartIndex) {
            // Boxing the index makes the part index be removed as a value, not used as a position.
            uploadInfo.getCurrentUploadParts().remove(new Integer(currentPartIndex));
            notifyUploadResult(false, message);
        }

        @Override
        public synchronized void didNextUploadFile(int currentPartIndex, String message) {
            uploadInfo.addSuccessUploadParts(currentPartIndex);
            uploadInfo.getCurrentUploadParts().remove(new Integer(currentPartIndex));
            if (uploadListener != null) {
                // Progress counts whole parts: 2 of 3 parts of a 250,000-byte file gives
                // 204800/250000*100 = 81. With all 3 parts done, 307200 bytes over 250,000 gives
                // 122.
                int currentProgress = (int) (((float) (uploadInfo.getHasUploadParts().size() * partSize) / (float) uploadInfo.getTotalBytes()) * 100);
                uploadInfo.setCurrentProgress(currentProgress);
                uploadListener.onUploadProgressChange(zoneDraft);
            }

            Log.i(TAG, "hasUploadParts ===" + uploadInfo.getHasUploadParts().size() + "currentPartIndex  == " + currentPartIndex);
            // When every part is done the end request is made, with the MD5 computed first if
            // needed; otherwise the freed slot takes the next part.
            if (uploadInfo.getHasUploadParts().size() == uploadInfo.getTotalUploadParts()) {
                requestEndAfterMd5(true);
            } else {
                uploadNextPart();
            }

            // The busy-task count is only logged.
            int i = 0;
            for (UploadPartTask task : uploadTasks) {
                if (!task.uploadTaskHasFinish()) {
                    i++;
                }
            }
            Log.i(TAG, "当前存在的任务 " + i);
        }

        @Override
        public synchronized void didFailedByUploadConflit() {
            uploadInfo.getHasUploadParts().clear();
            uploadInfo.setSectionId("");
            notifyUploadResult(false, "");
        }
    }
}
