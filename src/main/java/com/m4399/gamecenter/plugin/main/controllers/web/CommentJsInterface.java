/*
 * Bridge that the comment web page calls from JavaScript to open native comment screens and to
 * pass page events to the app. The hosting screen sets the context ids (game, hub, forum, news,
 * activity, special) through the setters before the page is used. The click callbacks copy the
 * non-zero ids into a Bundle and hand it to RouteManager. The other callbacks post the page's data
 * to RxBus tags for subscribers elsewhere in the app. Methods marked @JavascriptInterface run when
 * the page calls them, which on Android is a WebView background thread, not the UI thread.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.helper.CommentRequestHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import org.json.JSONObject;

/**
 * 评论页面JS和Native之间的接口方法
 *
 */

public class CommentJsInterface extends AndroidJsInterface {

    // 注入JS中Android的对象名
    public static final String INJECTED_ANDROID = "android";

    /**
     * Written under "intent.extra.comment.action.type" so the write screen knows whether it is
     * composing a new comment (1) or a reply (2).
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REPLY = 2;  //回复评论

    /**
     * For every id field zero means unset: the click handlers copy an id into the Bundle only when
     * it is non-zero, so only the hosting page's context reaches the target screen.
     */
    private int gameId;
    private int gameHubId;
    private int forumId;
    private int newsId;
    private int activityId;
    private int specialId;
    private String specialName;
    private String gameName;
    /**
     * Passed to every RouteManager call; it is set in the constructor and cleared in onDestroy.
     */
    protected Context mContext;

    public CommentJsInterface(WebViewLayout view, Context context) {
        super(view, context);
        this.mContext = context;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    /**
     * The argument is stored as the activity id, not the game id.
     */
    public void setActivityId(int gameId){
        this.activityId = gameId;
    }

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameHubId(int gameHubId) {
        this.gameHubId = gameHubId;
    }

    public void setForumID(int forumID) {
        this.forumId = forumID;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the context once the page is torn down, so any route call that arrives later
        // passes a null context.
        mContext = null;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    /**
     * 回复评论
     *
     * @param commentId 评论id
     */

    @Override
    @JavascriptInterface
    @Keep
    public void onClickReplyComment(String commentId) {
        // Ids that convert to zero or below end the call here, so the validation on the next line
        // never throws on this path.
        int id = NumberUtils.toInt(commentId);
        if (id <= 0) {
            return;
        }
        notifyThirdPartLoginResult(id);
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.comment.id", id);
        bundle.putInt("intent.extra.comment.action.type", ACTION_REPLY);

        // Example: with gameId 12 and every other id 0, the Bundle holds only the comment id,
        // action type 2 and game id 12.
        if (gameId != 0) {
            bundle.putInt("intent.extra.game.id", gameId);
        }
        if (newsId != 0) {
            bundle.putInt("intent.extra.information.news.id", newsId);
        }
        if(activityId != 0){
            bundle.putInt("intent.extra.activity.id", activityId);
        }
        if(specialId != 0){
            bundle.putInt("intent.extra.special.id", specialId);
        }
        RouteManager.getInstance().openWriteGameComment(mContext, bundle);
    }

    /**
     * 增加一条评论
     */

    @Override
    @JavascriptInterface
    @Keep
    public void onClickAddComment() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.comment.action.type", ACTION_ADD);

        // Game pages open the dedicated publish screen with only the game id; all other pages open
        // the generic write screen with whichever of the news, activity and special ids are set.
        if (gameId != 0) {
            bundle.putInt("intent.extra.game.id", gameId);
            RouteManager.getInstance().openGameCommentPublish(mContext, bundle);
        } else {
            if (newsId != 0) {
                bundle.putInt("intent.extra.information.news.id", newsId);
            }
            if(activityId != 0){
                bundle.putInt("intent.extra.activity.id", activityId);
            }
            if(specialId != 0){
                bundle.putInt("intent.extra.special.id", specialId);
            }
            RouteManager.getInstance().openWriteGameComment(mContext, bundle);
        }
    }

    /**
     * 查看更多评论
     */

    @JavascriptInterface
    @Keep
    public void onClickLoadMoreComments() {
        Bundle bundle = new Bundle();
        // A special id takes priority: when it is set, the list opens as type 2 with the special
        // id and name and gameId is ignored; otherwise a game id is required and the list opens as
        // type 1.
        if(specialId == 0){
            if (gameId == 0) {
                // With neither a special id nor a game id there is no list to open, so the tap is
                // dropped.
                return;
            }
            bundle.putString("intent.extra.game.name", gameName);
            bundle.putInt("intent.extra.game.id", gameId);
            bundle.putInt("intent.extra.game.forums.id", forumId);
            bundle.putInt("intent.extra.gamehub.id", gameHubId);
            if (newsId != 0) {
                bundle.putInt("intent.extra.information.news.id", newsId);
            }
            bundle.putInt("extra.comment.type", 1);
        }else{
            bundle.putInt("intent.extra.special.id", specialId);
            bundle.putString("intent.extra.special.name", specialName);
            bundle.putInt("extra.comment.type", 2);
        }
        RouteManager.getInstance().openCommentList(mContext, bundle);
    }

    /**
     * 头像点击事件
     *
     * @param userinfo 用户的个人信息
     */

    @Override
    @JavascriptInterface
    @Keep
    public void onClickUserPortraitByComment(String userinfo) {
        // The page sends a JSON string with uid, nickName and clickType. The homepage opens only
        // when uid is non-empty, but the analytics event below is logged either way.
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(userinfo);
        String uid = JSONUtils.getString("uid", jsonObject);
        String nickName = JSONUtils.getString("nickName", jsonObject);
        String clickType = JSONUtils.getString("clickType", jsonObject);
        if (!TextUtils.isEmpty(uid)) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.goto.user.homepage.username", nickName);
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", uid);
            RouteManager.getInstance().openUserHomePage(mContext, bundle);
        }
        // clickType "1" and "3" log the same event and "2" logs the news event; any other value
        // logs nothing.
        if ("1".equals(clickType)) {
            //游戏评论区
            UMengEventUtils.onEvent("game_comment_user_icon");
        } else if ("2".equals(clickType)) {
            //资讯评论区
            UMengEventUtils.onEvent("news_comment_user_icon");
        } else if ("3".equals(clickType)) {
            UMengEventUtils.onEvent("game_comment_user_icon");
        }
    }

