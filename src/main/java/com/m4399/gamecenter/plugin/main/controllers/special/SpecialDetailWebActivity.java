/*
 * Hosts a special's web page and carries comments between the page and the server. initData reads
 * the title, task flag, URL and special ID from the intent, and the toolbar and the JavaScript
 * interface registered as "android" then use them. onCreate registers the activity on RxBus and
 * starts loading the special's extended info; onDestroy unregisters and shuts down the JavaScript
 * interface. A comment event on "fragment.add.comment" for this special is sent through
 * CommentSendProvider. When the send succeeds, the matching JS helper inserts the new comment or
 * reply into the page.
 */
package com.m4399.gamecenter.plugin.main.controllers.special;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.CommentJsInterface;
import com.m4399.gamecenter.plugin.main.helper.CommentJsHelper;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.task.TaskFlagProvider;
import com.m4399.gamecenter.plugin.main.comment.CommentSendProvider;
import com.m4399.gamecenter.plugin.main.special.SpecialExtInfoProvider;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class SpecialDetailWebActivity extends BaseWebViewActivity implements TaskFlagProvider {
    private String webTitle;
    /**
     * Returned through TaskFlagProvider as the install task flag; null when the intent has no such
     * extra.
     */
    private String taskFlag;
    private String webViewUrl;

    /**
     * 0 when the intent has no ID; incoming comment bundles are matched against it.
     */
    private int specialId;
    /**
     * The last sent comment's ID, content and rating are kept in fields because the listeners read
     * them in onSuccess, after the send has finished.
     */
    private int commentId;
    private String commentContent;
    private int commentRating;

    private CommentJsInterface jsInterface;
    private CommentSendProvider commentPublisher;
    private SpecialExtInfoProvider specialInfoLoader;

    @Override
    public String getInstallTaskFlag() {
        return taskFlag;
    }

    @Override
    protected String getWebViewUrl() {
        return webViewUrl;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        webTitle = intent.getStringExtra("intent.extra.webview.title");
        taskFlag = intent.getStringExtra("intent.extra.game.task.flag");
        webViewUrl = intent.getStringExtra("intent.extra.webview.url");
        specialId = intent.getIntExtra("intent.extra.special.id", 0);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(webTitle);

        // Stores a fixed label on the toolbar under the download-param tag key before the download
        // menu item is set up.
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "找游戏");
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        return false;
    }

    @Override
    protected void initJavascriptInterface(WebViewLayout containerView) {
        super.initJavascriptInterface(containerView);
        // Depends on initData having already filled specialId and webTitle; otherwise the
        // interface would get 0 and null.
        jsInterface = new CommentJsInterface(containerView, this);
        jsInterface.setSpecialId(specialId);
        jsInterface.setSpecialName(webTitle);
        mWebView.addJavascriptInterface(jsInterface, "android");
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // Any download change only refreshes the downloading count on the toolbar's download item;
        // the info argument is not read.
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    @Subscribe(tags = {@Tag("fragment.add.comment")})
    @Keep
    public void processNewlyAddComment(Bundle bundle) {
        int specialId = bundle.getInt("intent.extra.special.id");
        // Events that carry another special's ID are ignored.
        if (specialId == this.specialId) {
            // The publisher is created once and reused, while its target and target ID are set
            // again on each event.
            if (commentPublisher == null) {
                commentPublisher = new CommentSendProvider();
            }
            commentPublisher.setCommentTarget("android_special");
            commentPublisher.setCommentTargetID(specialId);

            //发表评论
            commentContent = bundle.getString("intent.extra.comment.content");
            int commentJumpType = bundle.getInt("intent.extra.comment.action.type");
            commentPublisher.setCommentContent(commentContent);
            // Action type 2 replies to the comment given by the bundle's comment ID; any other
            // value publishes a new rated comment, with a rating of 3 when the bundle has none.
            if (commentJumpType == 2) {
                commentId = bundle.getInt("intent.extra.comment.id");
                commentPublisher.setCommentId(commentId);

                commentPublisher.loadData(replyCommentListener);
            } else {
                commentRating = bundle.getInt("intent.extra.comment.rating", 3);
                commentPublisher.setCommentRating(commentRating);

                // The page is scrolled back to the top before a new comment is sent; replies leave
                // the scroll position unchanged.
                mWebView.scrollTo(0, 0);
                commentPublisher.loadData(addCommentListener);
            }
        }
    }

    /**
     * On success it shows a toast and runs the reply script with the stored content and comment
     * ID; on failure it shows a tip built from the exception, status code and response body.
     */
    private ILoadPageEventListener replyCommentListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(SpecialDetailWebActivity.this, R.string.reply_comment_success);
            CommentJsHelper.executeReplyCommentJs(mWebView, commentContent, commentId);
        }

        @Override
        public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject errorJson) {
            ToastUtils.showToast(SpecialDetailWebActivity.this, HttpResultTipUtils.getFailureTip(SpecialDetailWebActivity.this, e, statusCode, content));
        }
    };

    /**
     * Same as the reply listener, except the success script gets the stored rating and content and
     * inserts a new comment.
     */
    private ILoadPageEventListener addCommentListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(SpecialDetailWebActivity.this, R.string.publish_comment_success);
            CommentJsHelper.executeAddCommentJs(mWebView, commentRating, commentContent);
        }

        @Override
        public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject errorJson) {
            ToastUtils.showToast(SpecialDetailWebActivity.this, HttpResultTipUtils.getFailureTip(SpecialDetailWebActivity.this, e, statusCode, content));
        }
    };

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes the @Subscribe methods receive events; onDestroy balances it with
        // unregister.
        RxBus.get().register(this);
        loadSpecialExtInfo();
    }

    private void loadSpecialExtInfo(){

        // Created only once, with the special ID from the intent; the null listener means nothing
        // here reacts to the load result.
        if (specialInfoLoader == null) {
            specialInfoLoader = new SpecialExtInfoProvider();
            specialInfoLoader.setSpecialId(specialId);
        }
        specialInfoLoader.loadData(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Null if initJavascriptInterface never ran, so the check avoids a NullPointerException.
        if (jsInterface != null) {
            jsInterface.onDestroy();
        }
    }
}
