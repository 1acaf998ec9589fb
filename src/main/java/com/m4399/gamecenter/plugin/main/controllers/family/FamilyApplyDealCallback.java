/*
 * Sends the reply to a clan join application that a router call asks for, and reports the
 * request's progress on RxBus. run takes the applicant uid and the application type from the
 * params map, hands both to ClanApplyReplyProvider and starts loadData with a listener built by
 * requestListener. That listener captures the uid and type of its own request and writes them back
 * into the shared fields. It then calls dealListener, which reads those fields into a Bundle and
 * posts the before, success or fail tag. The fail path also adds the error code and shows a toast.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.family.ClanApplyReplyProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * @param applyLoader  族申请的接口
 * @param applyUserUid 申请用户的uid
 * @param applyType    申请类型
 * @description 处理入族申请的指令
 */
public class FamilyApplyDealCallback extends Router.RouterCallback {

    /**
     * One provider instance serves every run, so each call resets its type and uid before
     * loadData.
     */
    private ClanApplyReplyProvider applyLoader = new ClanApplyReplyProvider();
    private String applyUserUid;
    private String applyType;

    /**
     * Reads applyUserUid and applyType at call time, so it should only be invoked after
     * requestListener has restored them for the request being reported.
     */
    private ILoadPageEventListener dealListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", applyUserUid);
            bundle.putString("intent.extra.type", applyType);
            RxBus.get().post("tag.family.apply.deal.before", bundle);
        }

        @Override
        public void onSuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", applyUserUid);
            bundle.putString("intent.extra.type", applyType);
            RxBus.get().post("tag.family.apply.deal.success", bundle);
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String errorMessage, int ptaCode, JSONObject info) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", applyUserUid);
            bundle.putString("intent.extra.type", applyType);
            bundle.putInt("intent.extra.error.code", errorCode);
            RxBus.get().post("tag.family.apply.deal.fail", bundle);

            // The toast text comes from HttpResultTipUtils using the error, code and message;
            // ptaCode and info are not used here.
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, errorCode, errorMessage));
        }
    };

    /**
     * Both params must be String values or null, since any other type fails the cast. The fields
     * are overwritten on every run, but each request's events report that request's uid and type.
     */
    public void run(Map<String, Object> params) {
        applyUserUid = (String) params.get("intent.extra.user.uid");
        applyType = (String) params.get("intent.extra.type");
        applyLoader.setType(applyType);
        applyLoader.setUid(applyUserUid);
        applyLoader.loadData(requestListener(applyUserUid, applyType));
    }

    /**
     * The final parameters pin each request's own values, so a later run that overwrites the
     * fields does not mislabel an earlier request's events.
     */
    private ILoadPageEventListener requestListener(final String uid, final String type) {
        return new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                applyUserUid = uid;
                applyType = type;
                dealListener.onBefore();
            }

            @Override
            public void onSuccess() {
                applyUserUid = uid;
                applyType = type;
                dealListener.onSuccess();
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage, int ptaCode, JSONObject info) {
                applyUserUid = uid;
                applyType = type;
                dealListener.onFailure(error, errorCode, errorMessage, ptaCode, info);
            }
        };
    }
}
