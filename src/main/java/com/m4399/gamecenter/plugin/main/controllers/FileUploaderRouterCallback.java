/*
 * Uploads a list of local images one after another. doUpload reads file names from a JSON array
 * into uploadFileNames. checkUpload picks the first name with no entry in mUploadSuccessfulMap,
 * uploadImage compresses it on the io scheduler, and uploadFile passes the compressed path to a
 * provider from getImageUploader. Each success stores the server id under the original path and
 * starts the next pending file; when none remain, the joined ids go out as SUCCESS and the state
 * is cleared. Progress, failure and temp-file deletion reach the subclass through
 * ImageUploadHandler messages.
 */
package com.m4399.gamecenter.plugin.main.controllers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.m4399.framework.router.Router;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.constants.Constants;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;
import com.m4399.gamecenter.plugin.main.providers.upload.UploadEventListener;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 上传路由回调
 */
public abstract class FileUploaderRouterCallback extends Router.RouterCallback {

    /**
     * Message what codes dispatched by ImageUploadHandler; SAVEIMAGEPATH carries the path of a
     * compressed copy to delete.
     */
    public static final int FAILURE = 0;
    public static final int SUCCESS = 1;
    public static final int UPLOADING = 2;
    public static final int SAVEIMAGEPATH = 3;

    /**
     * The handler holds the callback only weakly, so queued messages do not keep it alive;
     * messages that arrive after it is collected are dropped.
     */
    private Handler messageHandler = new ImageUploadHandler(this);
    /**
     * Set together with uploadError in onFailure and read through getJsonResult; neither
     * clearSuccess nor cancelUploads resets them.
     */
    private String jsonResult;
    private boolean uploadError = false;
    /**
     * Order of this list sets the upload order and the order of ids in the joined success result.
     */
    private ArrayList<String> uploadFileNames = new ArrayList<>();
    /**
     * Every provider started by uploadFile is kept here so cancelUploads can cancel it.
     */
    private ArrayList<ImageUploadProvider> uploaders = new ArrayList<>();
    /**
     * Key is the original local path and value is the server file id; a file counts as done once
     * its key is present.
     */
    protected HashMap<String, String> mUploadSuccessfulMap = new HashMap<>();

    private static class ImageUploadHandler extends Handler {

        private WeakReference<FileUploaderRouterCallback> callbackRef;

        private ImageUploadHandler(FileUploaderRouterCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            FileUploaderRouterCallback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            switch (what) {
                case FAILURE:
                    callback.handleUploadFailure(msg.obj);
                    break;

                case SUCCESS:
                    callback.onImageUploadSuccess(msg.obj);
                    break;

                case UPLOADING:
                    // Progress needs two longs, so it travels in the Bundle rather than obj;
                    // missing keys read as 0.
                    Bundle data = msg.getData();
                    long total = data.getLong("total", 0);
                    long current = data.getLong("current", 0);
                    callback.onImageUploading(total, current);
                    break;
                case SAVEIMAGEPATH:
                    callback.deleteLocalFile(msg.obj);
                    break;
            }
        }
    }

    /**
     * 是否是单一图片来源
     */
    protected boolean isUploadSinglePic() {
        // With false the success payload is all ids joined by commas; a subclass returning true
        // gets only the id from the last uploader.
        return false;
    }

    /**
     * 上传失败
     */
    private void handleUploadFailure(Object o) {
        // The compressed copy is deleted before the subclass hears of the failure; obj is null
        // when the original file itself was uploaded, so nothing is deleted.
        deleteLocalFile(o);
        onImageUploadFailure();
    }

    private void deleteLocalFile(Object o) {
        //删除本地文件
        if (o != null) {
            // Message obj is always set to a String path by uploadFile, so the cast holds.
            String path = (String) o;
            if (!TextUtils.isEmpty(path)) {
                FileUtils.deleteFile(path);
            }
        }
    }

    /**
     * 获取错误信息
     */
    protected abstract String getErrorMessage();

    /**
     * 上传开始之前需要处理的逻辑
     */
    protected abstract void onImageUploadBefore();

    /**
     * 获取上传器
     */
    protected abstract ImageUploadProvider getImageUploader();

    /**
     * 上传中
     *
     * @param total   文件总大小
     * @param current 当前上传的大小
     */
    protected void onImageUploading(long total, long current) {
    }

    /**
     * 上传失败
     */
    protected abstract void onImageUploadFailure();

    /**
     * 上传成功, 参数为服务器返回的文件id, 多个id以逗号分隔
     */
    protected abstract void onImageUploadSuccess(Object obj);

    @Override
    public void run(Map<String, Object> data) {
        // Boolean.valueOf(String) is true only for "true", ignoring case, so a missing key counts
        // as no retry. A retry cancels providers and drops queued names but keeps
        // mUploadSuccessfulMap, so the next doUpload skips files that already succeeded; otherwise
        // names and successes are both cleared.
        Boolean retry = Boolean.valueOf((String) data.get("intent.extra.upload.image.retry"));
        if (retry) {
            cancelUploads();
        } else {
            clearSuccess();
        }
    }

