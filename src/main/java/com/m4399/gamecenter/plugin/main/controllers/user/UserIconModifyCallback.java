/*
 * Router callback that uploads a local image as the user avatar through a reused provider. The
 * listener posts a before tag. On success it posts the new icon URL from the provider. On failure
 * it posts a tag and toasts a tip built from the error.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.account.AvatarUploadProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户头像页面controller
 *
 */
public class UserIconModifyCallback extends Router.RouterCallback {
    private AvatarUploadProvider iconModel;

    private ILoadPageEventListener iconLoadListener =  new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            RxBus.get().post("tag.user.icon.modify.before", "");
        }

        @Override
        public void onSuccess() {
            // The URL is read from the provider after the upload completes.
            RxBus.get().post("tag.user.icon.modify.success", iconModel.getUserIconUrl());
        }

        @Override
        public void onFailure(Throwable error, int msgCode, String msg, int dialogShow, JSONObject content) {
            RxBus.get().post("tag.user.icon.modify.fail", "");
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, msgCode, msg));
        }
    };

    public UserIconModifyCallback() {
        iconModel = new AvatarUploadProvider();
    }

    @Override
    public void run(Map<String, Object> metaMap) {
        // Same meta key the background upload uses. A missing path makes new File throw
        // NullPointerException.
        String photoPath = (String) metaMap.get("intent.extra.user.photo.upload.path");
        iconModel.setHeadFile(new File(photoPath));
        iconModel.loadData(iconLoadListener);
    }
}
