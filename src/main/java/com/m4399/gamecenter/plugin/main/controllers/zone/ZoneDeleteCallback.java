/*
 * Router callback that deletes one zone through ZoneDeleteProvider and reports progress as RxBus
 * events carrying the zone id. run stores the id and starts the request. The listener posts a
 * before, success or fail event, and on failure it also shows a toast.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.zone.ZoneDeleteProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class ZoneDeleteCallback extends Router.RouterCallback {


    private String zoneId;
    private ILoadPageEventListener loadListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            RxBus.get().post("tag.zone.delete.before", zoneId);
        }

        @Override
        public void onSuccess() {
            RxBus.get().post("tag.zone.delete.success", zoneId);
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String errorMsg, int responseCode, JSONObject content) {
            String tip = HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, errorCode, errorMsg);
            if (!TextUtils.isEmpty(tip)) {
                ToastUtils.showToast(PluginApplication.getApplication(), tip);
            }
            // The fail event carries the tip text, not the zone id, and is posted even when the
            // tip is empty and no toast was shown.
            RxBus.get().post("tag.zone.delete.fail", tip);
            // Error code 802 is handled as a success as well: subscribers first get the fail
            // event, then the success event with the zone id.
            if (errorCode == 802) {
                onSuccess();
            }
        }
    };
    private ZoneDeleteProvider deleteProvider;

    public ZoneDeleteCallback() {
        deleteProvider = new ZoneDeleteProvider();
    }

    @Override
    public void run(Map<String, Object> valueMap) {
        zoneId = (String) valueMap.get("zone.detail.id");
        deleteProvider.setZoneId(zoneId);
        deleteProvider.loadData(loadListener);
    }
}
