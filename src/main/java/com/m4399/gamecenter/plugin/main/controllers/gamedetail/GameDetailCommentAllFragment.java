/*
 * Shows every comment on a game in a WebView by filling an HTML template from assets with the game
 * id, score, comment count and auth value, writing it to the app cache and loading it as a file
 * URL. The template loads lazily the first time the page becomes visible to the user, using values
 * read from the hosting GameDetailActivity. RxBus events, registered in onCreate and unregistered
 * in onDestroy, push JavaScript into the page for new comments, comment actions, header updates
 * and login changes. Comment actions that arrive before the template loads are queued and replayed
 * when the page finishes. A floating button appears once the page scrolls past the header.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.AssetsUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.CommentJsInterface;
import com.m4399.gamecenter.plugin.main.helper.CommentJsHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.widget.web.PageStateListener;
import com.m4399.gamecenter.plugin.main.widget.web.ScrollWebView;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.BaseFragment;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 游戏详情 - 全部评论
 */
public class GameDetailCommentAllFragment extends BaseFragment implements View.OnClickListener, PageStateListener {

    /**
     * Sent as the action type when opening the comment publish screen.
     */
    public static final int ACTION_ADD = 0x01;
    public final String GAME_COMMENT_LIST_TEMPLATE = "m4399_template_comment_list_game.html";
    private WebViewLayout webViewLayout;
    private boolean isFabShown;
    private boolean templateLoaded = false;
    private FloatingActionButton commentAddButton;
    /**
     * The header height in dp, 600 by default and replaced by the header height event; it is
     * converted to pixels before being compared with the scroll position.
     */
    private int headerOffset = 600;
    /**
     * Successful comment actions received before the template loaded, replayed and cleared in
     * onWebViewPageFinished.
     */
    private ArrayList<Bundle> pendingActions = new ArrayList<>();

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_detail_comment_all;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout parent = (RelativeLayout) mainView.findViewById(R.id.web_layout_parent);

