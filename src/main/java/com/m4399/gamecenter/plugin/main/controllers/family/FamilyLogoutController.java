/*
 * Sends the family exit request and broadcasts each stage on RxBus. run builds a fresh provider
 * for every call, so no request state is kept between runs, and passes it the shared listener. The
 * before, success and fail events all carry empty Bundles. On failure the readable HTTP error is
 * shown as a toast.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.family.FamilyExitProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注销圈子
 */

public class FamilyLogoutController extends Router.RouterCallback {

    private ILoadPageEventListener logoutListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            RxBus.get().post("tag.family.logout.before", new Bundle());
        }

        @Override
        public void onSuccess() {
            RxBus.get().post("tag.family.logout.success", new Bundle());
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
            RxBus.get().post("tag.family.logout.fail", new Bundle());
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
        }
    };

    public FamilyLogoutController() {

    }

    public void run(Map<String, Object> params) {
        // A new provider per call means there are no fields to clear between runs.
        FamilyExitProvider logoutModel = new FamilyExitProvider();
        logoutModel.loadData(logoutListener);
    }
}
