/*
 * Publishes a game hub post from router extras, uploading its images first when any are given. run
 * fills the shared ThreadSendProvider. With no images it publishes at once; otherwise doUpload
 * runs and publishing resumes in onImageUploadSuccess. Every outcome is posted on the
 * tag.gamehub.post.publish.event bus, and the rxkey value separates the before event from the
 * final result. uploadedImages and uploadSucceeded persist between runs until postAction calls
 * clearRouterData after each result.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.FileUploaderRouterCallback;
import com.m4399.gamecenter.plugin.main.providers.gamehub.PostImageUploadProvider;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ThreadSendProvider;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏圈 发布帖子的路由回调
 *
 */

public class PostPublishCallback extends FileUploaderRouterCallback {

    /**
     * The upload result is kept across runs, so a later run without images can still publish it;
     * clearRouterData resets it.
     */
    private String uploadedImages;//上传的图片
    private boolean uploadSucceeded = false;
    /**
     * One provider serves every run, and postAction reads its tips.
     */
    private ThreadSendProvider publishModel = new ThreadSendProvider();

    @Override
    protected com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider getImageUploader() {
        return new PostImageUploadProvider();
    }

    @Override
    public void run(Map<String, Object> extras) {
        super.run(extras);
        String quanId = (String) extras.get("intent.extra.gamehub.id");
        String forumsId = (String) extras.get("intent.extra.game.forums.id");
        String kindId = (String) extras.get("intent.extra.gamehub.kind.id");
        String subject = (String) extras.get("intent.extra.gamehub.publish_post.subject");
        String message = (String) extras.get("intent.extra.gamehub.publish_post.content");
        String atFriends = (String) extras.get("intent.extra.gamehub.post.atfriends");
        String images = (String) extras.get("intent.extra.gamehub.post.images");
        String showImage = (String) extras.get("intent.extra.gamehub.forums.showimage");
        String deviceName = (String) extras.get("intent.extra.gamehub.post.device.name");
        publishModel.setQuanId(quanId);
        publishModel.setForumId(forumsId);
        publishModel.setKindId(kindId);
        publishModel.setSubject(subject);
        publishModel.setMessage(message);
        publishModel.setAtPtUids(atFriends);
        publishModel.setShowImage(showImage);
        publishModel.setDeviceName(deviceName);
        // No images in the extras means the post is published now, carrying images from an earlier
        // upload if one succeeded.
        if (TextUtils.isEmpty(images)) {
            // Example: a first run with nothing uploaded sends empty images, while a run after a
            // kept successful upload sends the stored string.
            if (TextUtils.isEmpty(uploadedImages) && !uploadSucceeded) {
                publishModel.setImages("");
            } else {
                publishModel.setImages(uploadedImages);
            }
            publishModel.loadData(new PublishPageListener());
        } else {
            // Publishing waits for the upload; onImageUploadSuccess sets the images and calls
            // loadData.
            super.doUpload(images);
        }
    }

    /**
     * Resets the upload state so the next run does not reuse earlier images; postAction calls this
     * after every result.
     */
    public void clearRouterData() {
        uploadSucceeded = false;
        uploadedImages = "";
        clearUploadImageDate();
    }

    @Override
    protected void onImageUploadBefore() {
        // This is the same before event that PublishPageListener.onBefore posts, sent here when
        // the upload starts.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.post.publish.callback.rxkey",
                "com.m4399.gamecenter.controllers.gamehub.post.add.before");
        RxBus.get().post("tag.gamehub.post.publish.event", bundle);
    }

    @Override
    protected void onImageUploadSuccess(Object uploadResult) {
        PublishPageListener listener = new PublishPageListener();
        uploadSucceeded = true;
        uploadedImages = (String) uploadResult;
        // A non-empty result suppresses the listener's before event, because onImageUploadBefore
        // already posts one. An empty result leaves the images field unchanged.
        if (!TextUtils.isEmpty(uploadedImages)) {
            listener.setShowBeforeEvent(false);
            publishModel.setImages(uploadedImages);
        }
        publishModel.loadData(listener);
    }

    @Override
    protected void onImageUploadFailure() {
        // A failure reports code 0 with the string resource message, and postAction then clears
        // the upload state.
        uploadSucceeded = false;
        postAction(getErrorMessage(), 0, false);
    }

    @Override
    protected String getErrorMessage() {
        return PluginApplication.getApplication().getString(R.string.gamehub_publish_post_failure);
    }

    /**
     * Posts the final result bundle with the failure code, provider tips, message and success
     * flag, then clears the upload state.
     */
    protected void postAction(String message, int code, boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.post.publish.callback.rxkey",
                "com.m4399.gamecenter.controllers.gamehub.post.add");
        bundle.putInt("com.m4399.gamecenter.controllers.gamehub.post.add.failure_code", code);
        bundle.putString("com.m4399.gamecenter.controllers.gamehub.post.add.callback", publishModel.getTips());
        bundle.putString("com.m4399.gamecenter.controllers.gamehub.post.add_error_message", message);
        bundle.putBoolean("com.m4399.gamecenter.controllers.gamehub.post.add.is.success", success);
        RxBus.get().post("tag.gamehub.post.publish.event", bundle);

        clearRouterData();
    }

    private class PublishPageListener implements ILoadPageEventListener {

        /**
         * True by default, so a direct publish posts a before event when loading starts.
         */
        private boolean showBeforeEvent = true;

        public void setShowBeforeEvent(boolean showBeforeEvent) {
            this.showBeforeEvent = showBeforeEvent;
        }

        @Override
        public void onBefore() {
            if (showBeforeEvent) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.post.publish.callback.rxkey",
                        "com.m4399.gamecenter.controllers.gamehub.post.add.before");
                RxBus.get().post("tag.gamehub.post.publish.event", bundle);
            }
        }

        @Override
        public void onSuccess() {
            // Calls the superclass clearSuccess before reporting success with an empty message and
            // code 0.
            PostPublishCallback.this.clearSuccess();
            postAction("", 0, true);
        }

        @Override
        public void onFailure(Throwable e, int statusCode, String content, int type, JSONObject _data) {

            // The server content becomes the error message and the status code becomes the failure
            // code.
            postAction(content, statusCode, false);
        }
    }
}
