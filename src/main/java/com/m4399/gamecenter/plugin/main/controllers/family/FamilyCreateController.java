/*
 * Creates a family from routed form data, uploading a local icon image first when one is given.
 * run copies name, description, game ids and tag ids into the shared create provider. If an upload
 * is needed, the base class upload starts and onImageUploadSuccess later stores the returned icon
 * URL and sends the create request; otherwise the request is sent at once. Both paths report
 * through RxBus before, success and failure tags, and the failure payload is a text message.
 * iconUrl persists across runs until clearRouterData resets it.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.FileUploaderRouterCallback;
import com.m4399.gamecenter.plugin.main.family.CreateFamilyProvider;
import com.m4399.gamecenter.plugin.main.family.UploadImageProvider;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;
import com.m4399.support.utils.HttpResultTipUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 创建圈子
 */

public class FamilyCreateController extends FileUploaderRouterCallback {

    /**
     * Network URL from the last successful upload; empty means this instance has not uploaded an
     * icon yet.
     */
    private String iconUrl = "";
    private CreateFamilyProvider createModel = new CreateFamilyProvider();

    public FamilyCreateController() {

    }

    /**
     * Resets the cached icon URL, the upload state and the provider fields so the next run starts
     * fresh.
     */
    public void clearRouterData() {
        iconUrl = "";
        clearUploadImageDate();

        createModel.clearAllData();
    }

    @Override
    public void run(Map<String, Object> params) {
        super.run(params);
        String name = (String) params.get("intent.extra.family.name");
        String desc = (String) params.get("intent.extra.family.desc");
        String games = (String) params.get("intent.extra.family.games");
        String iconLocal = (String) params.get("intent.extra.family.icon.local");
        String tags = (String) params.get("intent.extra.family.tags");

        // The provider instance is reused, so leftover fields from an earlier request are cleared
        // before the new ones are set.
        createModel.clearAllData();
        createModel.setName(name);
        createModel.setDesc(desc);
        createModel.setGameIds(games);
        createModel.setTagIds(tags);

        // Example: a local path with an empty iconUrl uploads first; an empty path skips straight
        // to the create request with no icon.
        if (uploadImage(iconLocal)) {
            super.doUpload(iconLocal);
        } else {
            createModel.loadData(new CreateFamilyListener());
        }
    }

    /**
     * Returns true only for a non-empty path. In that case it is true when no icon URL is cached,
     * or when the provider's icon URL is not a key in mUploadSuccessfulMap.
     */
    private boolean uploadImage(String iconPath) {
        boolean isNeedUpload = false;
        if (!TextUtils.isEmpty(iconPath)) {
            if (TextUtils.isEmpty(iconUrl)) {
                isNeedUpload = true;
            } else {
                isNeedUpload = !mUploadSuccessfulMap.containsKey(createModel.getIconUrl());
            }
        }
        return isNeedUpload;
    }

    @Override
    protected ImageUploadProvider getImageUploader() {
        return new UploadImageProvider();
    }

    @Override
    protected void onImageUploadBefore() {
        RxBus.get().post("tag.family.create.before", "");
    }

    @Override
    protected void onImageUploadSuccess(Object response) {
        CreateFamilyListener createFamilyListener = new CreateFamilyListener();
        iconUrl = (String) response;
        if (!TextUtils.isEmpty(iconUrl)) {
            // onImageUploadBefore posts the same before tag, so this listener skips it to avoid a
            // second post. This only applies when a URL came back.
            createFamilyListener.setShowBefore(false);
            createModel.setIconUrl(iconUrl);
        }
        createModel.loadData(createFamilyListener);

    }

    @Override
    protected void onImageUploadFailure() {
        RxBus.get().post("tag.family.create.failure", getErrorMessage());
    }

    @Override
    protected String getErrorMessage() {
        Context context = PluginApplication.getApplication();
        return context.getString(R.string.family_create_failed);
    }

    private class CreateFamilyListener implements ILoadPageEventListener {

        private boolean showBefore = true;

        public CreateFamilyListener() {

        }

        public void setShowBefore(boolean shoeBefore) {
            this.showBefore = shoeBefore;
        }

        @Override
        public void onBefore() {
            if (showBefore) {
                RxBus.get().post("tag.family.create.before", "");
            }
        }

        @Override
        public void onSuccess() {
            // Calls clearSuccess before posting. The success Bundle carries the new family id and
            // the icon URL read from the provider.
            clearSuccess();
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.family.id", createModel.getId());
            bundle.putString("intent.extra.family.icon.network", createModel.getIconUrl());
            RxBus.get().post("tag.family.create.success", bundle);
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content,
                              int errorCode, JSONObject errorBody) {

            String failureTip = HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content);
            // Falls back to the generic create-failed string when the HTTP tip is empty.
            RxBus.get().post("tag.family.create.failure",
                    TextUtils.isEmpty(failureTip) ? getErrorMessage() : failureTip);
        }
    }
}
