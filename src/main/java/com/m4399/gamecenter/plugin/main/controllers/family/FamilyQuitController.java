/*
 * Removes a member from the current user's family and broadcasts each stage on RxBus. run takes
 * the target uid from params and the family id from UserCenterManager, passes both to the provider
 * and starts loading with the shared listener. Every event Bundle carries the uid. The fail Bundle
 * adds the HTTP status code, and a toast shows the readable error.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.family.FamilyKickOutProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子里踢人
 */

public class FamilyQuitController extends Router.RouterCallback {

    /**
     * Stored by run so the listener, called later, can tag its events with the member it acted on.
     */
    private String userId;

    private ILoadPageEventListener quitListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            RxBus.get().post("tag.family.out.before", bundle);
        }

        @Override
        public void onSuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            RxBus.get().post("tag.family.out.success", bundle);
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            // The status code goes under the error-code key; the toast below shows the message
            // text.
            bundle.putInt("intent.extra.error.code", statusCode);
            RxBus.get().post("tag.family.out.fail", bundle);
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
        }
    };

    private FamilyKickOutProvider quitModel = new FamilyKickOutProvider();

    public FamilyQuitController() {

    }

    public void run(Map<String, Object> params) {
        userId = (String) params.get("intent.extra.user.uid");
        String familyId = String.valueOf(UserCenterManager.getFamilyId());
        quitModel.setUserId(userId);
        quitModel.setFamilyId(familyId);
        quitModel.loadData(quitListener);
    }
}
