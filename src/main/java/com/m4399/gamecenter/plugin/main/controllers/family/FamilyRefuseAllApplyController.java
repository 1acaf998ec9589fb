/*
 * Rejects all join applications in one request and reports each stage on RxBus. run passes the max
 * id string from params to the provider and starts loading. Every event, including failure, posts
 * that same max id as its payload, so subscribers can tell which request it refers to. Failure
 * also shows the readable HTTP error as a toast.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.family.ClanRefuseAllProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子一键拒绝玩家申请
 */

public class FamilyRefuseAllApplyController extends Router.RouterCallback {

    /**
     * Carried from run to the callbacks. A missing param leaves it null, and null is then what
     * each event posts.
     */
    private String maxId;

    private ILoadPageEventListener refuseListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            RxBus.get().post("tag.family.apply.refuse.all.before", maxId);
        }

        @Override
        public void onSuccess() {
            RxBus.get().post("tag.family.apply.refuse.all.success", maxId);
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content,
                              int errorCode, JSONObject errorBody) {
            RxBus.get().post("tag.family.apply.refuse.all.fail", maxId);
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
        }
    };
    private ClanRefuseAllProvider refuseModel = new ClanRefuseAllProvider();

    public FamilyRefuseAllApplyController() {

    }

    public void run(Map<String, Object> params) {
        maxId = (String) params.get("intent.extra.max.id");
        refuseModel.setMaxID(maxId);
        refuseModel.loadData(refuseListener);
    }
}
