/*
 * Hosts the web page for one game activity, identified by an id and URL taken from intent extras
 * or, when the screen is launched from a web link, from URI parameters. onCreate registers the
 * screen with RxBus and onDestroy unregisters it. While registered, the @Subscribe methods receive
 * favorite, task, comment and invite-code events and pass them to the page through an
 * ActivitiesJSInterface bound under the name "android". The favorite flag and the toolbar icon are
 * kept in step only by changeFavoriteState, which is fed by an initial check and by
 * favorite-completed events. Comment events are sent through a CommentSendProvider, and on success
 * they are injected into the page by script.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.helper.CommentJsHelper;
import com.m4399.gamecenter.plugin.main.manager.favorite.CheckedListener;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.comment.CommentSendProvider;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.permission.PermissionManager;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能： 游戏活动详情（具体的web）界面
 */

public class ActivitiesDetailActivity extends BaseWebViewActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * URL loaded into the web view. For web-started intents, getWebViewUrl replaces it with the
     * URI's url parameter.
     */
    private String activityUrl;

    /**
     * Defaults to 0 when no id is supplied, and getMenuID then gives -1. The same id is used to
     * filter comment events and as the favorite and share target.
     */
    private int activityId;

    private String activityTitle;

    /**
     * Mirrors the state shown by the favorite icon. Only changeFavoriteState writes it.
     */
    private boolean favorite;

    /**
     * Created lazily by the first matching comment event and reused for later ones.
     */
    private CommentSendProvider commentPublisher;

    /**
     * Null until initJavascriptInterface runs, so each caller in this class checks it first.
     */
    private ActivitiesJSInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // adjust the layout while the soft-keyboard is shown
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        // Registration makes the @Subscribe handlers below receive events. onDestroy unregisters
        // to match.
        RxBus.get().register(this);
        // Reports an activity view to the task system each time the screen is created.
        TaskManager.getInstance().checkTask("view_activity");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // A missing extra leaves the id at 0.
        activityId = intent.getIntExtra("intent.extra.activity.id", 0);
        activityTitle = intent.getStringExtra("intent.extra.activity.title");
        activityUrl = intent.getStringExtra("intent.extra.activity.url");
        if (IntentHelper.isStartByWeb(intent)) {
            // the toolbar menu and the page's js interface are set up before getWebViewUrl runs
            activityId = NumberUtils.toInt(IntentHelper.getUriParam(intent, "id"));
        }
    }

    @Override
    protected String getUmengPageTitle() {
        return "活动详情";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Resets the PermissionManager singleton's permission config to null as the screen is
        // destroyed.
        PermissionManager.getInstance().setPermissionConfig(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The bridge may not exist yet, so resume is forwarded only once it has been created.
        if (jsInterface != null) {
            jsInterface.onResume();
        }
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * For web-started intents, the id and URL are read again from the URI. A missing or
     * non-numeric id makes parseInt throw, and the catch keeps the earlier id; for example, id=abc
     * keeps the value from initData. The share bridge is then pointed at whatever id results.
     */
    @Override
    protected String getWebViewUrl() {
        Intent intent = getIntent();
        if (IntentHelper.isStartByWeb(intent)) {
            ArrayMap<String, String> map = IntentHelper.getUriParams(intent);

            try {
                activityId = Integer.parseInt(map.get("id"));
            } catch (NumberFormatException e) {
                //ignore
            }
            // Replaces the extra URL whenever the intent came from the web.
            activityUrl = map.get("url");
            mShareJSInterface.setFeatureId(activityId);
        }
        return activityUrl;
    }

    @Override
    protected Map<String, String> getWebViewExtraHeaders() {
        // The auth cookie goes in a custom header. With no cookie the map stays empty, so no extra
        // header is added.
        Map<String, String> headers = new ArrayMap<>();
        String cookie = UserCenterManager.getAuthCookie();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("gamecenter-cookie", cookie);
        }
        return headers;
    }

    @Override
    protected void initJavascriptInterface(WebViewLayout webViewLayout) {
        super.initJavascriptInterface(webViewLayout);
        jsInterface = new ActivitiesJSInterface(webViewLayout, this, activityId);
        // Exposes the bridge to page script as the object "android". Shares are tagged with
        // feature "activity" and the current id, so activityId must already be set here.
        mWebView.addJavascriptInterface(jsInterface, "android");

        mShareJSInterface.setFeature("activity");
        mShareJSInterface.setFeatureId(activityId);
    }

    @Override
    protected int getMenuID() {
        // With no known activity id, -1 is returned instead of the detail menu resource.
        if (activityId == 0) {
            return -1;
        }
        return R.menu.m4399_menu_activities_detail;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(activityTitle);
        // This screen handles menu clicks itself, then starts the asynchronous favorite check,
        // whose callback updates the icon.
        getToolBar().setOnMenuItemClickListener(this);
        checkFavorite();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void checkFavorite() {
        CheckedListener listener = new CheckedListener() {
            @Override
            public void onChecked(boolean checked) {
                changeFavoriteState(checked);
            }
        };
        // Uses favorite type 1, the same type onMenuItemClick passes to setFavorite. The answer is
        // routed through changeFavoriteState.
        FavoriteManager.getInstance().checkIsFavorites(1, activityId, listener);
    }

    public void changeFavoriteState(boolean isFavorite) {
        // Does nothing when the state is unchanged; otherwise it stores the new state and swaps
        // the icon. If findItem returns null, only the flag changes.
        if (isFavorite != favorite) {
            favorite = isFavorite;
            MenuItem item = getToolBar().getMenu().findItem(R.id.m4399_menu_activities_favorite);
            if (item != null) {
                if (favorite) {
                    item.setIcon(R.mipmap.m4399_png_actionbar_item_favorited);
                } else {
                    item.setIcon(R.mipmap.m4399_png_actionbar_item_favorite);
                }
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_activities_favorite: {
                // Passes the current flag to FavoriteManager. The flag itself changes only later,
                // through changeFavoriteState.
                FavoriteManager.getInstance().setFavorite(this, 1, favorite, activityId);
                // The event label is chosen from the flag as it stands before any change comes
                // back.
                UMengEventUtils.onEvent("ad_activity_collect", favorite ? "收藏" : "取消收藏");
            }
            break;
            case R.id.m4399_menu_activities_share: {
                mShareJSInterface.openShare();
                break;
            }
            default:
                break;
        }
        // Returns true for every item, including unknown ones, so the click counts as handled.
        return true;
    }

    /**
     * 处理任务完成事件的通知
     */
    @Subscribe(tags = {@Tag("tag_activities_task_finish_event")})
    public void onTaskFinish(String taskId) {
        // Empty task ids are dropped. Others are stored in the bridge so that isTaskFinish can
        // report them.
        if (!TextUtils.isEmpty(taskId) && jsInterface != null) {
            jsInterface.onTaskFinish(taskId);
        }
    }

    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    public void onFavoriteCompleted(Bundle favoriteResult) {
        if (favoriteResult != null) {
            // A missing key reads as false, which would clear the favorite state.
            boolean isFavorites = favoriteResult.getBoolean("intent.extra.is.favorite");
            changeFavoriteState(isFavorites);
        }
    }

    private boolean isSameActivity(Bundle bundle) {
        boolean retVal = true;
        // A bundle without the key reads as 0, which matches only a screen whose id is also 0.
        int id = bundle.getInt("intent.extra.activity.id");
        if (id != activityId) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * 游戏活动专区详情页评论支持
     */
    @Subscribe(tags = {@Tag("fragment.add.comment")})
    @Keep
    public void activityComment(Bundle bundle) {
        // Skips comment events whose activity id differs from this screen's.
        if (!isSameActivity(bundle)) {
            return;
        }

        if (commentPublisher == null) {
            commentPublisher = new CommentSendProvider();
        }

        // Target and target id are set again on every event because the provider instance is
        // reused.
        commentPublisher.setCommentTarget("huodong");
        commentPublisher.setCommentTargetID(activityId);

        final String content = bundle.getString("intent.extra.comment.content");
        final int actionType = bundle.getInt("intent.extra.comment.action.type");

        commentPublisher.setCommentContent(content);

        // Action type 1, which matches ActivitiesJSInterface.ACTION_ADD, is a new comment with a
        // rating that defaults to 3 and no reply id. Any other type is a reply with rating 0. For
        // example, type 2 with comment id 15 sets commentId 15, and on success the reply script
        // runs with 15.
        final int commentRating = actionType == 1 ?
                bundle.getInt("intent.extra.comment.rating", 3) : 0;

        final int replyId = actionType == 1 ?
                0 : bundle.getInt("intent.extra.comment.id");

        int rating = commentRating;
        int commentID = replyId;
        if (actionType == 1) {
            commentPublisher.setCommentRating(rating);
        } else {
            commentPublisher.setCommentId(commentID);
        }
        // On success a toast is shown and the comment or reply is injected into the page, using
        // the final copies captured above. On failure a tip built from the HTTP result is toasted.
        commentPublisher.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (1 == actionType) {
                    ToastUtils.showToast(ActivitiesDetailActivity.this, R.string.publish_comment_success);
                    CommentJsHelper.executeAddCommentJs(mWebView, commentRating, content);
                } else {
                    ToastUtils.showToast(ActivitiesDetailActivity.this, R.string.reply_comment_success);
                    CommentJsHelper.executeReplyCommentJs(mWebView, content, replyId);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorContent) {
                ToastUtils.showToast(ActivitiesDetailActivity.this,
                        HttpResultTipUtils.getFailureTip(ActivitiesDetailActivity.this, throwable, statusCode, content));
            }
        });
    }


    /**
     * 验证邀请码成功
     */
    @Subscribe(tags = {@Tag("tag.invite.code.check.success")})
    @Keep
    public void inviteSuccess(String s) {
        if (jsInterface != null) {
            // Notifies the page that the invite-code check succeeded.
            jsInterface.invoke("invite_success");
        }
    }

    /**
     * 验证邀请码失败
     */
    @Subscribe(tags = {@Tag("tag.invite.code.check.fail")})
    @Keep
    public void inviteFailure(String s) {
        if (jsInterface != null) {
            // Notifies the page that the invite-code check failed.
            jsInterface.invoke("invite_Failure");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Sends every permission result to PermissionManager, the holder of the config that
        // onDestroy clears.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
