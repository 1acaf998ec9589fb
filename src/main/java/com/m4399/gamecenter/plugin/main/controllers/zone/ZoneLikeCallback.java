package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.manager.stat.FeedActionEventModel;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.zone.ZoneDeclareProvider;
import com.m4399.support.utils.HttpResultTipUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Router callback that likes one zone item. Before and success post the zone id; failure posts a
 * bundle with the id, the error code and the tip.
 */
public class ZoneLikeCallback extends Router.RouterCallback {

    private String zoneId;
    private String zoneAuthorUid;
    private String logTrace;
    private String fromFeedId;
    private String fromFeedUid;
    private ILoadPageEventListener likeListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            RxBus.get().post("tag.zone.like", zoneId);
        }

        @Override
        public void onSuccess() {
            RxBus.get().post("tag.zone.like.success", zoneId);
            if (!TextUtils.isEmpty(zoneAuthorUid)) {
                FeedActionEventModel eventModel = new FeedActionEventModel(FeedActionEventModel.ACTION_TYPE_FEED_LIKE, zoneId, zoneAuthorUid, logTrace, "", NetworkDataProvider.getNetworkDateline() + "", fromFeedId, fromFeedUid);
                StatManager.getInstance().onFeedActionEvent(eventModel);
            }
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String errorMsg, int responseCode, JSONObject content) {
            Bundle bundle = new Bundle();
            bundle.putString("extra.like.id", zoneId);
            bundle.putInt("intent.extra.error.code", errorCode);
            bundle.putString("extra.error.content", HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, errorCode, errorMsg));
            RxBus.get().post("tag.zone.like.fail", bundle);
        }
    };
    private ZoneDeclareProvider likeProvider;

    public ZoneLikeCallback() {
        likeProvider = new ZoneDeclareProvider();
    }

    @Override
    public void run(Map<String, Object> valueMap) {
        zoneId = (String) valueMap.get("zone.detail.id");
        zoneAuthorUid = valueMap.containsKey("intent.extra.zone.author.uid") ? (String) valueMap.get("intent.extra.zone.author.uid") : "";
        logTrace = valueMap.containsKey("intent.extra.log.trace") ? (String) valueMap.get("intent.extra.log.trace") : "";
        fromFeedId = valueMap.containsKey("intent.extra.zone.from.feed.id") ? (String) valueMap.get("intent.extra.zone.from.feed.id") : "";
        fromFeedUid = valueMap.containsKey("intent.extra.zone.from.feed.uid") ? (String) valueMap.get("intent.extra.zone.from.feed.uid") : "";
        likeProvider.setZoneId(zoneId);
        likeProvider.loadData(likeListener);
    }
}
