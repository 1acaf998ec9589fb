/*
 * Uploads one byte range of a file per call to the part endpoint picked from the HTTP environment
 * config, and reports each outcome to a delegate. The constructor resolves the URLs, builds the
 * single response handler and an HTTP client that carries the auth and source headers. doUpload
 * posts a part and marks the task busy until the handler's onSuccess or onFailure clears the flag.
 * A 201, or a 200 whose JSON code is 100, goes to didNextUploadFile, and code 98 goes to
 * didFailedByUploadConflit. Any other result goes to didFailedUploadingFile, tagged with the part
 * index stored by the latest doUpload.
 */
package com.m4399.gamecenter.plugin.main.manager.video;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.upload.Crc32Utils;
import com.m4399.gamecenter.plugin.main.models.upload.ByteArrayEntity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UploadPartTask {
    /**
     * Sent as the "app" header value, chosen by the constructor's fromAlbum flag.
     */
    public static final String UPLOAD_FROM_ALBUM = "yxh_album";
    public static final String UPLOAD_FROM_REC = "ych_rec";
    /**
     * Resolved by initUrls from the environment config and then passed through the server host
     * manager.
     */
    public String UPLOADINIT;

    /**
     * Target of every part POST made by doUpload.
     */
    public String UPLOAD;

    private UploadTaskDelegate delegate;
    private AsyncHttpResponseHandler responseHandler;
    /**
     * True from doUpload until either handler callback runs; uploadTaskHasFinish exposes its
     * negation so an idle task can be reused.
     */
    private boolean uploading;
    private AsyncHttpClient client;
    /**
     * Index of the part most recently handed to doUpload; a task has one request out at a time, so
     * the callbacks report this value.
     */
    private int partIndex;

    private RequestHandle requestHandle;

    public void setFileUploadDelegate(UploadTaskDelegate delegate) {
        this.delegate = delegate;
    }

    public interface UploadTaskDelegate {
        public void didNextUploadFile(int currentPartIndex, String message);

        public void didFailedUploadingFile(String message,int currentPartIndex);

        public void didFailedByUploadConflit();
    }

    /**
     * Order matters: the URLs and the response handler must exist before doUpload can post with
     * them.
     */
    public UploadPartTask(boolean fromAlbum) {
        initUrls();
        createResponseHandler();
        client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        client.setTimeout(30 * 1000);
        // Up to 3 retries with 1500 ms between them, on top of the 30 s timeout.
        client.setMaxRetriesAndTimeout(3, 1500);

        client.addHeader("MAUTH", UserCenterManager.getToken());
        client.addHeader("MAUTHCODE", UserCenterManager.getAuthCode());
        client.addHeader("app", fromAlbum ? UPLOAD_FROM_ALBUM : UPLOAD_FROM_REC);
    }

    /**
     * Drops the client, delegate and handler and cancels any live request; doUpload must not be
     * called afterwards, since the client is then null.
     */
    public void clean() {
        if (client != null) {
            client = null;
        }
        if (delegate != null) {
            delegate = null;
        }
        if (responseHandler != null) {
            responseHandler = null;
        }
        // The handle is only nulled in this branch, so an already cancelled handle stays
        // referenced.
        if (requestHandle != null && !requestHandle.isCancelled()) {
            requestHandle.cancel(true);
            requestHandle = null;
        }

        uploading = false;
    }

    private void initUrls() {
        // An environment value matching none of the four cases leaves both URLs null before they
        // go to the host manager.
        switch ((String) Config.getValue(SysConfigKey.HTTP_ENVIRONMENT)) {
            case "t2":
                UPLOADINIT = "http://staging.example/redirect/yxh_feed_up/t2/android/v1.0/init.html";
                UPLOAD = "http://staging.example/redirect/yxh_feed_up/t2/android/v1.0/upload.html";
                break;
            case "test":
                UPLOADINIT = "http://staging.example/redirect/yxh_feed_up/test/android/v1.0/init.html";
                UPLOAD = "http://staging.example/redirect/yxh_feed_up/test/android/v1.0/upload.html";
                break;
            case "ot":
                UPLOADINIT = "http://staging.example/redirect/yxh_feed_up/ot/android/v1.0/init.html";
                UPLOAD = "http://staging.example/redirect/yxh_feed_up/ot/android/v1.0/upload.html";
                break;
            case "online":
                UPLOADINIT = "https://upload.example/android/v1.0/init.html";
                UPLOAD = "https://upload.example/android/v1.0/upload.html";
                break;
        }
        UPLOADINIT = BaseApplication.getApplication().getServerHostManager().getUploadServerUrl(UPLOADINIT);
        UPLOAD = BaseApplication.getApplication().getServerHostManager().getUploadServerUrl(UPLOAD);
    }

    public boolean uploadTaskHasFinish() {
        return !uploading;
    }

    /**
     * The Content-Range end is inclusive: start 204800 with read 102400 gives "bytes
     * 204800-307199".
     */
    public void doUpload(int currentPartIndex, byte[] partBytes, String sectionId, long start, int read) {
        partIndex = currentPartIndex;
        long total = start + read - 1;
        client.addHeader("Content-Range", "bytes " + start + "-" + total);
        Timber.d("Content-Range: %d - %d", start, total);
        // The CRC covers only the first read bytes, so the unused tail of a short final part's
        // buffer is not included.
        client.addHeader("crc32", "" + Crc32Utils.bytes(partBytes, 0, read));
        // These headers are set on this task's own client, so they stay on it for the next part
        // the task posts.
        client.addHeader("Session-ID", sectionId);
        // The entity also limits the body to the first read bytes of the buffer.
        ByteArrayEntity entity = new ByteArrayEntity(partBytes, 0, read, responseHandler);

        // Posted with no context and no content type; the handle is kept so clean can cancel it.
        requestHandle = client.post(null, UPLOAD, entity, null, responseHandler);
        uploading = true;
    }

    private void createResponseHandler() {
        responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Cleared before the delegate runs, so a delegate that sends the next part right
                // away can find this task idle.
                uploading = false;
                // 201 means the part was accepted and the file is not complete yet.
                switch (i) {
                    case 201:
                        if (delegate != null) {
                            delegate.didNextUploadFile(partIndex, new String(bytes));
                        }
                        break;
                    // A 200 carries a JSON body whose "code" decides the outcome.
                    case 200:
                        String response = new String(bytes);
                        try {
                            JSONObject localJSONObject = new JSONObject(response);
                            int code = localJSONObject.getInt("code");
                            // Code 100 answers the part that completes the file, which is
                            // counted like a 201.
                            if (code == 100) {
                                if (delegate != null) {
                                    delegate.didNextUploadFile(partIndex, response);
                                }
                            } else if (code == 98) {
                                if (delegate != null) {
                                    delegate.didFailedByUploadConflit();
                                }
                            } else if (delegate != null) {
                                delegate.didFailedUploadingFile(localJSONObject.getString("message"), partIndex);
                            }
                        } catch (JSONException e) {
                            // A malformed body is logged and reported as a failure of this part.
                            e.printStackTrace();
                            if (delegate != null) {
                                delegate.didFailedUploadingFile(response, partIndex);
                            }
                        }
                        break;
                    // Any other success status counts as a failed part; a null body is reported as
                    // an empty message.
                    default:
                        if (delegate != null) {
                            String response1 = "";
                            if (bytes != null) {
                                response1 = new String(bytes);
                            }
                            delegate.didFailedUploadingFile(response1, partIndex);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Transport and HTTP errors also free the task and report the part with whatever
                // body came back.
                uploading = false;

                if (delegate != null) {
                    String response = "";
                    if (bytes != null) {
                        response = new String(bytes);
                    }
                    delegate.didFailedUploadingFile(response, partIndex);
                }
            }
        };
    }

}
