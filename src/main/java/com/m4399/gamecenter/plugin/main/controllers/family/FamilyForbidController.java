/*
 * Applies a family ban (mute) action with a type and a duration to a member, and broadcasts each
 * request stage on RxBus. run reads the target uid, type and duration from params, adds the
 * current user's family id from UserCenterManager, passes all four to the provider and starts
 * loading with the shared listener. Every event Bundle repeats uid, type and duration so
 * subscribers can identify the action the event belongs to. Failure also shows a toast with the
 * readable error.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.family.FamilyBannedProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子禁言
 */

public class FamilyForbidController extends Router.RouterCallback{

    /**
     * These values are set by run and read by the listener when callbacks arrive, so the listener
     * reports whatever the latest run stored.
     */
    private String userId;
    private String type;
    private String duration;

    private ILoadPageEventListener forbidListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putString("intent.extra.type", type);
            bundle.putString("intent.extra.forbid.time", duration);
            RxBus.get().post("tag.family.forbid.before", bundle);
        }

        @Override
        public void onSuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putString("intent.extra.type", type);
            bundle.putString("intent.extra.forbid.time", duration);
            RxBus.get().post("tag.family.forbid.success", bundle);
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putString("intent.extra.type", type);
            bundle.putString("intent.extra.forbid.time", duration);
            // The fail event carries only the request values; the error text goes to the toast
            // alone.
            RxBus.get().post("tag.family.forbid.fail", bundle);
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
        }
    };

    private FamilyBannedProvider forbidModel = new FamilyBannedProvider();

    public FamilyForbidController() {

    }

    public void run(Map<String, Object> params) {
        String familyId = String.valueOf(UserCenterManager.getFamilyId());
        userId = (String) params.get("intent.extra.user.uid");
        type = (String) params.get("intent.extra.type");
        duration = (String) params.get("intent.extra.forbid.time");
        forbidModel.setUserId(userId);
        forbidModel.setDuration(duration);
        forbidModel.setFamilyId(familyId);
        forbidModel.setType(type);
        forbidModel.loadData(forbidListener);
    }
}
