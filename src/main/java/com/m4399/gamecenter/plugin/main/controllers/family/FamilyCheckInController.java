/*
 * Runs a family check-in request when routed and reports the outcome on the RxBus event bus. run
 * hands the shared listener to the provider. On success the listener reads the check-in day back
 * from that same provider and posts it in a Bundle. On failure it posts the HTTP status code plus
 * a readable failure tip. Nothing is posted before the request starts.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.family.FamilyChatCheckInProvider;
import com.m4399.support.utils.HttpResultTipUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子聊签到
 */

public class FamilyCheckInController extends Router.RouterCallback {

    /**
     * This field initializer refers to checkInModel, which is declared below. That works because
     * the reference is only resolved when a callback runs, after construction.
     */
    private ILoadPageEventListener checkInListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            Bundle bundle = new Bundle();
            bundle.putInt("family.extra.family.checkin.day", checkInModel.getCheckInDay());
            RxBus.get().post("tag.family.checkin.success", bundle);
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
            Bundle bundle = new Bundle();
            bundle.putInt("family.extra.family.checkin.failure.code", statusCode);
            bundle.putString("family.extra.family.checkin.failure.content", HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
            RxBus.get().post("tag.family.checkin.failure", bundle);
        }
    };
    private FamilyChatCheckInProvider checkInModel = new FamilyChatCheckInProvider();

    public FamilyCheckInController() {

    }

    public void run(Map<String, Object> params) {
        checkInModel.loadData(checkInListener);
    }
}
