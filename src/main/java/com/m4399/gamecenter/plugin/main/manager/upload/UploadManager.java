/*
 * Uploads one local file to a chunked upload service and reports its state through an
 * UploadListener. doUpload picks the endpoints, opens the file, builds the HTTP client and hashes
 * the file in the background. The MD5 goes first to a quick-upload check; only if the server does
 * not already hold the file is a session opened and the file posted in 1 MiB chunks. Each chunk
 * response in the shared responseHandler moves uploadInfo.uploadBytes forward and sends the next
 * chunk, so one chunk is in flight at a time. mUploadStatus is shared with pause, cancel, restart
 * and resume, which stop the current chunk or resend from uploadBytes.
 */
package com.m4399.gamecenter.plugin.main.manager.upload;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.util.Md5Utils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.upload.ByteArrayEntity;
import com.m4399.gamecenter.plugin.main.models.upload.UploadInfoModel;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UploadManager {

    private static final String TAG = "UploadManager";

    /**
     * Created lazily by getInstance; the constructor is public too, so other instances can exist
     * alongside it.
     */
    private static UploadManager instance;
    private UploadListener listener;
    public static final int UPLOAD_STATUS_NO_TASK = 0;
    public static final int UPLOAD_STATUS_NO_NERWORK = 1;
    public static final int UPLOAD_STATUS_RUNNING = 2;
    public static final int UPLOAD_STATUS_PAUSE = 3;

    /**
     * Holds one of the UPLOAD_STATUS_ values. uploadNextChunk, notifyProgress and the failure
     * handler read it to decide whether to continue or report, and the control methods below set
     * it.
     */
    public int mUploadStatus = UPLOAD_STATUS_NO_TASK;

    /**
     * Endpoint URLs, filled by setUrls on each doUpload.
     */
    public String UPLOAD;
    public String UPLOADINIT;
    public String QUICKUPLOAD;

    /**
     * 1 MiB, that is 1048576 bytes; it is also the size of the reused buffer and the step resume
     * moves back by.
     */
    private final int chunkSize = 1 * 1024 * 1024;//每块上传的大小

    /**
     * A single array overwritten for each chunk; this works because the next chunk is read only
     * after the previous response has been handled.
     */
    private byte[] buffer = new byte[chunkSize];

    private UploadInfoModel uploadInfo;

    //Network 网络连接
    protected AsyncHttpClient client;

    /**
     * Opened read-only by openFile and kept open so uploadChunk can seek to each chunk offset;
     * left unchanged if opening fails.
     */
    private RandomAccessFile file;
    private long fileSize;

    /**
     * One handler shared by every chunk POST, created once in the constructor.
     */
    private AsyncHttpResponseHandler responseHandler;

    /**
     * Holds only the latest chunk POST; the quick-upload and init requests are not tracked, so
     * pause and cancel cannot stop them.
     */
    private RequestHandle requestHandle;

    /**
     * 上传失败原因
     */
    public static final int FAIL_BY_NO_NETWORK = 1;
    public static final int FAIL_BY_OTHER = 2;




    public UploadManager() {
        initResponseHandler();
    }

    public void setUploadChangeListener(UploadListener listener) {
        this.listener = listener;
    }

    public void remoUploadChangeListener() {
        this.listener = null;
    }

    /**
     * Creation is synchronized so concurrent first calls build only one instance.
     */
    public static UploadManager getInstance() {
        synchronized (UploadManager.class) {
            if (instance == null) {
                instance = new UploadManager();
            }
        }
        return instance;
    }

    public int getUploadStatus(){
        return mUploadStatus;
    }



    /**
     * The steps run in this order because openFile needs uploadInfo, the MD5 callback sends
     * through the client built by initClient, and the requests use the URLs from setUrls. The
     * method returns at once; the work continues in the MD5 task and the HTTP callbacks.
     */
    public void doUpload(UploadInfoModel infoModel) {
        uploadInfo = infoModel;
        setUrls();
        openFile();
        initClient();
        startMd5Task();
    }

    private void setUrls(){
        // An environment value outside the four cases leaves the URL fields as they were before
        // the switch.
        String config = (String) Config.getValue(SysConfigKey.HTTP_ENVIRONMENT);
        switch (config) {
            case "online":
                QUICKUPLOAD = "http://upload.example/android/v1.0/quickUpload.html";
                UPLOADINIT = "http://upload.example/android/v1.0/init.html";
                UPLOAD = "http://upload.example/android/v1.0/upload.html";
                break;
            case "ot":
                QUICKUPLOAD = "http://dev.upload.example/redirect/yxh_upload/ot/android/v1.0/quickUpload.html";
                UPLOADINIT = "http://dev.upload.example/redirect/yxh_upload/ot/android/v1.0/init.html";
                UPLOAD = "http://dev.upload.example/redirect/yxh_upload/ot/android/v1.0/upload.html";
                break;
            case "t2":
                QUICKUPLOAD = "http://dev.upload.example/redirect/yxh_upload/t2/android/v1.0/quickUpload.html";
                UPLOADINIT = "http://dev.upload.example/redirect/yxh_upload/t2/android/v1.0/init.html";
                UPLOAD = "http://dev.upload.example/redirect/yxh_upload/t2/android/v1.0/upload.html";
                break;
            case "test":
                QUICKUPLOAD = "http://dev.upload.example/redirect/yxh_upload/test/android/v1.0/quickUpload.html";
                UPLOADINIT = "http://dev.upload.example/redirect/yxh_upload/test/android/v1.0/init.html";
                UPLOAD = "http://dev.upload.example/redirect/yxh_upload/test/android/v1.0/upload.html";
                break;
        }
        // Each chosen URL is then passed through the application's host manager, and its return
        // value is the URL actually used.
        BaseApplication.ServerHostManager hosts = BaseApplication.getApplication().getServerHostManager();
        QUICKUPLOAD = hosts.getUploadServerUrl(QUICKUPLOAD);
        UPLOADINIT = hosts.getUploadServerUrl(UPLOADINIT);
        UPLOAD = hosts.getUploadServerUrl(UPLOAD);
    }

    /**
     * Also sets uploadInfo.totalBytes, which drives chunk sizing, the range header and progress;
     * an IOException here is only printed.
     */
    private void openFile() {
        try {
            file = new RandomAccessFile(new File(uploadInfo.path), "r");
            fileSize = file.length();
            uploadInfo.totalBytes = fileSize;
            Timber.d(TAG, "File:" + fileSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initResponseHandler() {
        responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Timber.d(TAG, "onSuccess:" + headers.toString() + " body:" + new String(responseBody));
                // Only 200 and 201 continue the upload; any other success status reports
                // FAIL_BY_OTHER and sends nothing more.
                switch (statusCode) {
                    case 200:
                        // Stays 0 when the body is not JSON or has no code, which sends the flow
                        // to uploadNextChunk.
                        int statusCote0 = 0;
                        try {
                            String body = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(body);
                            statusCote0 = jsonObject.getInt("code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Code 100 means the last chunk was accepted: the whole file counts as
                        // uploaded, and the final id is read from the same body.
                        if (statusCote0 == 100) {
                            uploadInfo.uploadBytes = fileSize;
                            handleUploadSuccess(responseBody);
                        } else {
                            // Any other code asks for the next chunk without moving uploadBytes,
                            // so the same offset is sent again.
                            uploadNextChunk();
                        }
                        break;
                    case 201:
                        // A 201 carries the stored range as text. For example, the body
                        // "0-1048575/3145728" becomes 1048576 uploaded bytes, and the next chunk
                        // starts there.
                        long size = parseUploadedSize(new String(responseBody));
                        uploadInfo.uploadBytes = size;
                        uploadNextChunk();
                        break;
                    default:
                        if(listener != null){
                            listener.doUploadFail(FAIL_BY_OTHER);
                        }
                        break;
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                Timber.d(TAG, "progress:" + bytesWritten + "/" + totalSize);
                // progressComplete lets each chunk report full progress only once; later callbacks
                // for the same chunk are ignored until uploadNextChunk clears the flag.
                if (!progressComplete) {
                    if (bytesWritten == totalSize) {
                        progressComplete = true;
                    }
                    notifyProgress(bytesWritten);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // checkNetwork runs first. If the network is down, it sets NO_NETWORK and reports
                // FAIL_BY_NO_NETWORK, and the RUNNING check below then skips a second failure
                // report.
                checkNetwork();
                // Only a running upload is moved to PAUSE and reported; after pause or cancel the
                // status is no longer RUNNING, so nothing is reported here.
                if (mUploadStatus == UPLOAD_STATUS_RUNNING) {
                    mUploadStatus = UPLOAD_STATUS_PAUSE;
                    if (listener != null) {
                        listener.doUploadFail(FAIL_BY_OTHER);
                    }
                }
                if (responseBody != null) {
                    Timber.d(TAG, "onFailure:" + statusCode + " " + new String(responseBody) + " ");
                    // The raw response body is shown to the user as the toast text.
                    ToastUtils.showToast(PluginApplication.getContext(), new String(responseBody));
                } else {
                    Timber.d(TAG, "onFailure:" + statusCode);
                }
            }
        };
    }

    /**
     * Shared by every failure handler. It changes the status and reports only when no network is
     * available, and does nothing otherwise.
     */
    private void checkNetwork(){
        if (!NetworkStatusManager.getCurrentNetwork().networkAvalible()) {
            mUploadStatus = UPLOAD_STATUS_NO_NERWORK;
            if(listener != null){
                listener.doUploadFail(FAIL_BY_NO_NETWORK);
            }
        }
    }

    private void initClient() {
        client = new AsyncHttpClient();
        // A response slower than 30 seconds ends in the handler's onFailure.
        client.setResponseTimeout(30 * 1000);
        // The auth headers are read once per doUpload, so a token change during an upload is not
        // picked up.
        client.addHeader("MAUTH", UserCenterManager.getToken());
        client.addHeader("MAUTHCODE", UserCenterManager.getAuthCode());
    }

    /**
     * The file hash runs off the main thread in doInBackground; onPostExecute then continues the
     * flow on the main thread.
     */
    private void startMd5Task() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return computeMd5(params);
            }

            @Override
            protected void onPostExecute(String md5) {
                onMd5Computed(md5);
            }

            protected String computeMd5(Void... params) {
                File md5File = new File(uploadInfo.path);
                return Md5Utils.getFileMd5(md5File);
            }

            protected void onMd5Computed(String md5) {
                super.onPostExecute(md5);
                // RUNNING is set only once the hash is ready; until then, pause or cancel change
                // only the status.
                mUploadStatus = UPLOAD_STATUS_RUNNING;
                if(listener != null){
                    listener.doUploadBefore();
                }
                quickUpload(md5);
                // quickUpload gets md5 as a parameter, but initUpload reads it later from
                // uploadInfo in the response callback, so it has to be stored before that response
                // is handled.
                uploadInfo.md5 = md5;
            }
        };
        task.execute();
    }


    /**
     * Asks whether the server already holds a file with this MD5. Code 99 means not yet and opens
     * a session, 100 means done with no bytes sent, and any other code fails with the server's
     * message.
     */
    private void quickUpload(String md5) {
        RequestParams params = new RequestParams();
        params.put("md5", md5);
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Timber.d(TAG, response.toString());
                try {
                    int code = response.getInt("code");
                    switch (code) {
                        case 99:
                            initUpload();
                            break;
                        case 100:
                            mUploadStatus = UPLOAD_STATUS_NO_TASK;
                            if(listener != null) {
                                // With uploadBytes still 0, notifyProgress(totalBytes) computes (0
                                // + total) / total * 100 = 100.
                                notifyProgress(uploadInfo.totalBytes);
                                JSONObject result = response.getJSONObject("result");
                                String uuid = result.getString("uuid");
                                listener.doUploadSuccess(uuid);
                            }
                            break;
                        default:
                            if(listener != null) {
                                listener.doUploadFail(FAIL_BY_OTHER);
                            }
                            ToastUtils.showToast(PluginApplication.getContext(), response.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Failures here only check the network and show a toast; unlike the chunk handler,
                // this does not move the status to PAUSE.
                checkNetwork();
                ToastUtils.showToast(PluginApplication.getContext(), responseString);
            }
        };
        Timber.d(TAG, "MD5:" + md5);
        client.get(QUICKUPLOAD, params, handler);
    }

    /**
     * Opens an upload session for the file's md5, name and size. On code 100 the result's
     * session_id is stored in uploadInfo.uuid and sent as Session-ID with every chunk.
     */
    private void initUpload() {
        RequestParams params = new RequestParams();
        params.put("md5", uploadInfo.md5);
        params.put("name", uploadInfo.fileName);
        params.put("size", uploadInfo.totalBytes);
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Timber.d(TAG, response.toString());
                try {
                    int code = response.getInt("code");
                    switch (code) {
                        case 100:
                            JSONObject result = response.getJSONObject("result");
                            String uuid = result.getString("session_id");
                            uploadInfo.uuid = uuid;
                            uploadFirstChunk();
                            break;
                        default:
                            if(listener != null) {
                                listener.doUploadFail(FAIL_BY_OTHER);
                            }
                            ToastUtils.showToast(PluginApplication.getContext(), response.getString("message"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                checkNetwork();
                ToastUtils.showToast(PluginApplication.getContext(), responseString);
            }
        };
        Timber.d(TAG, "MD5:" + uploadInfo.md5);
        client.post(UPLOADINIT, params, handler);
    }

    /**
     * Builds the range header, reads length bytes at offset into buffer, and posts them with their
     * CRC32 and the session id. All three headers are added to the shared client, not to this
     * request alone.
     */
    private void uploadChunk(long offset, int length) {
        // The end byte comes from uploadInfo.uploadBytes, which equals offset on the next-chunk,
        // restart and resume paths. For example, uploadBytes 1048576 and length 1048576 give
        // "bytes 1048576-2097151/total".
        long end = uploadInfo.uploadBytes + length - 1;
        client.addHeader("X-Content-Range", "bytes " + offset + "-" + end + "/" + uploadInfo.totalBytes);
        if (file != null) {
            try {
                file.seek(offset);
                file.read(buffer, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // The checksum covers exactly the length bytes being sent.
        client.addHeader("crc32", "" + Crc32Utils.bytes(buffer, 0, length));
        client.addHeader("Session-ID", uploadInfo.uuid);
        ByteArrayEntity entity = new ByteArrayEntity(buffer, 0, length, responseHandler);
        // The response arrives in responseHandler, which decides whether to send the next chunk.
        requestHandle = client.post(null, UPLOAD, entity, null, responseHandler);
    }

    /**
     * Reads the part before the first slash. When it starts with '0', the digits after index 2 are
     * the last stored byte, so the count is that value plus 1. For example, "0-524287/3145728"
     * gives 524288; a first part not starting with '0' gives 0.
     */
    private long parseUploadedSize(String json) {
        String[] strings = json.split("/");
        String start = strings[0];
        long size = 0;
        if (start.charAt(0) == '0') {
            int subSize = Integer.parseInt(start.substring(2));
            size = subSize + 1;
            Timber.d(TAG, "UploadSize:" + size);
        }
        return size;
    }

    /**
     * Set once a chunk's progress reaches its total, and cleared before each next chunk is sent.
     */
    private boolean progressComplete = false;

    private void uploadNextChunk() {
        long nextChunkSize = getChunkSize(uploadInfo.uploadBytes);
        // Stops when nothing is left or the upload was cancelled (NO_TASK); PAUSE is not checked
        // here.
        if (nextChunkSize > 0 && mUploadStatus != UPLOAD_STATUS_NO_TASK) {
            progressComplete = false;
            uploadChunk(uploadInfo.uploadBytes, (int) nextChunkSize);
        }
    }

    /**
     * The body must be JSON with code 100 and result.uuid; any other body produces no callback.
     */
    private void handleUploadSuccess(byte[] responseBody) {
        if (responseBody.length > 0) {
            String body = new String(responseBody);
            try {
                JSONObject jsonObject = new JSONObject(body);
                int code = jsonObject.getInt("code");
                if (code == 100) {
                    String uuid = jsonObject.getJSONObject("result").getString("uuid");
                    if (listener != null) {
                        listener.doUploadSuccess(uuid);
                    }
                    mUploadStatus = UPLOAD_STATUS_NO_TASK;
                    // fileCode lets restart and resume report success again without resending,
                    // once every byte is uploaded.
                    uploadInfo.fileCode = uuid;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends from offset 0 whatever uploadBytes holds; only the length is sized from uploadBytes.
     */
    private void uploadFirstChunk() {
        long firstChunkSize = getChunkSize(uploadInfo.uploadBytes);
        if (firstChunkSize > 0) {
            uploadChunk(0, (int) firstChunkSize);
        }
    }


    /**
     * Returns the remaining bytes, capped at chunkSize. For example, a total of 2500000 with
     * 2097152 uploaded gives 402848; zero or negative means nothing is left, and every caller
     * checks this before sending.
     */
    private long getChunkSize(long uploadBytes) {
        long size = uploadInfo.totalBytes - uploadBytes;
        if (size >= chunkSize) {
            size = chunkSize;
        }
        return size;
    }

    /**
     * Stops the in-flight chunk and sets NO_TASK, so uploadNextChunk sends nothing more if a
     * response still arrives.
     */
    public void cancel() {
        if(requestHandle != null && !requestHandle.isCancelled()){
            requestHandle.cancel(true);
        }
        mUploadStatus = UPLOAD_STATUS_NO_TASK;
    }

    /**
     * PAUSE is set before cancelling, so the failure handler and notifyProgress treat any later
     * callback as paused.
     */
    public void pause() {
        mUploadStatus = UPLOAD_STATUS_PAUSE;
        if(requestHandle != null && !requestHandle.isCancelled()){
            requestHandle.cancel(true);
        }
    }

    /**
     * Works like pause but records the missing network as the status.
     */
    public void pauseUploadByNoNetWork() {
        mUploadStatus = UPLOAD_STATUS_NO_NERWORK;
        if(requestHandle != null && !requestHandle.isCancelled()){
            requestHandle.cancel(true);
        }
    }

    /**
     * Resends from uploadBytes. When every byte is already uploaded and a final id exists, it
     * reports that id again instead. If all bytes are uploaded but there is no id, nothing is sent
     * and the status stays RUNNING.
     */
    public void restart() {
        mUploadStatus = UPLOAD_STATUS_RUNNING;
        long nextChunkSize = getChunkSize(uploadInfo.uploadBytes);
        if (nextChunkSize > 0) {
            uploadChunk(uploadInfo.uploadBytes, (int) nextChunkSize);
        } else if (uploadInfo.uploadBytes == uploadInfo.totalBytes) {
            if(!TextUtils.isEmpty(uploadInfo.fileCode)) {
                mUploadStatus = UPLOAD_STATUS_NO_TASK;
                if (listener != null) {
                    listener.doUploadSuccess(uploadInfo.fileCode);
                }
            }
        }
    }

    /**
     * Works like restart, except that when nothing is left and no final id exists, it steps back
     * one chunk and resends it. For example, a total of 3145728 with uploadBytes 3145728 and no
     * fileCode moves uploadBytes to 2097152 and resends bytes 2097152 to 3145727.
     */
    public void resume() {
        mUploadStatus = UPLOAD_STATUS_RUNNING;
        long nextChunkSize = getChunkSize(uploadInfo.uploadBytes);
        if (nextChunkSize > 0) {
            uploadChunk(uploadInfo.uploadBytes, (int) nextChunkSize);
        } else if (uploadInfo.uploadBytes == uploadInfo.totalBytes && !TextUtils.isEmpty(uploadInfo.fileCode)) {
            if (listener != null) {
                listener.doUploadSuccess(uploadInfo.fileCode);
            }
        } else {
            uploadInfo.uploadBytes = uploadInfo.uploadBytes -  chunkSize;
            uploadChunk(uploadInfo.uploadBytes, chunkSize);
        }
    }

    /**
     * Turns the bytes sent in the current chunk into an overall percent, (uploadBytes + bytes) /
     * total * 100. For example, 1048576 stored plus 524288 sent of 3145728 gives 50.
     */
    private void notifyProgress(long uploadBytes) {
        int progress = (int) ((double) (uploadInfo.uploadBytes + uploadBytes) / uploadInfo.totalBytes * 100);
        // Nothing is reported while paused or when the result is negative.
        if(listener != null && mUploadStatus != UPLOAD_STATUS_PAUSE && progress >= 0){
            listener.doUploadProgress(progress);
            Timber.d(TAG, "progress:" + progress + " length:" + progress);
        }
    }
}
