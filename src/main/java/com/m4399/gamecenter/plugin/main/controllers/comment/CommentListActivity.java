/*
 * Shows the comment list for a game or a special topic inside a WebView, and publishes new
 * comments and replies to it. initData reads the ids and commentType from the intent, and setup
 * hooks such as initToolBar, initView and addWebViewToParent branch on that type. onCreate then
 * registers for bus events, binds the JavaScript bridge and loads an asset HTML template with the
 * id filled in. The write buttons open a publish page. Its result comes back on the
 * "fragment.add.comment" tag and is sent through CommentSendProvider. On success the new comment
 * is injected into the page by JavaScript instead of reloading the page.
 */
package com.m4399.gamecenter.plugin.main.controllers.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.AssetsUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.CommentJsInterface;
import com.m4399.gamecenter.plugin.main.helper.CommentJsHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.comment.CommentSendProvider;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 评论列表
 * 支持游戏评论列表和专题评论列表显示
 *
 */
public class CommentListActivity extends BaseWebViewActivity implements View.OnClickListener {
    /**
     * The two accepted values of commentType, read from "extra.comment.type". Any other value
     * makes loadCommentList throw.
     */
    public final static int TYPE_GAME = 1;
    public final static int TYPE_SPECIAL = 2;
    /**
     * Ids and names from the launching intent; getInt yields 0 for an absent key, which
     * loadCommentList treats as invalid for gameId and as missing for specialId.
     */
    private int gameId;
    private String gameName;
    private int gameForumsId;
    private int gameHubId;
    private int specialId;
    private String specialName;
    private int commentType;
    /**
     * Created on the first bus event and reused for later submissions, so its target is set again
     * on each event.
     */
    private CommentSendProvider commentPublisher;
    /**
     * Id of the comment being replied to, kept so replyCommentListener can pass it to the page
     * script after the request returns.
     */
    private int commentId;

    /**
     * Asset files read by loadCommentList; each holds a placeholder that is replaced with the game
     * or special id.
     */
    public final String GAME_COMMENT_LIST_TEMPLATE = "m4399_template_comment_list_game.html";
    public final String SPECIAL_COMMENT_LIST_TEMPLATE = "m4399_template_comment_list_special.html";

    @Override
    protected void initJavascriptInterface(WebViewLayout wvLayout) {
        super.initJavascriptInterface(wvLayout);
        mLoginJsInterface.bindEvent("login","");
    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        return false;
    }

    private void scrollWebViewToTop() {
        // The null check covers calls made before the WebView exists.
        if (mWebView != null) {
            mWebView.scrollTo(0, 0);
        }
    }