    /**
     * 第一步：为上传份数组设置好值， 然后检查上传状态
     */
    protected void doUpload(String imgs) {
        // An empty string or an empty or unparsable array starts nothing and fires no callback.
        // Names are appended, so any earlier batch not cleared by run stays in the queue.
        if (!TextUtils.isEmpty(imgs)) {
            JSONArray jsonArray = JSONUtils.parseJSONArrayFromString(imgs);
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject imgJsonObj = JSONUtils.getJSONObject(i, jsonArray);
                    String uploadFileName = JSONUtils.getString(Constants.KEY_UPLOAD_FILE_NAME, imgJsonObj);
                    uploadFileNames.add(uploadFileName);
                }
                // Example: names [a, b, c] with only a in the map gives b.
                String needUploadFile = checkUpload();
                uploadImage(needUploadFile);
            }
        }
    }

    /**
     * 第二步：返回第一个还未上传成功的文件, 全部上传完成时返回空串
     */
    protected String checkUpload() {
        // The size check short-circuits when every name has an id; two names and two entries give
        // "".
        if (mUploadSuccessfulMap.size() < uploadFileNames.size()) {
            for (String uploaded : uploadFileNames) {
                if (!mUploadSuccessfulMap.containsKey(uploaded)) {
                    return uploaded;
                }
            }
        } else {
            return "";
        }

        return "";
    }

    /**
     * 第三步：压缩图片后执行上传
     *
     * @param path 图片路径
     */
    private void uploadImage(final String path) {
        // onImageUploadBefore runs only when the file being sent is first in the list, so a retry
        // whose first file already succeeded does not call it again.
        int index = uploadFileNames.indexOf(path);
        //第一张图片开始上传前先回调
        if (index == 0) {
            onImageUploadBefore();
        }

        // just emits on subscribe; the first observeOn moves compression onto the io scheduler and
        // the second brings the result back to the main thread before the upload starts.
        Observable
                .just(path)
                .observeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String path) {
                        return ImageUtils2.compressUploadImage(path);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String compressedPath) {
                        // compressedPath is the compressed file and path the original. The original
                        // stays the key in mUploadSuccessfulMap.
                        uploadFile(compressedPath, path);
                    }
                });
    }

    /**
     * 上传文件
     *
     * @param zipFilePath 压缩文件路径
     * @param path        原始文件路径
     */
    private void uploadFile(final String zipFilePath, final String path) {
        // A provider is obtained for every file, and it reports back through the listener below.
        final ImageUploadProvider uploader = getImageUploader();
        uploader.setUploadFilePath(zipFilePath);
        uploader.loadData(new UploadEventListener() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onProgress(long totalSize, long currentSize) {
                FileUploaderRouterCallback.this.doBeforeNotifyUploadChange(uploader);

                Message message = Message.obtain();
                message.what = UPLOADING;
                Bundle data = new Bundle();
                data.putLong("total", totalSize);
                data.putLong("current", currentSize);
                message.setData(data);
                messageHandler.sendMessage(message);
            }

            @Override
            public void onSuccess() {
                if (uploader != null) {
                    //记录原始文件对应的服务器文件id
                    mUploadSuccessfulMap.put(path, uploader.getFileIdForServer());
                    //删除压缩后的图片
                    if (!path.equals(uploader.getUploadFilePath())) {
                        Message message2 = Message.obtain();
                        message2.what = SAVEIMAGEPATH;
                        message2.obj = uploader.getUploadFilePath();
                        messageHandler.sendMessage(message2);
                    }

                    //检查是否还有未上传的文件
                    String needUploadFile = checkUpload();
                    if (!TextUtils.isEmpty(needUploadFile)) {
                        uploadImage(needUploadFile);
                    } else {
                        FileUploaderRouterCallback.this.doBeforeNotifyUploadChange(uploader);

                        //通知上传成功
                        Message message = Message.obtain();
                        message.what = SUCCESS;
                        // The payload string is built here, before clearSuccess empties the map,
                        // so clearing afterwards does not affect it.
                        message.obj = isUploadSinglePic() ? uploader.getFileIdForServer() : getUploadedFileIds();
                        messageHandler.sendMessage(message);

                        //清除数据
                        clearSuccess();
                        clearUploadImageDate();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject info) {
                uploadError = true;
                // Failure stores this fixed code for getJsonResult whatever the server returned,
                // and no further files are started.
                jsonResult = "{code:-404}";
                FileUploaderRouterCallback.this.doBeforeNotifyUploadChange(uploader);
                Message message = Message.obtain();
                message.what = FAILURE;
                //压缩后的文件需要删除
                if (!path.equals(uploader.getUploadFilePath())) {
                    message.obj = uploader.getUploadFilePath();
                }
                messageHandler.sendMessage(message);
            }
        });
        // The provider is recorded after loadData is called, so cancelUploads can reach it.
        uploaders.add(uploader);
    }

    protected void doBeforeNotifyUploadChange(ImageUploadProvider uploader) {
    }

    /**
     * 取消所有上传
     */
    private void cancelUploads() {
        // Cancels every recorded provider, then drops the queue and provider list but keeps
        // recorded successes.
        ImageUploadProvider uploader;
        int size = uploaders.size();
        for (int i = 0; i < size; i++) {
            uploader = uploaders.get(i);
            if (uploader != null) {
                uploader.cancelUpload();
            }
        }
        uploadFileNames.clear();
        uploaders.clear();
    }

    /**
     * Joins ids in upload order and trims the trailing comma; names a and b mapped to 11 and 12
     * give "11,12", and no successes give "".
     */
    private String getUploadedFileIds() {
        StringBuilder idString = new StringBuilder();
        for (String fileName : uploadFileNames) {
            if (mUploadSuccessfulMap.containsKey(fileName)) {
                idString.append(mUploadSuccessfulMap.get(fileName));
                idString.append(",");
            }
        }
        String ids = idString.toString();
        return ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "";
    }

    /**
     * 清除上传的图片和配置信息
     */
    protected void clearUploadImageDate() {
        uploaders.clear();
    }

    /**
     * 清除已经上传成功的信息
     */
    protected void clearSuccess() {
        uploadFileNames.clear();
        mUploadSuccessfulMap.clear();
    }

    protected boolean isError() {
        return uploadError;
    }

    protected String getJsonResult() {
        return jsonResult;
    }
}
