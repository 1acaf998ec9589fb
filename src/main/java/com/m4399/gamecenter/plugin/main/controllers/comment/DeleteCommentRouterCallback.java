/*
 * Deletes a comment through a router call and reports each stage on the event bus. run copies the
 * zone id, tid, owner uid and type from the params into fields and into the CommentDeleteProvider,
 * then starts the load. The listener posts before, success and fail events, and each one carries
 * the type, tid and zone id so subscribers can find the affected item.
 */
package com.m4399.gamecenter.plugin.main.controllers.comment;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.comment.CommentDeleteProvider;
import com.m4399.support.utils.HttpResultTipUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 删除评论回调
 *
 */

public class DeleteCommentRouterCallback extends Router.RouterCallback {

    /**
     * Reused across runs on this instance; each run overwrites its settings and the fields the
     * listener reads.
     */
    private CommentDeleteProvider deleteModel = new CommentDeleteProvider();
    private String zoneDetailId;
    private String commentTid;
    private String commentUid;
    private String commentType;

    private ILoadPageEventListener deleteListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            //评论删除前，发出onBefor事件
            Bundle bundle = new Bundle();
            bundle.putString("extra.comment.type",commentType);
            bundle.putString("extra.comment.tid",commentTid);
            bundle.putString("zone.detail.id",zoneDetailId);
            RxBus.get().post("tag.comment.delete.before",bundle);
        }

        @Override
        public void onSuccess() {
            //评论删除成功，发出onSuccess事件
            Bundle bundle = new Bundle();
            bundle.putString("extra.comment.type",commentType);
            bundle.putString("extra.comment.tid",commentTid);
            bundle.putString("zone.detail.id",zoneDetailId);
            RxBus.get().post("tag.comment.delete.success",bundle);
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String content, int totalCount, JSONObject jsonObj) {
            Bundle bundle = new Bundle();
            // The failure tip is resolved once here with the application context, so subscribers
            // receive text ready to display.
            String tip = HttpResultTipUtils.getFailureTip(PluginApplication.getContext(),error,errorCode,content);
            bundle.putString("extra.error.content",tip);
            bundle.putString("extra.comment.type",commentType);
            bundle.putString("extra.comment.tid",commentTid);
            bundle.putString("zone.detail.id",zoneDetailId);
            RxBus.get().post("tag.comment.delete.fail",bundle);
        }
    };

    @Override
    public void run(Map<String, Object> params) {
        // Values are cast straight from the map, so a missing key gives null and is passed to the
        // provider unchanged.
        zoneDetailId = (String) params.get("zone.detail.id");
        commentTid = (String) params.get("extra.comment.tid");
        commentUid = (String) params.get("extra.comment.uid");
        commentType = (String) params.get("extra.comment.type");
        deleteModel.setType(commentType);
        deleteModel.setZoneId(zoneDetailId);
        deleteModel.setOwnerId(commentUid);
        deleteModel.setTid(commentTid);
        // Starts the delete only after every field the listener reads has been set.
        deleteModel.loadData(deleteListener);
    }
}
