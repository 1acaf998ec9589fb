/*
 * Shows a news article by filling an HTML template from assets with data fetched by
 * InformationDetailProvider and loading the result into the inherited web view. The news and game
 * ids come from intent extras or web URI parameters in initData and are copied into the provider
 * in setupPresenter. onStart fetches only while no data is loaded, and a successful fetch renders
 * the page, checks favorite state and may add a game download bar. Favorite state arrives through
 * onChecked and an RxBus event, and updates the toolbar menu title. Comment events from RxBus are
 * sent through a lazily built CommentSendProvider, and on success a JS helper inserts the new
 * comment or reply into the page.
 */
package com.m4399.gamecenter.plugin.main.controllers.information;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.rxbus.thread.EventThread;
import com.m4399.framework.utils.AssetsUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.comment.CommentSendProvider;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareItemClickListener;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.CommentJsInterface;
import com.m4399.gamecenter.plugin.main.helper.CommentJsHelper;
import com.m4399.gamecenter.plugin.main.manager.favorite.CheckedListener;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.task.InstallParamsFactory;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.models.information.InfoDetailModel;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.provider.information.InformationDetailProvider;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.views.information.InfoDetailGameDownloadView;
import com.m4399.gamecenter.plugin.main.widget.web.WebTextSizeSettingView;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class InfoDetailActivity extends BaseWebViewActivity implements Toolbar.OnMenuItemClickListener,CheckedListener {

    /**
     * Holds the article, its game and share data; it receives the ids only once, in
     * setupPresenter.
     */
    private InformationDetailProvider presenter;

    /**
     * Built on the first comment event for this news and bound to the "news" target with newsId.
     */
    private CommentSendProvider commentPublisher;

    private InfoDetailGameDownloadView gameDownloadView;

    /**
     * The comment fields keep the last submitted values so the async listeners can pass them to
     * the page JS on success; a second event before the first completes overwrites them.
     */
    private int commentRating;
    private int commentId;
    private int newsId;
    private int gameId;
    private String commentContent;

    private boolean isFavorite;

    private PopupWindow fontSizePopup;
    private WebTextSizeSettingView fontSizeSetting;

    /**
     * Asset file whose placeholders are replaced in fillTemplate.
     */
    private final String templateName = "m4399_template_news_detail.html";
    /**
     * initData replaces this with getStringExtra, which gives null when the extra is missing.
     */
    private String fromKey = "";
    @Override
    public void onWebViewPageFinished(WebViewLayout webViewLayout, String url) {
        super.onWebViewPageFinished(webViewLayout, url);
        // The view-news task is checked on every finished page load, with the origin key from the
        // intent.
        TaskManager.getInstance().checkTask("view_news", InstallParamsFactory.createViewNewsParams(fromKey));
    }
    /**
     * 检查是否已被收藏
     */
    private void checkIsFavorite() {
        // The result comes back through onChecked; type code 2 is the same one used in setFavorite
        // and matched in onFavoriteResult.
        FavoriteManager.getInstance().checkIsFavorites(2, newsId, this);
    }

    private void loadHtml(String html) {
        // No base URL is given, so the HTML is loaded as utf-8 data rather than fetched.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private String fillTemplate(String template, InfoDetailModel data) {
        // The replacements are chained in order, so placeholders for count key, count URL or base
        // URL that appear inside the inserted body are replaced too. A null replacement value
        // makes String.replace throw NullPointerException.
        String baseUrl = BaseApplication.getApplication().getServerHostManager().getApiServerHost(3);
        String result = template
                .replace("<{$news_id}>", String.valueOf(newsId))
                .replace("<{$title}>", data.getTitle())
                .replace("<{$dateline}>", data.getDate())
                .replace("<{$author}>", data.getAuthor())
                .replace("<{$body}>", data.getBody())
                .replace("<{$count_key}>", data.getCounterKey())
                .replace("<{$count_url}>", data.getCounterUrl())
                .replace("<{$base_url}>", baseUrl + "/");

        return result;
    }

    @Override
    protected void initJavascriptInterface(WebViewLayout mWebView) {
        super.initJavascriptInterface(mWebView);
        // Relies on super having created mLoginJsInterface before the login event is bound.
        mLoginJsInterface.bindEvent("login","");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider must exist before setupPresenter copies the ids into it.
        presenter = new InformationDetailProvider();
        setupPresenter();
        // Paired with the unregister in onDestroy, which stops favorite and comment events
        // reaching a destroyed activity.
        RxBus.get().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A PopupWindow left showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (fontSizePopup != null && fontSizePopup.isShowing()) {
            fontSizePopup.dismiss();
        }
        RxBus.get().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart but fetches only while nothing is loaded, so returning to the
        // screen does not reload, and a failed load is retried on the next start.
        if (!presenter.isDataLoaded()) {
            loadInfoDetail();
        }
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        this.newsId = intent.getIntExtra("intent.extra.information.news.id", 0);
        this.gameId = intent.getIntExtra("intent.extra.game.id", 0);
        fromKey = intent.getStringExtra("intent.extra.from.key");
        /*如果是web跳转的,需要从url里面获取 news Id gameId */
        if(IntentHelper.isStartByWeb(intent)) {
            ArrayMap<String, String> params = IntentHelper.getUriParams(intent);
            // "id" wins. "newsId" is read only while newsId is still 0: an extra of 7 plus
            // ?newsId=5 keeps 7. A non-numeric id or newsId throws NumberFormatException.
            if (params.containsKey("id")) {
                this.newsId = Integer.valueOf(params.get("id"));
            }
            if (this.newsId == 0 && params.containsKey("newsId")) {
                this.newsId = Integer.valueOf(params.get("newsId"));
            }
            if (params.containsKey("gameId")) {
                // Unlike id and newsId, gameId is parsed with NumberUtils.toInt instead of
                // Integer.valueOf.
                this.gameId = NumberUtils.toInt(params.get("gameId"));
            }
        }
    }

    private void setupPresenter() {
        // The ids are copied only once, so later changes to newsId or gameId do not reach the
        // provider.
        presenter.setGameID(gameId);
        presenter.setNewsID(newsId);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_info_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The comment JS interface receives newsId here, so the id must already be set by the time
        // initView runs.
        addCommentJsInterface();
        initFontSizePopup();
    }

    //------------------资讯内容页字体设置----------------------
    private void initFontSizePopup() {
        fontSizeSetting = new WebTextSizeSettingView(this);
        fontSizeSetting.setOnCloseBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fontSizePopup is assigned below, before the popup can be shown, so it is set by
                // the time this close button can be clicked.
                fontSizePopup.dismiss();
            }
        });
        fontSizeSetting.setWebView(mWebView);
        fontSizePopup = new PopupWindow(this);
        fontSizePopup.setContentView(fontSizeSetting);
        // Outside touches do not close the popup; only the close button or onDestroy dismisses it.
        fontSizePopup.setOutsideTouchable(false);
        fontSizePopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        fontSizePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    //------------------------加载资讯内容-------------------------------
    private void loadInfoDetail() {
        presenter.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                mWebView.progressStart();
                // Flag kept by the base web activity to track that the progress indicator is
                // running.
                isShowProgress = true;
            }

            @Override
            public void onSuccess() {
                // Rendering is skipped when there is no web view.
                if(mWebView!=null) {
                    String content = AssetsUtils.readAssetsFile(InfoDetailActivity.this, templateName);
                    String html = fillTemplate(content, presenter.getInformationDetailModel());
                    loadHtml(html);
                    checkIsFavorite();

                    //添加游戏下载配置
                    if (!presenter.getGameModel().isEmpty() && gameDownloadView == null) {
                        addGameDownloadView();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorType, JSONObject errorBody) {
                ToastUtils.showToast(InfoDetailActivity.this,
                        HttpResultTipUtils.getFailureTip(InfoDetailActivity.this, error, statusCode, content));
                // The error page is shown only when the provider holds no data; with earlier
                // content still present, only the toast appears.
                if (presenter.isEmpty()) {
                    onReceivedError(mWebView, statusCode, content, null);
                }
            }
        });
    }

    @Override
    protected void onNetErrorViewClick() {
        // Hides the error view and restarts the same fetch.
        mNetWorkErrorView.dismiss(mWebView);
        loadInfoDetail();
    }

    private void addGameDownloadView() {

        gameDownloadView = new InfoDetailGameDownloadView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout) findViewById(R.id.web_layout_parent)).addView(gameDownloadView, layoutParams);

        gameDownloadView.bindView(presenter.getGameModel());
        gameDownloadView.setVisibility(View.VISIBLE);

        // Waits for the first layout so the bar's height is known, then removes itself so the
        // padding is set once; the removal method was renamed in API 16.
        gameDownloadView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (gameDownloadView != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        gameDownloadView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        gameDownloadView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Bottom padding is the bar height minus 5dp, so content can scroll clear of
                    // the bar; a 150px bar at density 3 gives 150 - 15 = 135px.
                    mWebView.setPadding(mWebView.getPaddingLeft(), mWebView.getPaddingTop(),
                            mWebView.getPaddingRight(), gameDownloadView.getHeight() - DensityUtils.dip2px(InfoDetailActivity.this, 5.0F));
                }
            }
        });
    }

    private void addCommentJsInterface() {
        if(mWebView !=null) {
            CommentJsInterface jsInterface = new CommentJsInterface(mWebView,this);
            jsInterface.setNewsId(newsId);
            // Page scripts reach the comment interface under the name "android".
            mWebView.addJavascriptInterface(jsInterface, "android");

            mWebView.addWebViewClient();
        }
    }

    @Override
    protected String getWebViewUrl() {
        // No URL is needed because the content is loaded from the filled template in loadHtml.
        return "";
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.info_detail);
        getToolBar().setOnMenuItemClickListener(this);
        // Until onChecked arrives, isFavorite is false, so the menu shows the plain favorite
        // title.
        refreshFavoriteMenu();
        //设置更多按钮图标
        getToolBar().setOverflowIcon(getResources().getDrawable(R.mipmap.m4399_png_toolbar_over_flow_icon));
    }

    @Override
    protected String getUmengPageTitle() {
        return "资讯详情";
    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        return false;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_info_detail;
    }

    @Override
    public void onChecked(boolean checked) {
        isFavorite = checked;
        // The favorite check can return before the toolbar exists, and refreshFavoriteMenu
        // dereferences the toolbar without a check.
        if (getToolBar() != null) {
            refreshFavoriteMenu();
        }
    }

    private void refreshFavoriteMenu() {
        MenuItem favoriteMenu = getToolBar().getMenu().findItem(R.id.m4399_menu_favorite);
        if (isFavorite) {
            favoriteMenu.setTitle(R.string.cancel_favorite);
        } else {
            favoriteMenu.setTitle(R.string.favorite);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            //分享
            case R.id.m4399_menu_share:
                UMengEventUtils.onEvent("ad_game_news_share");
                // Stored in a final local so the share listener sends the same data the dialog was
                // opened with.
                final ShareDataModel shareData = presenter.getShareDataModel();
                ShareManager.openShareDialog(this, ShareManager.buildShareItemKind("game", shareData.getShareItemKinds()), new ShareItemClickListener() {
                    @Override
                    public void onShareItemClick(ShareType shareItem) {
                        ShareManager.share(InfoDetailActivity.this, shareData, shareItem);
                    }
                }, "information");
                break;
            //收藏
            case R.id.m4399_menu_favorite:
                // The current state is passed so the manager can toggle it; the new state comes
                // back through onChecked or onFavoriteResult, not here.
                FavoriteManager.getInstance().setFavorite(this, 2, isFavorite, this.newsId);
                UMengEventUtils.onEvent("ad_game_news_favourite");
                break;
            //字体设置
            case R.id.m4399_menu_font_scale:
                ViewGroup contentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
                // The popup is anchored to the first child of the content root and centred,
                // shifted down by 200 pixels.
                View anchorView = contentView.getChildAt(0);
                fontSizePopup.showAtLocation(anchorView, Gravity.CENTER, 0, 200);
                UMengEventUtils.onEvent("ad_game_news_font");
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    @Keep
    public void onFavoriteResult(Bundle bundle) {
        // The type is read from the intent.action.share.success key and must be 2, and the id must
        // equal newsId. The menu is refreshed even when nothing matched.
        boolean isMatchType = bundle.getInt("intent.action.share.success") == 2;
        boolean isMatchID = bundle.getInt("intent.extra.favorite.id") == newsId;
        if (isMatchType && isMatchID) {
            this.isFavorite = bundle.getBoolean("intent.extra.is.favorite");
        }
        refreshFavoriteMenu();
    }

    @Subscribe(tags = {@Tag("fragment.add.comment")} , thread = EventThread.MAIN_THREAD)
    @Keep
    public void processNewlyAddComment(Bundle bundle) {
        // Comments aimed at other news items are ignored.
        if (bundle.getInt("intent.extra.information.news.id") != newsId) {
            return;
        }
        if (commentPublisher == null) {
            commentPublisher = new CommentSendProvider();
            commentPublisher.setCommentTarget("news");
            commentPublisher.setCommentTargetID(newsId);
        }

        commentContent = bundle.getString("intent.extra.comment.content");
        int action = bundle.getInt("intent.extra.comment.action.type");

        commentPublisher.setCommentContent(commentContent);
        //回复评论
        if (action == 2) {
            commentId = bundle.getInt("intent.extra.comment.id");
            commentPublisher.setCommentId(commentId);
            commentPublisher.loadData(replyCommentListener);
        } else {
            commentRating = bundle.getInt("intent.extra.comment.rating", 3);
            commentPublisher.setCommentRating(commentRating);
            mWebView.scrollTo(0, 0);
            commentPublisher.loadData(newCommentListener);
        }
    }

    /**
     * 新建评论回调处理
     */
    private ILoadPageEventListener newCommentListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(InfoDetailActivity.this, R.string.publish_comment_success);
            // Inserts the new comment into the page using the rating and content saved when it was
            // submitted.
            CommentJsHelper.executeAddCommentJs(mWebView, commentRating, commentContent);
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content, int errorType, JSONObject errorBody) {
            ToastUtils.showToast(InfoDetailActivity.this,
                    HttpResultTipUtils.getFailureTip(InfoDetailActivity.this, error, statusCode, content));
        }
    };

    /**
     * 新建评论回复回调处理
     */
    private ILoadPageEventListener replyCommentListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(InfoDetailActivity.this, R.string.reply_comment_success);
            // Appends the reply under the comment whose id was saved when it was submitted.
            CommentJsHelper.executeReplyCommentJs(mWebView, commentContent, commentId);
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content, int errorType, JSONObject errorBody) {
            ToastUtils.showToast(InfoDetailActivity.this,
                    HttpResultTipUtils.getFailureTip(InfoDetailActivity.this, error, statusCode, content));
        }
    };

}
