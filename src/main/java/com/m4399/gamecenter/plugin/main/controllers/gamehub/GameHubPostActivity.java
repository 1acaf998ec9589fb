/*
 * Shows a forum post detail page: the activity owns the WebView, embeds a GameHubForumPostFragment
 * that is handed that WebView, and forwards page start/finish events and login changes to the
 * fragment. initData reads the hub, post and forum ids from intent extras or, for web-started
 * intents, from URI parameters; these ids feed the JS bridge, the favorite lookup, per-post
 * preferences and the report screen. The toolbar offers favorite, share, sort order, report and an
 * "only landlord" checkbox, but all of them stay blocked until setOnlyLandlordEnable(true) is
 * called. URLs on the forum host are routed once through an exchange-cookie URL built from the
 * user's uid, token and Wi-Fi IP, so that the WebView picks up a forum session. RxBus
 * subscriptions, registered in onCreate and dropped in onDestroy, update the favorite title,
 * forward subscribe results to JS and open share-to-redactor.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.manager.favorite.CheckedListener;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.gamehub.PostPreferences;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.ShareRedactorModel;
import com.m4399.gamecenter.plugin.main.models.report.ReportModel;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.widget.web.ScrollWebView;
import com.m4399.gamecenter.plugin.main.widget.web.UrlOverrideListener;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.OnDoubleClickListener;
import com.m4399.support.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GameHubPostActivity extends BaseWebViewActivity implements Toolbar.OnMenuItemClickListener, UrlOverrideListener {

    /**
     * The support library saves fragment state under this key; onCreate removes it so that old
     * fragments are not restored next to the fresh fragment that initView creates.
     */
    public static final String FRAGMENTS_TAG = "android:support:fragments";
    private int gameHubId;
    /**
     * This is the last known favorite status. toggleFavorite passes it to FavoriteManager as the
     * current state, and changeFavoriteState updates it.
     */
    private boolean favoriteState;
    private boolean invertedState;
    private int postId;
    private MenuItem favoriteMenuItem;
    private MenuItem invertedMenuItem;
    private MenuItem shareMenuItem;
    private boolean fromMessage = false;
    private int forumsId;
    private CheckBox onlyReadLandlordCheckBox;
    /**
     * Gates every menu action and the checking of the only-landlord box. It is false until
     * setOnlyLandlordEnable(true) is called, and createOnlyLandlordCheckBox resets it to false.
     */
    private boolean onlyLandlordEnabled = false;
    /**
     * Loaded from Config in initData. Once the "to top" hint auto-hides or the toolbar is
     * double-tapped, it is set false and persisted, so the hint stops appearing on later posts
     * too.
     */
    private boolean isShowNavigationToTop;
    /**
     * Set true only while the hide (slide-up) animation runs, so the scroll listener and the
     * delayed check don't start a second hide on top of it.
     */
    private boolean isTitleAnimating;
    private String authorId;
    private String reportNick;
    private String reportExtra;
    /**
     * Makes shouldOverrideUrlLoading redirect only the first forum URL through the cookie
     * exchange. Seeing the logout URL clears it.
     */
    private boolean hasAutoLoggedIn;
    /**
     * Bundle key for the reply draft text kept across instance state save and restore.
     */
    private static String contentKey = "b.key.content";
    private GameHubForumPostFragment postFragment;
    private GameHubPostJsBridge postJSInterface;

    private MenuItem reportMenuItem;
    public int getPostId() {
        return postId;
    }
    /**
     * Receives the only-landlord and order choices. When it is null, those toggles change only the
     * toolbar UI.
     */
    private PostDetailMoreActionListener moreActionListener;

    public GameHubForumPostFragment getPostFragment(){
        return postFragment;
    }

    public void setOnPostDetailMoreActionListener(PostDetailMoreActionListener moreActionListener) {
        this.moreActionListener = moreActionListener;
    }

    public GameHubPostJsBridge getPostJSInterface() {
        return postJSInterface;
    }

    @Override
    protected String getWebViewUrl() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the @Subscribe methods below for RxBus events; onDestroy unregisters them.
        RxBus.get().register(this);
        // Login changes are delivered on the main thread. After a login, a forum page already open
        // is reloaded through the exchange-cookie URL so the page sees the new account.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onLoginStatusChanged(aBoolean);
                    }

                    private void onLoginStatusChanged(Boolean isLogin){
                        postFragment.onUserStatusChanged(isLogin);
                        if (isLogin && mWebView != null) {
                            String webUrl = mWebView.getUrl();
                            if (!TextUtils.isEmpty(webUrl) && isGameHubForumUrl(webUrl)) {
                                mWebView.loadUrl(buildLoginRedirectUrl(webUrl));
                            }
                        }
                    }

                }));
        // Dropped before super.onCreate restores state, for the reason given at FRAGMENTS_TAG.
        if(savedInstanceState!=null){
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getUmengPageTitle() {
        return "贴子详情";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The window resizes for the soft keyboard instead of letting it cover the reply input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        postFragment = new GameHubForumPostFragment();
        super.startFragment(postFragment, null);
        // The fragment works on the activity's WebView; onWebViewPageStart and
        // onWebViewPageFinished forward page events to it.
        postFragment.initWebView(mWebView);
        // This activity is the URL override listener, so shouldOverrideUrlLoading below decides
        // forum-host loads.
        mWebView.setOnWebViewClientListener(this);
        mWebView.setAcceptThirdPartyCookies();
        TaskManager.getInstance().checkTask("view_thread");//查询是否符合做任务
        // One screen height in pixels is the scroll threshold: past it, the "to top" hint slides
        // in.
        final int screen = DeviceUtils.getDeviceHeightPixels(this);
        mWebView.getWebView().setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The hint only shows while the preference allows it; after being dismissed once,
                // it stays off.
                if (!isShowNavigationToTop){
                    return;
                }
                if(mWebView.getWebView().getScrollY() >= screen){
                    // Starts the slide-in only when the bar is hidden, so repeated scroll events
                    // don't restart it.
                    if(getMiddleToolBar().getVisibility() == View.GONE){
                        setTitle(null);
                        setToolBarMiddleTitle(getString(R.string.title_zone_to_top));
                        animateMiddleToolBar(false);
                    }
                }else{
                    // Scrolling back above the first screen hides the bar, unless a hide is
                    // already running.
                    if(getMiddleToolBar().getVisibility() == View.VISIBLE && !isTitleAnimating){
                        animateMiddleToolBar(true);
                    }
                }
            }

            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {

            }
        });
    }

    /**
     * Slides the middle toolbar vertically by the toolbar height minus its own height over one
     * second. true slides it up (0 to -h) and on end restores the normal title; false slides it
     * down (-h to 0) and on end schedules a check two seconds later.
     */
    private void animateMiddleToolBar(final boolean isToTop){
        // For example, a 168px toolbar with a 56px middle bar gives a 112px slide.
        int translateHeight = getToolBar().getMeasuredHeight() - getMiddleToolBar().getMeasuredHeight();
        Animation animation;
        if(isToTop)
            animation = new TranslateAnimation(0, 0, 0, -translateHeight);
        else
            animation = new TranslateAnimation(0, 0, -translateHeight, 0);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(isToTop)
                    isTitleAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(isToTop){
                    setTitle(getString(R.string.gamehub_post_detail));
                    setToolBarMiddleTitle(null);
                    isTitleAnimating = false;
                } else {
                    // Two seconds after showing, a still-visible hint is hidden and switched off
                    // for good, so it appears once.
                    PluginUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getMiddleToolBar().getVisibility() == View.VISIBLE) {
                                if(!isTitleAnimating)
                                    animateMiddleToolBar(true);
                                isShowNavigationToTop = false;
                                Config.setValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP, false);
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getMiddleToolBar().startAnimation(animation);
    }

    @Override
    protected void initData(Intent intent) {
        // Each extra defaults to 0 when absent.
        gameHubId = intent.getIntExtra("intent.extra.gamehub.id", 0);
        postId = intent.getIntExtra("intent.extra.gamehub.post.id", 0);
        forumsId = intent.getIntExtra("intent.extra.gamehub.forums.id", 0);
        // For web links, URI parameters override the extras; a missing or non-numeric parameter
        // keeps the extra's value.
        if (IntentHelper.isStartByWeb(intent)) {
            ArrayMap<String, String> params = IntentHelper.getUriParams(intent);
            gameHubId = parseIntParam(params.get("gameHubId"), gameHubId);
            postId = parseIntParam(params.get("topicId"), postId);
            forumsId = parseIntParam(params.get("forumsId"), forumsId);
        }
        fromMessage = intent.getBooleanExtra("intent.extra.from.message", false);
        // This starts the favorite lookup; its result sets the favorite menu
        // title.
        checkFavoriteState();
        isShowNavigationToTop = (boolean) Config.getValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP);

    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for bad text, so "42"
     * gives 42 while null, "" or "4a" return defaultValue.
     */
    private static int parseIntParam(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    protected void initJavascriptInterface(WebViewLayout webView) {
        super.initJavascriptInterface(webView);
        // The bridge gets the post ids and is exposed to page scripts under the name "android".
        // The share bridge is tagged as feature "post" with this post id.
        postJSInterface = new GameHubPostJsBridge(webView, this);
        postJSInterface.setForumsId(forumsId);
        postJSInterface.setGameHubId(gameHubId);
        postJSInterface.setPostId(postId);
        webView.addJavascriptInterface(postJSInterface, "android");
        mShareJSInterface.setFeature("post");
        mShareJSInterface.setFeatureId(postId);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from RxBus before teardown. The bridge, listener and fragment references are
        // then released and the WebView cache is cleared.
        RxBus.get().unregister(this);
        super.onDestroy();
        if (postJSInterface != null) {
            postJSInterface.onDestroy();
            postJSInterface = null;
        }
        moreActionListener = null;
        postFragment = null;
        if(mWebView != null){
            mWebView.clearCache();
        }
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(postJSInterface != null ){
            // Lets the JS bridge react to the activity returning to the foreground.
            postJSInterface.onResume();
        }
    }

    @Override
    public void onWebViewPageStart(WebViewLayout view, String url, Bitmap favicon) {
        // The base handling runs first; the fragment is skipped once onDestroy has nulled it.
        super.onWebViewPageStart(view, url, favicon);
        if (postFragment != null) {
            postFragment.onWebViewPageStart(view, url, favicon);
        }
    }

    @Override
    public void onWebViewPageFinished(WebViewLayout view, String url) {
        super.onWebViewPageFinished(view, url);
        if (postFragment != null) {
            postFragment.onWebViewPageFinished(view, url);
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(getString(R.string.gamehub_post_detail));
        Toolbar toolbar = getToolBar();
        Menu menu = toolbar.getMenu();
        // The menu items are kept so that later favorite, order and report updates can change
        // their titles and visibility.
        favoriteMenuItem = menu.findItem(R.id.m4399_menu_post_favorite);
        invertedMenuItem = menu.findItem(R.id.m4399_menu_post_inverted);
        shareMenuItem = menu.findItem(R.id.m4399_menu_post_share);
        reportMenuItem = menu.findItem(R.id.m4399_menu_report);

        shareMenuItem.setTitle(getString(R.string.menu_share));
        favoriteMenuItem.setTitle(getString(R.string.post_favorite));

        // Preferences are keyed by the post id as a string. A stored inverted order shows the
        // ascending-view label, offering the switch back.
        boolean inverted = PostPreferences.getInvertedConfig(postId + "");
        invertedMenuItem.setTitle(inverted ? getString(R.string.post_ascending_view) : getString(R.string.post_descending_view));

        toolbar.setOnMenuItemClickListener(this);
        toolbar.addView(createOnlyLandlordCheckBox());
        toolbar.setPopupTheme(R.style.MyDarkToolbarStyle);
        // A double tap scrolls the page to the top and, if the hint bar is showing, hides it and
        // turns it off permanently.
        toolbar.setOnClickListener(new OnDoubleClickListener() {
            @Override
            protected void onDoubleClick(View view) {
                if(mWebView != null) {
                    mWebView.getWebView().scrollTo(0, 0);
                    if(getMiddleToolBar() != null && getMiddleToolBar().getVisibility() == View.VISIBLE){
                        animateMiddleToolBar(true);
                        isShowNavigationToTop = false;
                        Config.setValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP, false);
                    }
                }
                UMengEventUtils.onEvent("returnto_top_toolbar_click", "帖子详情页");
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's WebView history is cleared before finishing.
                if (postFragment != null) {
                    postFragment.clearWebViewHistory();
                }
                finish();
            }
        });
        Drawable overflow = getResources().getDrawable(R.mipmap.m4399_png_toolbar_over_flow_icon);
        toolbar.setOverflowIcon(overflow);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every item shows the "being audited" toast until enabled; returning true consumes the
        // click either way.
        if (!onlyLandlordEnabled) {
            ToastUtils.showToast(this, getString(R.string.post_is_being_audited));
            return true;
        }
        switch (item.getItemId()) {
            case R.id.m4399_menu_post_favorite:
                toggleFavorite();
                break;
            case R.id.m4399_menu_post_share:
                mShareJSInterface.openShare();
                break;
            case R.id.m4399_menu_post_inverted:
                toggleInvertedOrder();
                break;
            case R.id.m4399_menu_report:
                // Opens only after reportPostInfo has supplied both nick and extra; before that,
                // the click does nothing.
                if (reportNick != null && reportExtra != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.report.id", Integer.toString(postId));
                    bundle.putInt("intent.extra.report.content.type", ReportModel.REPORT_CONTENT_TYPE_POST);
                    bundle.putString("intent.extra.report.nick", reportNick);
                    bundle.putSerializable("intent.extra.report.extra", reportExtra);
                    bundle.putInt("intent.extra.report.extra.forums.id", forumsId);
                    RouteManager.getInstance().openReport(GameHubPostActivity.this, bundle);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_post_detail;
    }

    /**
     * The initial state comes from the source: opened from a message means unchecked and white,
     * otherwise the saved per-post choice, primary color when checked. It is set before the
     * listener is attached, so it fires no callback.
     */
    private CheckBox createOnlyLandlordCheckBox() {
        onlyReadLandlordCheckBox = (CheckBox) getLayoutInflater().inflate(R.layout.m4399_view_gamehub_post_only_read_landlord, getToolBar(), false);

        if (fromMessage) {
            onlyReadLandlordCheckBox.setChecked(false);
            onlyReadLandlordCheckBox.setTextColor(getResources().getColor(R.color.bai_ffffff));
        } else {
            boolean isOnlyReadLandlord = PostPreferences.getOnlyReadLandlordConfig(postId + "");
            onlyReadLandlordCheckBox.setChecked(isOnlyReadLandlord);
            onlyReadLandlordCheckBox.setTextColor(isOnlyReadLandlord ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.bai_ffffff));
        }
        onlyLandlordEnabled = false;
        onlyReadLandlordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking while disabled shows a toast and unchecks the box. That unchecking
                // re-enters this listener with false, which takes the else branch: it notifies the
                // listener with false and resets the color.
                if (!onlyLandlordEnabled && isChecked) {
                    ToastUtils.showToast(GameHubPostActivity.this, getString(R.string.post_is_being_audited));
                    onlyReadLandlordCheckBox.setChecked(false);
                } else {
                    if (moreActionListener != null) {
                        UMengEventUtils.onEvent("ad_circle_topic_look_landlord");
                        moreActionListener.postOnlyLandlord(isChecked);
                    }
                    onlyReadLandlordCheckBox.setTextColor(isChecked ? getResources().getColor(R.color.colorPrimary) : getResources().getColor(R.color.bai_ffffff));
                }
            }
        });
        return onlyReadLandlordCheckBox;
    }

    private void checkFavoriteState() {
        // Type code 3 is also the one passed in toggleFavorite and matched in onFavoriteCompleted.
        // The callback sets the menu title and favoriteState.
        FavoriteManager.getInstance().checkIsFavorites(3, postId, new CheckedListener() {
            @Override
            public void onChecked(boolean checked) {
                changeFavoriteState(checked);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the keyboard is hidden and the WebView history cleared before the base class
        // handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (postFragment != null) {
                postFragment.hideKeyboard();
                postFragment.clearWebViewHistory();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title offers the opposite action. favoriteState records the status for the next toggle.
     */
    public void changeFavoriteState(boolean isFavorite) {
        if (isFavorite) {
            favoriteMenuItem.setTitle(getString(R.string.post_cancel_favorite));
        } else {
            favoriteMenuItem.setTitle(getString(R.string.post_favorite));
        }
        if (isFavorite != this.favoriteState) {
            this.favoriteState = isFavorite;
        }
    }

    private void updateInvertedState(boolean isInverted) {
        if (isInverted) {
            invertedMenuItem.setTitle(getString(R.string.post_ascending_view));
        } else {
            invertedMenuItem.setTitle(getString(R.string.post_descending_view));
        }
        if (this.invertedState != isInverted) {
            this.invertedState = isInverted;
        }
    }

    /**
     * Also gates the menu in onMenuItemClick, not only the checkbox.
     */
    public void setOnlyLandlordEnable(boolean enable) {
        this.onlyLandlordEnabled = enable;
    }

    private void toggleFavorite() {
        Object[] bundle = {forumsId, gameHubId};
        // This call does not change favoriteState itself; the title and state only change via
        // changeFavoriteState, for example from onFavoriteCompleted.
        FavoriteManager.getInstance().setFavorite(this, 3, favoriteState, postId, bundle);
        UMengEventUtils.onEvent("ad_circle_topic_favourite");
    }

    private void toggleInvertedOrder() {
        UMengEventUtils.onEvent("ad_circle_topic_order");
        // Negates the stored per-post preference, not the invertedState field, and passes the new
        // value to the listener; this method does not write the preference.
        boolean invertedConfig = !PostPreferences.getInvertedConfig(postId + "");
        updateInvertedState(invertedConfig);
        if (moreActionListener != null) {
            moreActionListener.postInvertedCheck(invertedConfig);
        }
    }

    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    public void onFavoriteCompleted(Bundle bundle) {
        int successType = bundle.getInt("intent.action.share.success");
        int id = bundle.getInt("intent.extra.favorite.id");
        // Only type 3 events for this post id update the menu; other favorites are ignored.
        if (successType == 3 && postId == id) {
            changeFavoriteState(bundle.getBoolean("intent.extra.is.favorite"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // The reply draft is saved and written back into the fragment's edit text in
            // onRestoreInstanceState.
            savedInstanceState.putString(contentKey, postFragment.getUserWriteContent());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String content = savedInstanceState.getString(contentKey);
            postFragment.getUserWriteEditText().setText(content);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewLayout view, String url) {
        //论坛页面先换取一次登录 cookie
        if(url != null && isGameHubForumUrl(url) && !hasAutoLoggedIn){
            // The first forum-host URL is replaced by the exchange-cookie URL and true stops the
            // WebView loading the original. If loadUrl throws, false lets the original load and
            // the flag stays false, so the next forum URL retries.
            url = buildLoginRedirectUrl(url);
            try {
                view.loadUrl(url);
            }catch (Exception e){
                e.printStackTrace();
                return false;
            }
            hasAutoLoggedIn = true;
            return true;
        }
        // After a logout page, the next forum URL goes through the cookie exchange again.
        if(url != null && url.contains("http://ptlogin.gamehub.example/ptlogin/logout.do")){
            hasAutoLoggedIn = false;
        }
        // Otherwise returns false, so the WebView processes the original URL itself.
        return false;
    }

    private static boolean isGameHubForumUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("my.gamehub.example") || host.endsWith(".my.gamehub.example");
    }

    /**
     * The path starts at the last "forums", but the last "mobile" wins when present. For example,
     * ".../mobile/forums/t-5" gives "mobile/forums/t-5"; with neither word present, the path is
     * "".
     */
    private String buildLoginRedirectUrl(String url){
        String redirectUrl = "";
        if(url != null && url.contains("forums")) {
            redirectUrl = url.substring(url.lastIndexOf("forums"));
        }
        if(url != null && url.contains("mobile")) {
            redirectUrl = url.substring(url.lastIndexOf("mobile"));
        }
        // A logged-in user's string uid is parsed to long; logged out, uid 0 and an empty token
        // are sent.
        return UserCenterManager.isLogin() ? buildExchangeCookieUrl(Long.valueOf(UserCenterManager.getPtUid()), UserCenterManager.getToken(), redirectUrl) :
                buildExchangeCookieUrl(0, "", redirectUrl);
    }

    /**
     * Values are appended as they are. For uid 0, an empty token and path "forums/t", the result
     * is
     * autoLoginUrl?access_token=&client_id=ID&uid=0&method=exchange_cookie&client_ip=IP&url=/forums/t.
     */
    private String buildExchangeCookieUrl(long uid, String token, String url) {
        StringBuilder target = new StringBuilder();
        String autoLoginUrl = (String) Config.getValue(PrefKey.MY_GAME_GROUP_AUTO_LOGIN_URL);
        String client_id = (String) Config.getValue(PrefKey.AUTH_CLIENT_ID);
        target.append(autoLoginUrl);
        target.append("?");
        target.append("access_token=");
        target.append(token);
        target.append("&");
        target.append("client_id=");
        target.append(client_id);
        target.append("&");
        target.append("uid=");
        target.append(uid);
        target.append("&");
        target.append("method=exchange_cookie");
        target.append("&");
        target.append("client_ip=");
        WifiManager wifiManager = (WifiManager) BaseApplication.getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        //获取ipAddress
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        target.append(Formatter.formatIpAddress(ipAddress));
        target.append("&");
        target.append("url=");
        // An intent-supplied dir replaces the path taken from the URL.
        String dir = getIntent().getStringExtra("intent.extra.webview.url.dir");
        if (!TextUtils.isEmpty(dir)) {
            target.append(dir);
        } else {
            target.append("/").append(url);
        }
        return target.toString();
    }

    @Subscribe(
            tags = {@Tag("tag.share.edactor")}
    )
    public void onSelectEdactor(ShareDataModel shareDataModel){
        // The share data's "extra" JSON string is parsed for hub, post and forum ids, which are
        // routed to share-to-redactor.
        ShareRedactorModel model = new ShareRedactorModel();
        model.parse(JSONUtils.parseJSONObjectFromString(JSONUtils.getString("extra", shareDataModel.getShareData())));
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.goto.share.to.redactor.quanid", model.getQuanId());
        bundle.putInt("intent.extra.goto.share.to.redactor.postid", model.getPostId());
        bundle.putInt("intent.extra.goto.share.to.redactor.forumid", model.getForumsId());
        RouteManager.getInstance().doShareToRedactor(this, bundle);
    }

    @Subscribe(tags = {@Tag("tag.game.hub.subscribe.result")})
    @Keep
    public void onSubscribeResult(Bundle bundle){
        boolean isSubscribe = bundle.getBoolean("intent.extra.gamehub.subscribe");
        boolean success = bundle.getBoolean("intent.extra.gamehub.subscribe.success");
        // For example, subscribing that failed sends "subscribe_false" to the page through the
        // bridge.
        String action = isSubscribe ? "subscribe" : "unsubscribe";
        String result = success ? "success" : "false";
        postJSInterface.invoke(action + "_" + result);
    }

    private void updateReportMenuVisibility() {
        if (reportMenuItem != null) {
            // Report stays visible when the author is unknown (null or empty) or is someone other
            // than the current user.
            boolean needShowReportMenu = TextUtils.isEmpty(authorId) || !authorId.equals(UserCenterManager.getPtUid());
            reportMenuItem.setVisible(needShowReportMenu);
        }
    }

    /**
     *  js 初始化数据完成后动作
     */
    public void onJsFinished() {
        // Calls the page's reportBtnClick() through the js_prefix format string.
        mWebView.loadUrl(getString(R.string.js_prefix, "reportBtnClick()"));
    }

    /**
     * 获取帖子的作者的uid，作者昵称信息
     */
    public void reportPostInfo(String uid, String authorUid, String nick, String extra, String pid) {
        // Stores the author and report details; reportNick and reportExtra unlock the report menu
        // action.
        this.authorId = authorUid;
        this.reportNick = nick;
        this.reportExtra = extra;
        updateReportMenuVisibility();
    }

    /**
     * Callbacks for the two view options, called from the only-landlord checkbox listener and from
     * toggleInvertedOrder.
     */
    public interface PostDetailMoreActionListener {
        void postOnlyLandlord(boolean isOnlyLandlord);

        void postInvertedCheck(boolean isInverted);
    }

}