        // The WebView layout outlives view recreation; it is detached from its old parent so that
        // it can be added again with its page intact.
        if (webViewLayout == null) {
            webViewLayout = new WebViewLayout(getContext());
        } else if (webViewLayout.getParent() != null) {
            ((ViewGroup) webViewLayout.getParent()).removeView(webViewLayout);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Index 0 makes it the first child drawn, beneath later children such as the floating
        // button.
        parent.addView(webViewLayout, 0, layoutParams);
        webViewLayout.getWebView().setIsDoSuperTouchEvent(false);

        webViewLayout.getWebView().setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // With the default 600 dp at density 2, the threshold is 1200 px. isFabShown makes
                // sure show and hide are called only when the state actually flips.
                if (t > DensityUtils.dip2px(GameDetailCommentAllFragment.this.getContext(), (headerOffset + 0.0F))) {
                    if (!isFabShown) {
                        commentAddButton.show();
                        isFabShown = true;
                    }
                } else {
                    if (isFabShown) {
                        commentAddButton.hide();
                        isFabShown = false;
                    }
                }
            }
        });

        webViewLayout.addWebViewClient();
        webViewLayout.setWebViewPageListener(this);
        // Switches the WebView to a software layer on API 11 and above, where layer types exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webViewLayout.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        commentAddButton = (FloatingActionButton) mainView.findViewById(R.id.game_detail_comment_add);
        commentAddButton.setOnClickListener(this);
        // The button starts hidden until the first scroll past the header.
        commentAddButton.hide();
    }

    public void loadTemplate(String gameId, String fraction, String comment) {
        String template = AssetsUtils.readAssetsFile(getContext(), GAME_COMMENT_LIST_TEMPLATE);

        String newContent;
        // An empty id becomes -1 and still fills the template; only an id of 0, or an empty
        // template, produces a blank page.
        int id = TextUtils.isEmpty(gameId) ? -1 : NumberUtils.toInt(gameId);
        if (TextUtils.isEmpty(template) || id == 0) {
            newContent = "";
        } else {
            newContent = template.replace("<{$game_id}>", String.valueOf(id));
            // Empty score and comment values are written into the page as "-1".
            newContent = newContent.replace("<{$fraction}>", TextUtils.isEmpty(fraction) ? "-1" : fraction);
            newContent = newContent.replace("<{$comments}>", TextUtils.isEmpty(comment) ? "-1" : comment);
            newContent = newContent.replace("<{$online}>", "1");
            // The auth value is URL-encoded before it is put into the template.
            newContent = newContent.replace("<{$pauth}>", URLEncoder.encode((String) Config.getValue(SysConfigKey.AUTH_PAUTH)));
        }

        // Creates the layout if it does not exist yet, so a load that runs before initView still
        // has a target.
        if (webViewLayout == null) {
            webViewLayout = new WebViewLayout(getContext());
        }

        // The page calls back into the app through this object, exposed to JavaScript under the
        // name "android".
        CommentJsInterface jsObject = new CommentJsInterface(webViewLayout, getContext());
        jsObject.setGameID(NumberUtils.toInt(gameId));

        webViewLayout.addJavascriptInterface(jsObject, "android");

        File file = new File(StorageManager.getAppCachePath() + "/" + GAME_COMMENT_LIST_TEMPLATE);

        try {
            String path = file.getAbsolutePath();
            // Overwrites the cached file rather than appending, then loads it as a file URL.
            FileUtils.writeToFile(file, newContent, false);
            webViewLayout.loadUrl("file:///" + path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set even when writing the file fails, so later visibility changes do not retry the load.
        templateLoaded = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only once, on first visibility; the host must be a GameDetailActivity, because of
        // the casts.
        if (isVisibleToUser && !templateLoaded) {
            if (getActivity() != null) {
                loadTemplate("" + ((GameDetailActivity) getActivity()).getGameId(), ((GameDetailActivity) getActivity()).getFraction(), ((GameDetailActivity) getActivity()).getComments());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Stops the page, blanks it, then destroys the layout and drops the reference, so the
        // RxBus handlers that check for null do nothing afterwards.
        webViewLayout.stopLoading();
        webViewLayout.loadData("<a></a>", "text/html", "utf-8");
        webViewLayout.removeAllViews();
        webViewLayout.setVisibility(View.GONE);
        webViewLayout.onDestroy();
        webViewLayout = null;
    }

    @Override
    public void onWebViewPageStart(WebViewLayout webView, String url, Bitmap favicon) {

    }

    @Override
    public void onWebViewPageFinished(WebViewLayout webView, String url) {
        // Runs the activity's comment script first, then replays queued actions, skipping any that
        // came from the list itself.
        CommentJsHelper.executeJs(webView, ((GameDetailActivity) getActivity()).getCommentJS());

        if (pendingActions != null && pendingActions.size() > 0) {
            for (Bundle bundle : pendingActions) {
                String info = bundle.getString("intent.extra.comment.action.info");
                String from = bundle.getString("intent.extra.comment.action.from");
                if (!"list".equals(from)) {
                    String js = "m_comment.localUpdate(" + info + ")";
                    // The js_prefix resource is a format string that wraps the call.
                    js = getString(R.string.js_prefix, js);
                    CommentJsHelper.executeJs(webViewLayout, js);
                }
            }
            pendingActions.clear();
        }
    }

    @Subscribe(tags = @Tag("tag.game.detail.comment.success"))
    @Keep
    public void commentSuccess(Bundle bundle) {
        String content = bundle.getString("intent.extra.comment.content");
        // The rating falls back to 3 when the bundle has none.
        int rate = bundle.getInt("intent.extra.comment.rating", 3);
        String time = bundle.getString("intent.extra.comment.action.time");
        String js = CommentJsHelper.createAddCommentJs(rate, content, time);
        CommentJsHelper.executeJs(webViewLayout, js);
    }

    @Subscribe(tags = @Tag("tag.comment.detail.header.height"))
    @Keep
    public void headerHeight(String height) {
        headerOffset = NumberUtils.toInt(height);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.game_detail_comment_add) {
            openCommentPublish();
        }
    }

    private void openCommentPublish() {
        // Logs the floating-button click, then opens the publish screen for this game in add mode.
        UMengEventUtils.onEvent("ad_game_details_comment", "悬浮按钮");
        int gameId = ((GameDetailActivity) getActivity()).getGameId();
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.comment.action.type", ACTION_ADD);
        bundle.putInt("intent.extra.game.id", gameId);
        RouteManager.getInstance().openGameCommentPublish(getActivity(), bundle);
    }

    @Subscribe(tags = @Tag("tag.comment.action"))
    @Keep
    public void commentAction(Bundle bundle) {
        // Only "onSuccess" states are handled. Before the template has loaded, actions are queued,
        // except likes.
        if (webViewLayout == null) return;
        String state = bundle.getString("intent.extra.comment.action.state");
        if ("onSuccess".equals(state)) {
            if (templateLoaded) {
                String info = bundle.getString("intent.extra.comment.action.info");
                String from = bundle.getString("intent.extra.comment.action.from");
                if (!"list".equals(from)) {
                    String js = "m_comment.localUpdate(" + info + ")";
                    js = getString(R.string.js_prefix, js);
                    CommentJsHelper.executeJs(webViewLayout, js);
                }
            } else {
                String action = bundle.getString("intent.extra.comment.action");
                if (!"like".equals(action)) {
                    pendingActions.add(bundle);
                }
            }
        }
    }

    @Subscribe(tags = @Tag("tag.comment.update.header"))
    @Keep
    public void update(String js) {
        // Ignores empty scripts and calls made after onDestroy.
        if (TextUtils.isEmpty(js) || webViewLayout == null) return;
        CommentJsHelper.executeJs(webViewLayout, js);
    }

    @Subscribe(tags = @Tag("onLoginStatusChanged"))
    @Keep
    public void onLoginStatusChanged(Boolean isLogined) {
        if (webViewLayout != null) {
            // Reloads the comments with the current auth value placed raw inside the quotes, not
            // URL-encoded as it is in the template.
            String js = "m_comment.reload(\"" + (String) Config.getValue(SysConfigKey.AUTH_PAUTH) + "\")";
            js = getString(R.string.js_prefix, js);
            CommentJsHelper.executeJs(webViewLayout, js);
        }
    }
}
