/*
 * Sends a request to hand the family leader role to another user and relays the outcome over
 * RxBus. run fills a ClanMoveChiefProvider with a check flag and the target uid from the route
 * data, then loads it with this controller as the listener. Each callback posts a transfer tag
 * that carries the caller's from key.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.content.Intent;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.family.ClanMoveChiefProvider;
import com.m4399.support.utils.HttpResultTipUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：家族转移族长
 *
 */
public class FamilyTransferController extends Router.RouterCallback implements ILoadPageEventListener  {

    /**
     * Echoed in every posted event, so subscribers can match an outcome to the screen that routed
     * here.
     */
    private String fromKey;
    private ClanMoveChiefProvider transferProvider;

    public FamilyTransferController() {
        transferProvider = new ClanMoveChiefProvider();
    }

    @Override
    public void run(Map<String, Object> data) {
        fromKey = (String) data.get("intent.extra.from.key");
        // The boolean cast unboxes, so the type key must be present in the route data.
        transferProvider.setCheck((boolean) data.get("intent.extra.type"));
        transferProvider.setPtUid((String) data.get("intent.extra.user.uid"));

        transferProvider.loadData(this);
    }

    @Override
    public void onBefore() {
        RxBus.get().post("tag.family.transfer.before", fromKey);
    }

    @Override
    public void onSuccess() {
        RxBus.get().post("tag.family.transfer.success", fromKey);
    }

    @Override
    public void onFailure(Throwable error, int statusCode, String content, int code, JSONObject extra) {
        // Failure details travel as Intent extras: the HTTP status code, a readable tip built from
        // the error, and the from key.
        Intent intent = new Intent();
        intent.putExtra("intent.extra.failure.code", statusCode);
        intent.putExtra("intent.extra.failure.msg", HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, statusCode, content));
        intent.putExtra("intent.extra.from.key", fromKey);
        RxBus.get().post("tag.family.transfer.failure", intent);
    }
}
