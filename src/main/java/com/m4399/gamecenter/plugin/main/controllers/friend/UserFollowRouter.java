/*
 * Router callback that follows or unfollows a user. run copies optional context params into
 * fields, then sets the target uid and the follow flag on a new FriendFollowProvider and loads it
 * with a FollowCallback built from the same params. The callback posts before, success and fail
 * events on RxBus. On success it reports a feed action stat when a zone detail id is present, then
 * either checks the follow task and increments the attention count, or clears the remark and
 * decrements the count. The callback reads the router's fields when it fires, so a later run that
 * finishes before the response arrives changes what an earlier callback reports.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.DelayedLoadPageListener;
import com.m4399.gamecenter.plugin.main.friend.FriendFollowProvider;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.stat.FeedActionEventModel;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class UserFollowRouter extends Router.RouterCallback {
    private String userNick;
    private String zoneDetailId;
    private String pageModelName;
    private String logTrace;
    private String feedId;
    private String feedUid;

    public void run(Map<String, Object> params) {
        // A local variable passed only to the provider; FollowCallback reads its own copy of the
        // uid from params.
        final String userId = (String) params.get("intent.extra.user.uid");
        userNick = (String) params.get("intent.extra.user.nick");
        // Each optional key is reset when it is absent, so values from a previous run do not carry
        // over; the feed ids default to an empty string and the other keys to null.
        if (params.containsKey("zone.detail.id")) {
            zoneDetailId = (String) params.get("zone.detail.id");
        } else {
            zoneDetailId = null;
        }
        if (params.containsKey("intent.extra.log.trace")) {
            logTrace = (String) params.get("intent.extra.log.trace");
        } else {
            logTrace = null;
        }
        if (params.containsKey("intent.extra.page.model.name")) {
            pageModelName = (String) params.get("intent.extra.page.model.name");
        } else {
            pageModelName = null;
        }
        if (params.containsKey("intent.extra.zone.from.feed.id")) {
            feedId = (String) params.get("intent.extra.zone.from.feed.id");
        } else {
            feedId = "";
        }
        if (params.containsKey("intent.extra.zone.from.feed.uid")) {
            feedUid = (String) params.get("intent.extra.zone.from.feed.uid");
        } else {
            feedUid = "";
        }
        // Only the String "1" means follow; a missing key, any other string or an Integer 1 all
        // mean unfollow.
        boolean isFollow = "1".equals(params.get("intent.extra.is.follow"));
        FriendFollowProvider followModel = new FriendFollowProvider();
        followModel.setId(userId);
        followModel.setIsFollow(isFollow);
        followModel.loadData(new FollowCallback(params));
    }

    /**
     * Non-static inner class: besides its own fields it reads the router's pageModelName,
     * zoneDetailId, logTrace, feedId, feedUid and userNick when its callbacks run.
     */
    class FollowCallback extends DelayedLoadPageListener {
        private String followType;
        private int listPosition;
        private String userId;
        private boolean isFollow;

        public FollowCallback(Map<String, Object> params) {
            followType = (String) params.get("intent.extra.user.follow.type");
            userId = (String) params.get("intent.extra.user.uid");
            isFollow = "1".equals(params.get("intent.extra.is.follow"));
            // When present, the position must be an Integer, since the cast unboxes it and throws
            // ClassCastException otherwise; when missing it defaults to 0.
            if (params.get("intent.extra.zone.list.position") != null) {
                listPosition = (int) params.get("intent.extra.zone.list.position");
            } else {
                listPosition = 0;
            }
        }

        @Override
        public void onSubBefore() {

            // The before event carries the list position, but not the follow type that the success
            // event sends.
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putBoolean("intent.extra.is.follow", isFollow);
            bundle.putInt("intent.extra.zone.list.position", listPosition);
            bundle.putString("intent.extra.page.model.name", pageModelName);

            RxBus.get().post("tag.user.follow.before", bundle);
        }

        @Override
        public void onSubSuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.follow.type", followType);
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putBoolean("intent.extra.is.follow", isFollow);
            bundle.putString("intent.extra.page.model.name", pageModelName);

            RxBus.get().post("tag.user.follow.success", bundle);

            // 来自动态详情时上报关注统计
            if (!TextUtils.isEmpty(zoneDetailId)) {
                // The action code is 3 for follow and 31 for unfollow, and the network dateline is
                // sent as a string.
                FeedActionEventModel followDetailEvent = new FeedActionEventModel(isFollow ? 3 : 31, zoneDetailId, userId,
                        logTrace, "", NetworkDataProvider.getNetworkDateline() + "", feedId, feedUid);
                StatManager.getInstance().onFeedActionEvent(followDetailEvent);
            }

            // 操作关注，完成任务
            if (isFollow) {
                // On follow, the follow_user task is checked and the current user's uid is posted
                // so that listeners can add one to the attention count.
                TaskManager.getInstance().checkTask("follow_user");
                RxBus.get().post("tag.user.attention_num_add_one", UserCenterManager.getPtUid());
            } else {
                // On unfollow, RemarkManager gets a null remark together with the user's nickname,
                // and a delete_one event with the current user's uid is posted.
                RemarkManager.getInstance().changeRemark(userId,null,userNick);
                RxBus.get().post("tag.user.attention_num_delete_one", UserCenterManager.getPtUid());
            }
        }

        @Override
        public void onSubFailure(Throwable e, int errorCode, String errorMessage,
                                 int errorType, JSONObject errorBody) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putBoolean("intent.extra.is.follow", isFollow);
            bundle.putString("extra.error.content", errorMessage);
            bundle.putInt("intent.extra.zone.list.position", listPosition);
            bundle.putString("intent.extra.page.model.name", pageModelName);

            RxBus.get().post("tag.user.follow.fail", bundle);

            // The fallback only affects the toast; the fail event above has already been posted
            // with the original, possibly empty, message.
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = PluginApplication.getApplication().getResources().getString(R.string.network_error);
            }
            ToastUtils.showToast(PluginApplication.getApplication(), errorMessage);
        }
    }
}
