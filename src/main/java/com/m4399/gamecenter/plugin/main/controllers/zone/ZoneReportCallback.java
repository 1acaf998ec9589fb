package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.zone.ZoneReportProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Router callback that reports one zone item with a report type. Success posts the zone id; a
 * failure toasts its tip and posts it.
 */
public class ZoneReportCallback extends Router.RouterCallback {

    private String zoneId;
    private ILoadPageEventListener reportListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            RxBus.get().post("tag.zone.report.success", zoneId);
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String errorMsg, int responseCode, JSONObject content) {
            String tip = HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, errorCode, errorMsg);
            if (!TextUtils.isEmpty(tip)) {
                ToastUtils.showToast(PluginApplication.getApplication(), tip);
            }
            RxBus.get().post("tag.zone.report.fail", tip);
        }
    };
    private ZoneReportProvider reportProvider;

    public ZoneReportCallback() {
        reportProvider = new ZoneReportProvider();
    }

    @Override
    public void run(Map<String, Object> valueMap) {
        zoneId = (String) valueMap.get("zone.detail.id");
        reportProvider.setZoneId(zoneId);
        reportProvider.setType((String) valueMap.get("intent.extra.report.type"));
        reportProvider.loadData(reportListener);
    }
}
