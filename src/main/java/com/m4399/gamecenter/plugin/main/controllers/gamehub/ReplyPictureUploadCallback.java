/*
 * Uploads one local image for a post reply and reports the result on the
 * tag.gamehub.post.reply.upload.picture.event bus. run stores the success and failure JS strings
 * from the extras before calling doUpload, so the result handlers can echo them back; a later run
 * overwrites them. A boolean under the is.post.reply.upload.image.success key tells listeners
 * which bundle shape they receive.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.FileUploaderRouterCallback;
import com.m4399.gamecenter.plugin.main.providers.gamehub.PostImageUploadProvider;

import java.util.Map;

/**
 * 游戏圈 回复帖子带图片的处理类
 */
public class ReplyPictureUploadCallback extends FileUploaderRouterCallback {

    private String successJs;
    private String failedJs;

    @Override
    public void run(Map<String, Object> extras) {
        super.run(extras);
        String icon = (String) extras.get("intent.extra.icon.local");
        successJs = (String) extras.get("intent.extra.upload.image.success.js");
        failedJs = (String) extras.get("intent.extra.upload.image.failed.js");
        super.doUpload(icon);
    }

    @Override
    protected com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider getImageUploader() {
        return new PostImageUploadProvider();
    }

    @Override
    protected void onImageUploadBefore() {

    }

    @Override
    protected void onImageUploadSuccess(Object uploadResult) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.is.post.reply.upload.image.success", true);
        // The upload result goes under the retry key, with only the success JS beside it.
        bundle.putString("intent.extra.upload.image.retry", (String) uploadResult);
        bundle.putString("intent.extra.upload.image.success.js", successJs);
        RxBus.get().post("tag.gamehub.post.reply.upload.picture.event", bundle);
    }

    @Override
    protected void onImageUploadFailure() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.is.post.reply.upload.image.success", false);
        // A failure bundle carries both JS strings plus the superclass error flag and JSON result.
        bundle.putString("intent.extra.upload.image.success.js", successJs);
        bundle.putString("intent.extra.upload.image.failed.js", failedJs);
        bundle.putBoolean("intent.extra.upload.image.failed.iserror", isError());
        bundle.putString("intent.extra.upload.image.failed.content", getJsonResult());
        RxBus.get().post("tag.gamehub.post.reply.upload.picture.event", bundle);
    }

    @Override
    protected String getErrorMessage() {
        // Uses the same failure string resource as post publishing.
        return BaseApplication.getApplication().getString(R.string.gamehub_publish_post_failure);
    }
}
