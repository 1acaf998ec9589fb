/*
 * Router callback that uploads a local image file as the homepage background through a reused
 * provider. run keeps the path in a field and starts the upload. The listener posts a before tag.
 * On success it sends a Bundle with that path and two URLs read from the provider. On failure it
 * posts a tag and toasts a tip.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.account.UploadImageProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主页上传背景图controller
 *
 */
public class UserBackgroundUploadCallback extends Router.RouterCallback {
    /**
     * Kept so the success Bundle can echo the path this run uploaded.
     */
    private String uploadPath;
    private UploadImageProvider bgModel;

    private ILoadPageEventListener loadListener =  new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            RxBus.get().post("tag.user.bg.upload.before", "");
        }

        @Override
        public void onSuccess() {
            // Bundle keys: the local path from run, the URL from getBackgroundUrl, and the URL
            // from getForServerUrl.
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.photo.upload.path", uploadPath);
            bundle.putString("intent.extra.user.photo.upload.result.url", bgModel.getBackgroundUrl());
            bundle.putString("intent.extra.user.photo.upload.show.url", bgModel.getForServerUrl());
            RxBus.get().post("tag.user.bg.upload.success", bundle);
        }

        @Override
        public void onFailure(Throwable error, int msgCode, String msg, int dialogShow, JSONObject content) {
            RxBus.get().post("tag.user.bg.upload.fail", "");
            ToastUtils.showToast(PluginApplication.getContext(),
                    HttpResultTipUtils.getFailureTip(PluginApplication.getContext(),
                            error, msgCode, msg));
        }
    };

    public UserBackgroundUploadCallback() {
        bgModel = new UploadImageProvider();
    }

    @Override
    public void run(Map<String, Object> metaMap) {
        // new File throws NullPointerException if the path key is absent.
        uploadPath = (String) metaMap.get("intent.extra.user.photo.upload.path");
        bgModel.setBgFile(new File(uploadPath));
        bgModel.loadData(loadListener);
    }
}
