/*
 * Router callback that sends a like request for one comment on a zone and turns the request's
 * lifecycle into RxBus events. run copies the ids from the router's value map into fields and into
 * a CommentDeclareProvider, then starts loading with the shared listener. The listener reads those
 * fields when each callback fires, so the before, success and fail posts carry the same zone id
 * and comment tid. On success it also reports a feed action to StatManager, but only when a zone
 * author uid was given.
 */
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
import com.m4399.gamecenter.plugin.main.zone.CommentDeclareProvider;
import com.m4399.support.utils.HttpResultTipUtils;

import java.util.Map;

import org.json.JSONObject;

public class ZoneCommentLikeCallback extends Router.RouterCallback {

    private String zoneId;
    private String commentTid;
    private String gameId;
    private String authorUid;
    private String zoneAuthorUid;
    private String logTrace;
    private String fromFeedId;
    private String fromFeedUid;
    /**
     * Each post carries the zone id under extra.like.id and the comment tid, so subscribers can
     * match the event to one comment row.
     */
    private ILoadPageEventListener likeListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            Bundle bundle = new Bundle();
            bundle.putString("extra.like.id", zoneId);
            bundle.putString("extra.comment.tid", commentTid);
            RxBus.get().post("tag.zone.detail.comment.like", bundle);
        }

        @Override
        public void onSuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("extra.like.id", zoneId);
            bundle.putString("extra.comment.tid", commentTid);
            RxBus.get().post("tag.zone.detail.comment.like.success", bundle);
            // The optional map keys default to an empty string in run, so a caller that omits the
            // zone author uid gets no stat event here.
            if (!TextUtils.isEmpty(zoneAuthorUid)) {
                // The timestamp is the network-side dateline, turned into a string by
                // concatenation with an empty string.
                FeedActionEventModel eventModel = new FeedActionEventModel(7, zoneId,  zoneAuthorUid, logTrace, authorUid, NetworkDataProvider.getNetworkDateline() + "", fromFeedId, fromFeedUid);
                StatManager.getInstance().onFeedActionEvent(eventModel);
            }
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String errorMsg, int responseCode, JSONObject content) {
            Bundle bundle = new Bundle();
            bundle.putString("extra.comment.tid", commentTid);
            bundle.putString("extra.like.id", zoneId);
            bundle.putInt("intent.extra.error.code", errorCode);
            // The tip is a user-facing message built from the error, code and server message, so
            // subscribers can show it directly.
            bundle.putString("extra.error.content", HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, errorCode, errorMsg));
            RxBus.get().post("tag.zone.detail.comment.like.fail", bundle);
        }
    };
    private CommentDeclareProvider likeProvider;

    public ZoneCommentLikeCallback() {
        likeProvider = new CommentDeclareProvider();
    }

    @Override
    public void run(Map<String, Object> valueMap) {
        // The four required values are cast straight to String; a missing key gives null, and a
        // non-String value throws ClassCastException.
        zoneId = (String) valueMap.get("zone.detail.id");
        commentTid = (String) valueMap.get("extra.comment.tid");
        gameId  = (String) valueMap.get("intent.extra.game.id");
        authorUid  = (String) valueMap.get("intent.extra.comment.author.uid");
        // One provider is reused for every run, and each run overwrites its zone id, tid and game
        // id before loading.
        likeProvider.setZoneId(zoneId);
        likeProvider.setTid(commentTid);
        likeProvider.setGameId(gameId);
        likeProvider.loadData(likeListener);
        // Each optional value falls back to an empty string when its key is absent; a key that is
        // present with a null value still yields null.
        zoneAuthorUid = valueMap.containsKey("intent.extra.zone.author.uid") ? (String) valueMap.get("intent.extra.zone.author.uid") : "";
        logTrace = valueMap.containsKey("intent.extra.log.trace") ? (String) valueMap.get("intent.extra.log.trace") : "";
        fromFeedId = valueMap.containsKey("intent.extra.zone.from.feed.id")
                ? (String) valueMap.get("intent.extra.zone.from.feed.id") : "";
        fromFeedUid = valueMap.containsKey("intent.extra.zone.from.feed.uid")
                ? (String) valueMap.get("intent.extra.zone.from.feed.uid") : "";
    }
}
