/*
 * Requests a member-limit expansion for the family and reports progress on RxBus with empty-string
 * payloads. run ignores its params and passes this controller, which is also the listener, to the
 * provider. On failure the readable HTTP tip is shown as a toast before the failure tag is posted,
 * so the event itself carries no error detail.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.family.FamilyApplyBiggerProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子扩员
 */

public class FamilyExpansionController extends Router.RouterCallback implements ILoadPageEventListener {

    private FamilyApplyBiggerProvider expansionModel = new FamilyApplyBiggerProvider();
    public FamilyExpansionController() {

    }

    public void run(Map<String, Object> params) {

        expansionModel.loadData(this);
    }

    @Override
    public void onBefore() {
        RxBus.get().post("tag.family.expansion.before", "");

    }

    @Override
    public void onSuccess() {

        RxBus.get().post("tag.family.expansion.success", "");
    }

    @Override
    public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
        ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
        RxBus.get().post("tag.family.expansion.failure", "");
    }
}
