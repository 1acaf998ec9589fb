/*
 * Sets or cancels a member's deputy-admin role in the current user's family and broadcasts each
 * stage on RxBus. run reads the target uid and the type from the params, takes the family id from
 * UserCenterManager, passes all three to the provider and starts the request. The listener echoes
 * the same uid and type in every event Bundle, so subscribers can match each event to the member
 * it concerns. On failure it also shows the readable error as a toast.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.family.FamilyAdminProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子设置/取消副管理
 */

public class FamilyDeputyController extends Router.RouterCallback{

    /**
     * Kept as fields because the listener callbacks fire later and need the values stored by the
     * most recent run.
     */
    private String userId;
    private String type;

    private ILoadPageEventListener deputyListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putString("intent.extra.type", type);
            RxBus.get().post("tag.family.deputy.before", bundle);
        }

        @Override
        public void onSuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putString("intent.extra.type", type);
            RxBus.get().post("tag.family.deputy.success", bundle);
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putString("intent.extra.type", type);
            RxBus.get().post("tag.family.deputy.fail", bundle);
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
        }
    };

    private FamilyAdminProvider deputyModel = new FamilyAdminProvider();

    public FamilyDeputyController() {

    }

    public void run(Map<String, Object> params) {
        // The family id always comes from the logged-in user's state, never from the params.
        String familyId = String.valueOf(UserCenterManager.getFamilyId());
        userId = (String) params.get("intent.extra.user.uid");
        type = (String) params.get("intent.extra.type");
        deputyModel.setType(type);
        deputyModel.setFamilyId(familyId);
        deputyModel.setUserId(userId);
        deputyModel.loadData(deputyListener);
    }
}
