/*
 * Submits a comment through a router call and reports its outcome on the event bus. run copies the
 * route parameters into fields and into the CommentSendProvider, then starts the load with
 * loadListener. The listener's three hooks read those same fields, so they report the type and tid
 * of the latest run. Before, success and failure each post a Bundle under their own tag, and a
 * successful feed comment also records a feed-action stat event. A second run on the same instance
 * overwrites the fields and provider settings that the first run's callbacks read.
 */
package com.m4399.gamecenter.plugin.main.controllers.comment;

import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.listeners.DelayedLoadPageListener;
import com.m4399.gamecenter.plugin.main.manager.stat.FeedActionEventModel;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;
import com.m4399.gamecenter.plugin.main.zone.CommentSendProvider;
import com.m4399.support.utils.HttpResultTipUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 添加评论回调
 *
 */

public class AddCommentRouterCallback extends Router.RouterCallback {

    /**
     * Type and target id of the comment being sent; every posted Bundle carries both so
     * subscribers can match the event to their own target.
     */
    private String commentType;
    private String commentTid;
    /**
     * Context for the feed stat event; run resets each one to an empty string when its key is
     * absent, so a missing key never reaches the event as null.
     */
    private String authorUid,logTrace,feedId,feedUid;
    /**
     * Reacts to the submit's lifecycle and reads the fields set by run and submitModel, so run
     * must fill them before loadData is called.
     */
    private ILoadPageEventListener loadListener = new DelayedLoadPageListener() {
        @Override
        public void onSubBefore() {
            //评论发布前, 发出onBefor事件
            Bundle bundle = new Bundle();
            bundle.putString("extra.comment.type",commentType);
            bundle.putString("extra.comment.tid",commentTid);
            RxBus.get().post("tag.comment.before",bundle);
        }

        @Override
        public void onSubSuccess() {
            //评论发布成功，发出onSuccess事件
            CommentModel commentModel = submitModel.getCommentData();
            commentModel.setSface(UserCenterManager.getUserIcon());
            commentModel.setHatId(UserCenterManager.getHeadGearId());
            commentModel.setFNick(UserCenterManager.getNick());
            commentModel.setPtUid(UserCenterManager.getPtUid());

            Bundle bundle = new Bundle();
            bundle.putString("extra.comment.type",commentType);
            bundle.putParcelable("extra.comment.model",commentModel);
            bundle.putString("extra.comment.tid",commentTid);
            RxBus.get().post("tag.comment.success",bundle);
            // Only feed comments are counted. A non-empty reply uid marks a reply to another
            // comment and selects the comment-on-comment action with that uid; otherwise the plain
            // comment action is used with an empty reply uid. The timestamp is the network
            // dateline turned into a string by concatenation.
            if ("feed".equals(commentType)) {
                if (!TextUtils.isEmpty(submitModel.getReplayUid())) {
                    FeedActionEventModel eventModel = new FeedActionEventModel(FeedActionEventModel.ACTION_TYPE_FEED_COMMENT_COMMENT, commentTid,  authorUid,logTrace,submitModel.getReplayUid(), NetworkDataProvider.getNetworkDateline() + "",feedId,feedUid);
                    StatManager.getInstance().onFeedActionEvent(eventModel);
                } else {
                    FeedActionEventModel eventModel = new FeedActionEventModel(FeedActionEventModel.ACTION_TYPE_FEED_COMMENT, commentTid,  authorUid,logTrace, "", NetworkDataProvider.getNetworkDateline() + "",feedId,feedUid);
                    StatManager.getInstance().onFeedActionEvent(eventModel);
                }
            }
        }

        @Override
        public void onSubFailure(Throwable error, int errorCode, String content, int totalCount, JSONObject jsonObj) {
            //评论发布失败，发出onFailure事件
            Bundle bundle = new Bundle();
            // The failure is turned into a user-facing tip here, so subscribers get display text
            // plus the raw errorCode under a separate key.
            String tip = HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, errorCode, content);
            bundle.putString("extra.error.content",tip);
            bundle.putString("extra.comment.type",commentType);
            bundle.putString("extra.comment.tid",commentTid);
            bundle.putInt("extra.comment.error.code", errorCode);
            RxBus.get().post("tag.comment.fail",bundle);
        }
    };

    private CommentSendProvider submitModel = new CommentSendProvider();

    /**
     * Type, tid, reply uid, content, game id and msg id are cast straight from the map, so a
     * missing key gives null and a non-String value throws ClassCastException.
     */
    public void run(Map<String, Object> params) {
        commentType = (String) params.get("intent.extra.add.comment.type");
        commentTid = (String) params.get("intent.extra.add.comment.tid");
        // Optional keys default to an empty string, and containsKey is checked first so an absent
        // key keeps the default.
        authorUid ="";
        if(params.containsKey("intent.extra.zone.author.uid")){
            authorUid =(String) params.get("intent.extra.zone.author.uid");
        }
        logTrace ="";
        if(params.containsKey("intent.extra.log.trace")){
            logTrace =(String) params.get("intent.extra.log.trace");
        }

        feedId = "";
        if(params.containsKey("intent.extra.zone.from.feed.id")){
            feedId =(String) params.get("intent.extra.zone.from.feed.id");
        }

        feedUid = "";
        if(params.containsKey("intent.extra.zone.from.feed.uid")){
            feedUid =(String) params.get("intent.extra.zone.from.feed.uid");
        }

        String replyUid = (String) params.get("intent.extra.add.comment.reuid");
        String content = (String) params.get("intent.extra.add.comment.content");
        String gameId = (String) params.get("intent.extra.add.comment.gameid");
        String msgId = (String) params.get("intent.extra.add.comment.msgid");
        submitModel.setType(commentType);
        submitModel.setTid(commentTid);
        submitModel.setReplayUid(replyUid);
        submitModel.setContent(content);
        submitModel.setGameId(gameId);
        submitModel.setMsgId(msgId);
        // Starts the submit last, after every field the listener reads has been set.
        submitModel.loadData(loadListener);
    }
}