    /**
     * 校验评论id是否有效，无效时抛出异常
     */
    private void notifyThirdPartLoginResult(int commentId) {
        // Throws for any id that is zero or negative.
        if (commentId <= 0) {
            throw new IllegalArgumentException("the comment id is invalid");
        }
    }

    /**
     * Opens no screen: it forwards the page's reply hint and raw JSON to subscribers of the reply
     * tag, which decide how to show the input.
     */
    @JavascriptInterface
    public void setReplay(String tips,String jsonStr) {
        // 设置回复文案
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.comment.reply.hint",tips);
        bundle.putString("intent.extra.comment.reply.json",jsonStr);
        RxBus.get().post("tag.comment.reply", bundle);
    }
    /**
     * The whole reply, including the WebView it was sent from, is handled by the helper.
     */
    @JavascriptInterface
    public void replyRequest(String jsonStr){
        // 回复请求
        CommentRequestHelper.replyRequest(mContext,mWebView,jsonStr);
    }
    @JavascriptInterface
    public void openCommentDetail(String jsonStr) {
        // 打开单独的评论详情页
        if (!TextUtils.isEmpty(jsonStr)) {
            // Only relateID is required; the game id, hint, data and counts are passed on as
            // strings without any checks.
            JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(jsonStr);
            String gameID = JSONUtils.getString("gameID",jsonObject);

            String relateID = JSONUtils.getString("relateID",jsonObject);
            String hint = JSONUtils.getString("hint",jsonObject);
            String json = JSONUtils.getString("data",jsonObject);
            boolean like = JSONUtils.getBoolean("like",jsonObject);
            String likeNum = JSONUtils.getString("like_num",jsonObject);
            String replayNum = JSONUtils.getString("reply_num",jsonObject);
            if (!TextUtils.isEmpty(relateID)) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.game.id", gameID);
                bundle.putString("intent.extra.comment.detail.relate.id", relateID);
                bundle.putString("intent.extra.comment.reply.hint", hint);
                bundle.putString("intent.extra.comment.reply.json", json);
                bundle.putBoolean("intent.extra.comment.like.state", like);
                bundle.putString("intent.extra.comment.like.num", likeNum);
                bundle.putString("intent.extra.comment.reply.num", replayNum);
                RouteManager.getInstance().openCommentDetail(mContext, bundle);
            }
        }
    }

    @JavascriptInterface
    public void jumpToGameDetailTab(String tabIndex) {
        // The tab index arrives as a string and is converted to an int before it is posted.
        RxBus.get().post("tag.game.detail.switch.to.tab", NumberUtils.toInt(tabIndex));
    }

    @JavascriptInterface
    public void dialog(String message) {
        RxBus.get().post("tag.comment.detail.dialog", message);
    }

    /**
     * Returns the nickname to the calling script as a synchronous result.
     */
    @JavascriptInterface
    public String getNick() {
        return UserCenterManager.getNick();
    }

    @JavascriptInterface
    public void commentHeaderHeight(String height) {
        // The height is posted as the raw string the page sent; the subscriber has to parse it.
        RxBus.get().post("tag.comment.detail.header.height", height);
    }
    @JavascriptInterface
    public void onLoadSuccess(int isError) {
        // Posts isError != 0, so true on this tag means the page reported an error.
        RxBus.get().post("tag.comment.page.load.success", isError != 0);
    }
}
