/*
 * Sends the family disband request and reports its stages on RxBus as Intents. The controller is
 * its own load listener: run stores the boolean from params in isCheck, hands it to the provider
 * and passes itself to loadData. Each callback then echoes isCheck under the same extra key,
 * letting subscribers tell the two request modes apart. Failures add the status code and a
 * readable message.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.content.Intent;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.family.FamilyDisbandProvider;
import com.m4399.support.utils.HttpResultTipUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 圈子解散接口
 */

public class FamilyDissolveController extends Router.RouterCallback implements ILoadPageEventListener {

    private boolean isCheck;
    private FamilyDisbandProvider dissolveModel = new FamilyDisbandProvider();

    public FamilyDissolveController() {

    }

    public void run(Map<String, Object> params) {
        // This is an unboxing cast. A missing value throws NullPointerException and a non-Boolean
        // value throws ClassCastException, both before any request starts.
        isCheck = (Boolean) params.get("intent.extra.type");
        dissolveModel.setIsCheck(isCheck);
        dissolveModel.loadData(this);
    }

    @Override
    public void onBefore() {
        Intent intent = new Intent();
        intent.putExtra("intent.extra.type", isCheck);
        RxBus.get().post("tag.family.dissolve.before", intent);
    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent();
        intent.putExtra("intent.extra.type", isCheck);
        RxBus.get().post("tag.family.dissolve.success", intent);
    }

    @Override
    public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
        Intent intent = new Intent();
        intent.putExtra("intent.extra.failure.code", statusCode);
        intent.putExtra("intent.extra.failure.msg", HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
        intent.putExtra("intent.extra.type", isCheck);
        RxBus.get().post("tag.family.dissolve.failure", intent);
    }
}
