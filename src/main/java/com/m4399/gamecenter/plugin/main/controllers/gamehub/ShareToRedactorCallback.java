/*
 * Sends a thread recommend request for a post using ids taken from router extras, then shows a
 * toast with the outcome. run copies the three ids into fields and into the shared
 * ThreadRecommendProvider, then starts loading with shareListener. On success that listener shows
 * a fixed success string. On failure it shows a tip built from the error, status code and content.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ThreadRecommendProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏圈 帖子推荐到编辑精选的路由回调
 *
 */

public class ShareToRedactorCallback extends Router.RouterCallback {

    private int quanId;
    private int postId;
    private int forumId;
    private ILoadPageEventListener shareListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(PluginApplication.getContext(), R.string.topic_share_redactor_success);
        }

        @Override
        public void onFailure(Throwable e, int statusCode, String content, int type, JSONObject _data) {
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), e, statusCode, content));
        }
    };

    private ThreadRecommendProvider shareModel = new ThreadRecommendProvider();

    public void run(Map<String, Object> extras) {
        // Each extra is cast to Integer and unboxed, so a missing id throws NullPointerException
        // before any request is sent.
        quanId = (Integer) extras.get("intent.extra.goto.share.to.redactor.quanid");
        postId = (Integer) extras.get("intent.extra.goto.share.to.redactor.postid");
        forumId = (Integer) extras.get("intent.extra.goto.share.to.redactor.forumid");
        shareModel.setForumsId(forumId);
        shareModel.setPostId(postId);
        shareModel.setQuanId(quanId);
        shareModel.loadData(shareListener);
    }
}
