/*
 * Submits a report from a parameter map. The id, content type, reason and optional zone, owner,
 * post and forum ids are copied into the submit provider. With an image path, the image is
 * uploaded first and the submit runs once the upload succeeds, using the returned uri. Without
 * one, the submit runs at once with an empty image. Both paths broadcast progress on the RxBus
 * tags before, success and fail, which ReportFragment subscribes to.
 */
package com.m4399.gamecenter.plugin.main.controllers.report;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.constants.Constants;
import com.m4399.gamecenter.plugin.main.controllers.FileUploaderRouterCallback;
import com.m4399.gamecenter.plugin.main.listeners.DelayedLoadPageListener;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;
import com.m4399.gamecenter.plugin.main.provider.report.ReportSubmitProvider;
import com.m4399.support.utils.HttpResultTipUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报，提交举报
 */

public class ReportSubmitCallback extends FileUploaderRouterCallback {

    private ReportSubmitProvider submitProvider;
    private String reportId;
    private int contentType;
    private int reasonId;

    /**
     * Turns submit-provider events into RxBus posts; success sends the report id and the server
     * message as a two-element array.
     */
    private ILoadPageEventListener loadListener = new DelayedLoadPageListener() {
        @Override
        public void onSubBefore() {
            RxBus.get().post("tag.report.before", reportId);
        }

        @Override
        public void onSubSuccess() {
            RxBus.get().post("tag.report.success", new String[]{reportId, submitProvider.getResopnseMessage()});
        }

        @Override
        public void onSubFailure(Throwable error, int errorCode, String msg, int subErrorCode, JSONObject content) {
            // A null tip is replaced by an empty string, so the fragment closes its dialog without
            // showing a toast.
            String info = HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, errorCode, msg);
            RxBus.get().post("tag.report.fail", info == null ? "" : info);
        }
    };

    public ReportSubmitCallback() {
        submitProvider = new ReportSubmitProvider();
    }

    @Override
    public void run(Map<String, Object> param) {
        //get reportId
        reportId = (String) param.get("intent.extra.report.id");
        // These values are unboxed into int fields, so the content type and reason id keys must be
        // present in the map.
        contentType = (Integer) param.get("intent.extra.report.content.type");
        reasonId = (Integer) param.get("intent.extra.report.reason.id");
        String imgPath = (String) param.get("intent.extra.report.img");

        submitProvider.setId(reportId);
        submitProvider.setContentType(contentType);
        submitProvider.setReasonId(reasonId);
        submitProvider.setZoneId((String) param.get("intent.extra.report.extra.zone.id"));
        submitProvider.setLeaveOwnerId((String) param.get("intent.extra.report.extra.leave.owner.id"));
        submitProvider.setPostId((Integer) param.get("intent.extra.report.extra.post.id"));
        submitProvider.setForumsId((Integer) param.get("intent.extra.report.extra.forums.id"));

        // With an image, doUpload receives a JSON string of a one-element path list under
        // KEY_UPLOAD_FILE_NAME, and the submit waits for onImageUploadSuccess.
        if (!TextUtils.isEmpty(imgPath)) {//upload
            ArrayList<String> list = new ArrayList<>();
            list.add(imgPath);
            super.doUpload(JSONUtils.toJsonString(list, Constants.KEY_UPLOAD_FILE_NAME));
        } else {
            submitProvider.setImages("");
            submitProvider.loadData(loadListener);
        }
    }

    @Override
    protected ImageUploadProvider getImageUploader() {
        // Each call builds a new uploader that posts to the upload endpoint and reads the file id
        // from the "uri" and "url" response fields.
        return new ImageUploadProvider() {
            @Override
            protected void parseResponseData(JSONObject jsonObject) {
                parseFileId("uri", "url", jsonObject);
            }

            @Override
            public void loadData(ILoadPageEventListener loadPageListener) {
                super.loadData("user/box/android/v1.0/upload-image.html", 2, loadPageListener);
            }
        };
    }

    @Override
    protected void onImageUploadBefore() {
        // This posts the same before tag as the submit listener; the fragment's isShowing check
        // keeps a single dialog.
        RxBus.get().post("tag.report.before", reportId);
    }

    @Override
    protected void onImageUploadSuccess(Object imagePath) {
        // An empty result leaves the provider's images unset, but the report is still submitted.
        if (!TextUtils.isEmpty((String) imagePath)) {
            String uri = (String) imagePath;
            submitProvider.setImages(uri);
        }

        submitProvider.loadData(loadListener);
    }

    @Override
    protected void onImageUploadFailure() {
        // An upload failure always reports the fixed publish-failure string from getErrorMessage.
        RxBus.get().post("tag.report.fail", getErrorMessage());
    }

    @Override
    protected String getErrorMessage() {
        return PluginApplication.getApplication().getString(R.string.gamehub_publish_post_failure);
    }
}
