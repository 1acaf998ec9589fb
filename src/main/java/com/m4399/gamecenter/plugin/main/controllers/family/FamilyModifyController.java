/*
 * Edits one family setting, chosen by type, and broadcasts the outcome on RxBus with the type as
 * payload. For most types, run sends the new value straight to the edit provider. For "logo", the
 * value is a local picture that is first uploaded through the pic upload provider. The upload's
 * success callback takes the server file id, replaces content with it and then sends the edit
 * request. The logo flow therefore makes two requests but posts only one before event.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.family.FamilyAdminEditProvider;
import com.m4399.gamecenter.plugin.main.zone.ZonePicUploadProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子修改
 */

public class FamilyModifyController extends Router.RouterCallback {

    private String type;
    private String content;

    private ILoadPageEventListener modifyListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            // Skipped for logo because logoListener already posted the before event when the
            // upload started.
            if (!"logo".equals(type)) {
                RxBus.get().post("tag.family.modify.before", type);
            }
        }

        @Override
        public void onSuccess() {
            RxBus.get().post("tag.family.modify.success", type);
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
            RxBus.get().post("tag.family.modify.fail", type);
            // Toasts the raw response content parameter, which shadows the content field here.
            ToastUtils.showToast(PluginApplication.getContext(), content);
        }
    };

    private ILoadPageEventListener logoListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            RxBus.get().post("tag.family.modify.before", type);
        }

        @Override
        public void onSuccess() {
            // Overwrites the local path held in content with the server file id before the edit
            // request uses it.
            content = logoModel.getFileIdForServer();
            modifyModel.setType(type);
            modifyModel.setValue(content);
            modifyModel.loadData(modifyListener);
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
            RxBus.get().post("tag.family.modify.fail", type);
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils
                    .getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
        }
    };

    private FamilyAdminEditProvider modifyModel = new FamilyAdminEditProvider();
    private ZonePicUploadProvider logoModel = new ZonePicUploadProvider();

    public FamilyModifyController() {

    }

    public void run(Map<String, Object> params) {

        type = (String) params.get("intent.extra.type");
        content = (String) params.get("intent.extra.family.manage.content");
        // Example: type "logo" with a local path uploads a one-item list. Any other type,
        // including null, takes the direct edit branch.
        if ("logo".equals(type)) {
            List<String> list = new ArrayList<>();
            list.add(content);
            logoModel.setPics(list);
            logoModel.loadData(logoListener);
        } else {
            modifyModel.setType(type);
            modifyModel.setValue(content);
            modifyModel.loadData(modifyListener);
        }
    }
}
