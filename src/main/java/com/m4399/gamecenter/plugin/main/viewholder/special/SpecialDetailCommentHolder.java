/*
 * Hosts the comment section and the recommended topics of a topic detail page. setCommentData
 * stores the topic id and name, then loads an HTML comment template from assets into a web view
 * with a JavaScript bridge, and setRecommendList fills the recommendation view. New comments and
 * replies arrive as event-bus messages and are sent through CommentSendProvider; on success, the
 * matching listener injects the new entry into the page with script calls. The holder subscribes
 * to the bus while attached or visible and unsubscribes when detached or destroyed.
 */
package com.m4399.gamecenter.plugin.main.viewholder.special;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.AssetsUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.comment.CommentSendProvider;
import com.m4399.gamecenter.plugin.main.controllers.web.CommentJsInterface;
import com.m4399.gamecenter.plugin.main.helper.CommentJsHelper;
import com.m4399.gamecenter.plugin.main.views.special.SpecialRecommendView;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 专题详情评论
 */
public class SpecialDetailCommentHolder extends RecyclerQuickViewHolder {

    private final String templateName = "m4399_template_comment_detail_special.html";

    private WebViewLayout webView;
    private SpecialRecommendView recommendView;
    private SpecialRecommendView.SpecialRecommendAdapter recommendAdapter;
    /**
     * specialId filters incoming events and stays 0 until setCommentData runs. rating, commentId
     * and content hold the values of the latest request so the success listeners can render them.
     */
    private int specialId, rating, commentId;
    private String content, specialName;
    private List recommendList = Collections.EMPTY_LIST ;

    public SpecialDetailCommentHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        unregisterRxBus();
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        registerRxBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRxBus();
    }

    /**
     * Becoming invisible does not unregister; only detach and destroy do.
     */
    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        if(isVisibleToUser){
            registerRxBus();
        }
    }

    /**
     * Registration is guarded, so repeated attach and visibility callbacks never register the
     * holder twice.
     */
    private void registerRxBus(){
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    private void unregisterRxBus(){
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Override
    protected void initView() {
        webView = (WebViewLayout) findViewById(R.id.webView_layout);
        recommendView = (SpecialRecommendView) findViewById(R.id.recommend_view);
    }

    /**
     * @param b
     * 评论结果参数
     */
    @Keep
    @Subscribe(tags = {@Tag("fragment.add.comment")})
    public void onReceiveCommentResult(Bundle b) {
        // Events for other topics are ignored, so several holders can be subscribed at the same
        // time.
        int targetID = b.getInt("intent.extra.special.id");
        if (specialId == targetID) {
            CommentSendProvider provider = new CommentSendProvider();
            content = b.getString("intent.extra.comment.content");
            provider.setCommentContent(content);
            provider.setCommentTarget("android_special");
            provider.setCommentTargetID(specialId);
            // 1 表示发表评论，其余为回复评论
            if (b.getInt("intent.extra.comment.action.type", 0) == 1) {
                rating = b.getInt("intent.extra.comment.rating", 3);
                provider.setCommentRating(rating);
                provider.loadData(publishListener);
            } else {
                commentId = b.getInt("intent.extra.comment.id", 0);
                provider.setCommentId(commentId);
                provider.loadData(replyListener);
            }
        }
    }

    private void loadCommentTemplate() {
        // An empty template leaves the web view unchanged and installs no bridge.
        String template = AssetsUtils.readAssetsFile(getContext(), templateName);
        if (!TextUtils.isEmpty(template)) {
            CommentJsInterface cji = new CommentJsInterface(webView, getContext());
            cji.setSpecialId(specialId);
            cji.setSpecialName(specialName);
            // The bridge is exposed to the page's scripts under the name "android" and carries the
            // topic id and name.
            webView.addJavascriptInterface(cji, "android");
            // Substitutes the topic id into the template placeholder, then loads the page straight
            // from the string with a null base URL.
            template = template.replace("<{$special_id}>" , specialId + "");
            webView.loadDataWithBaseURL(null, template, "text/html", "utf-8", null);
        }
    }

    /**
     * Must be called before comment events can match, since it sets the id they are compared with.
     */
    public void setCommentData(int specialId, String specialName) {
        this.specialId = specialId;
        this.specialName = specialName;
        loadCommentTemplate();
    }

    /**
     * Each call builds a fresh adapter around the given list and replaces the one on the view.
     */
    public void setRecommendList(List recommendList) {
        this.recommendList = recommendList;
        recommendAdapter = new SpecialRecommendView.SpecialRecommendAdapter(getContext());
        recommendAdapter.setDataSource(this.recommendList);
        recommendView.setAdapter(recommendAdapter);
    }
    //回复评论
    private ILoadPageEventListener replyListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(getContext(), R.string.reply_comment_success);
            // Appends the reply in the page, using the content and comment id saved when the
            // request was sent.
            CommentJsHelper.executeReplyCommentJs(webView, content, commentId);
        }

        @Override
        public void onFailure(Throwable e, int errorCode, String errorMessage, int state, JSONObject content) {
            // A failure only shows a toast and leaves the page unchanged.
            ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), e, errorCode, errorMessage));
        }
    };
    //发表评论
    private ILoadPageEventListener publishListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(getContext(), R.string.publish_comment_success);
            // Adds the new comment to the page, using the rating and content saved when the
            // request was sent.
            CommentJsHelper.executeAddCommentJs(webView, rating, content);
        }

        @Override
        public void onFailure(Throwable e, int errorCode, String errorMessage, int state, JSONObject content) {
            ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), e, errorCode, errorMessage));
        }
    };
}