    @Override
    protected void addWebViewToParent(ViewGroup parent, WebViewLayout wvLayout) {
        // Game lists insert the WebView after the parent's existing first child; special lists put
        // it at index 0.
        if (TYPE_GAME == commentType) {
            parent.addView(wvLayout, 1);
        } else {
            parent.addView(wvLayout, 0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Only the game list uses the circle entry. The special list hides it, and any other type
        // leaves it as laid out but without a listener.
        if (commentType == TYPE_GAME) {
            findViewById(R.id.game_circle_enter).setOnClickListener(this);
        } else if (commentType == TYPE_SPECIAL) {
            findViewById(R.id.game_circle_enter).setVisibility(View.GONE);
        }
        // The write button is wired for every type.
        findViewById(R.id.ll_write_comment).setOnClickListener(this);
    }

    @Override
    protected String getWebViewUrl() {
        // Nothing is loaded by URL. The page content is built from an asset template in
        // loadCommentList.
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Soft input mode is set before super.onCreate so the keyboard stays hidden when the
        // window is first shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; processNewlyAddComment receives events only while
        // the activity is registered.
        RxBus.get().register(this);

        // The bridge is subclassed only to log a stat event after the base click handling.
        CommentJsInterface mJsInterface = new CommentJsInterface(mWebView, this) {

            @JavascriptInterface
            @Override
            public void onClickAddComment() {
                super.onClickAddComment();
                UMengEventUtils.onEvent("ad_album_details_write_comment");
            }
        };

        // Exposed to page scripts as the global "android" object; it is added before
        // loadCommentList because a WebView injects added interfaces on the next page load.
        mWebView.addJavascriptInterface(mJsInterface, "android");
        loadCommentList();
    }

    /**
     * Builds the page HTML from an asset template and loads it with a null base URL. Special lists
     * fall back to an empty page when the template or specialId is missing, and only this path
     * runs replaceCommentResource. Game lists return without loading anything when gameId is 0 or
     * less or the template is empty. Example: gameId 123 turns "<{$game_id}>" into "123".
     */
    private void loadCommentList() {
        String commentListTemplate;
        String commentListContent;
        if (commentType == TYPE_SPECIAL) {
            String specialCommentListTemplate = AssetsUtils.readAssetsFile(this, this.SPECIAL_COMMENT_LIST_TEMPLATE);
            if (!TextUtils.isEmpty(specialCommentListTemplate)
                    && specialId != 0) {
                commentListContent = specialCommentListTemplate.replace("<{$special_id}>", String.valueOf(specialId));
            } else {
                commentListContent = "";
            }
            commentListContent = CommentJsHelper.replaceCommentResource(commentListContent);
        } else if (commentType == TYPE_GAME) {
            commentListTemplate = AssetsUtils.readAssetsFile(this, this.GAME_COMMENT_LIST_TEMPLATE);
            if (gameId <= 0) {
                Timber.e("mGameId is invalid,with value:" + gameId);
                return;
            }
            if (TextUtils.isEmpty(commentListTemplate)) {
                Timber.e("commentListTemplate is empty,id of game:" + gameId);
                return;
            }
            commentListContent = commentListTemplate.replace("<{$game_id}>", String.valueOf(gameId));
        } else {
            // Reached when the intent carried no recognised type, for example an absent key read
            // as 0.
            throw new IllegalStateException("do NOT forget to set mType,game or special");
        }

        mWebView.loadDataWithBaseURL(null, commentListContent, "text/html", "utf-8", null);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        //no-op
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Saved from the last bus event so the success listeners can push the same text and rating
     * into the page after the request finishes.
     */
    private String commentContent;
    private int ratingValue;

    /**
     * Handles a new top-level comment: on success it shows a toast, injects the comment by script
     * with the saved rating and content, and scrolls the page to the top.
     */
    private ILoadPageEventListener addCommentListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(CommentListActivity.this, R.string.publish_comment_success);
            CommentJsHelper.executeAddCommentJs(mWebView, ratingValue, commentContent);
            scrollWebViewToTop();
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String content, int totalCount, JSONObject jsonObj) {
            ToastUtils.showToast(CommentListActivity.this, HttpResultTipUtils.getFailureTip(CommentListActivity.this, error, errorCode, content));
        }
    };

    /**
     * Handles a reply: on success it injects the reply by script with the saved content and
     * commentId, without scrolling.
     */
    private ILoadPageEventListener replyCommentListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(CommentListActivity.this, R.string.reply_comment_success);
            CommentJsHelper.executeReplyCommentJs(mWebView, commentContent, commentId);
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String content, int totalCount, JSONObject jsonObj) {
            ToastUtils.showToast(CommentListActivity.this, HttpResultTipUtils.getFailureTip(CommentListActivity.this, error, errorCode, content));
        }
    };

    /**
     * Receives the composed comment from the write page. Action type 2 sends a reply to the
     * comment id in the bundle. Any other value sends a new comment with the bundle's rating,
     * which defaults to 3. Only one of commentId or ratingValue is refreshed per event, so the
     * other keeps its previous value.
     */
    @Subscribe(tags = {@Tag(value = "fragment.add.comment")})
    @Keep
    public void processNewlyAddComment(Bundle bundle) {
        if (commentPublisher == null) {
            commentPublisher = new CommentSendProvider();
        }
        // The target is set on every event because the provider is reused; an unrecognised type
        // sets no target.
        if (commentType == TYPE_GAME) {
            commentPublisher.setCommentTarget("game");
            commentPublisher.setCommentTargetID(gameId);
        } else if (commentType == TYPE_SPECIAL) {
            commentPublisher.setCommentTarget("android_special");
            commentPublisher.setCommentTargetID(specialId);
        }
        commentContent = bundle.getString("intent.extra.comment.content");
        int commentActionType = bundle.getInt("intent.extra.comment.action.type");
        commentPublisher.setCommentContent(commentContent);
        if (commentActionType == 2) {
            commentId = bundle.getInt("intent.extra.comment.id");
            commentPublisher.setCommentId(commentId);
            commentPublisher.loadData(replyCommentListener);
        } else {
            ratingValue = bundle.getInt("intent.extra.comment.rating", 3);
            commentPublisher.setCommentRating(ratingValue);
            // Scrolls up before sending, and addCommentListener scrolls up again on success.
            mWebView.scrollTo(0, 0);
            commentPublisher.loadData(addCommentListener);
        }

    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // getExtras is used without a null check, so the activity must be started with extras;
        // absent int keys read as 0.
        Bundle bundle = intent.getExtras();
        gameId = bundle.getInt("intent.extra.game.id");
        gameName = bundle.getString("intent.extra.game.name");
        gameForumsId = bundle.getInt("intent.extra.game.forums.id");
        gameHubId = bundle.getInt("intent.extra.gamehub.id");
        specialId = bundle.getInt("intent.extra.special.id");
        commentType = bundle.getInt("extra.comment.type");
        specialName = bundle.getString("intent.extra.special.name");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        if (commentType == TYPE_GAME) {
            setTitle(gameName);
        } else if (commentType == TYPE_SPECIAL) {
            setTitle(specialName);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_game_comment_list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.game_circle_enter) {
            UMengEventUtils.onEvent("ad_game_details_reviews_game_circle");
            Bundle b = new Bundle();
            // A positive forums id opens the forum-style hub detail with the hub, forum and game
            // ids; otherwise the chat-style detail gets only the name and game id.
            if (gameForumsId > 0) {
                b.putString("intent.extra.gamehub.name", gameName);
                b.putInt("intent.extra.gamehub.id", gameHubId);
                b.putInt("intent.extra.gamehub.forums.id", gameForumsId);
                b.putInt("intent.extra.gamehub.game.id", gameId);
                RouteManager.getInstance().openGameHubDetail(CommentListActivity.this, b, false);
            } else {
                b.putString("intent.extra.gamehub.name", gameName);
                b.putInt("intent.extra.gamehub.game.id", gameId);
                RouteManager.getInstance().openGameHubChatStyleDetail(CommentListActivity.this, b);
            }
        } else if (v.getId() == R.id.ll_write_comment) {
            Bundle bd = new Bundle();
            // Action type 1 is the value that processNewlyAddComment treats as a new comment
            // rather than a reply.
            bd.putInt("intent.extra.comment.action.type", 1);
            // Game lists open the game publish page with the game id and name; every other type
            // opens the generic write page with only the action type.
            if (commentType == TYPE_GAME) {
                bd.putInt("intent.extra.game.id", gameId);
                bd.putString("intent.extra.game.name", gameName);
                RouteManager.getInstance().openGameCommentPublish(CommentListActivity.this, bd);
            } else {
                RouteManager.getInstance().openWriteGameComment(CommentListActivity.this, bd);
            }
        }
    }
}
