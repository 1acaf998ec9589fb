/*
 * Shows one game's detail page. initData reads the game id and other extras from the launching
 * Intent, initView builds a four-tab ViewPager and a separate attributes fragment, and onStart
 * either lets an access-token exchange reload the detail or calls loadDetail directly. Each load
 * result passes through loadListener, which copies model values into fields, may swap the pager to
 * three tabs, and binds the bottom bar and fragments. RxBus handlers, registered in onCreate and
 * unregistered in onDestroy, plus a login-status observable keep favorite, subscription and
 * download state in step. A live section loads once the app bar offset reaches one exact value.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.BundleUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareItemClickListener;
import com.m4399.gamecenter.plugin.main.helper.CommentJsHelper;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.stat.StatReporter;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.task.TaskFlagProvider;
import com.m4399.gamecenter.plugin.main.manager.user.ExchangeCallback;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.GameState;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.providers.GameDetailInfoProvider;
import com.m4399.gamecenter.plugin.main.providers.GameDynamicProvider;
import com.m4399.gamecenter.plugin.main.providers.LiveListProvider;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameDetailBottomView;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 游戏详情
 */
public class GameDetailActivity extends BaseToolBarActivity implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, TaskFlagProvider {


    /**
     * Keys of the error Bundle built in loadListener.onFailure, which goes to
     * introFragment.setError and to the "tag_game_detail_load_failure" RxBus post.
     */
    public static final String BUNDLE_KEY_GAME_ID = "game_id";
    public static final String BUNDLE_KEY_ERROR_CODE = "error_code";
    public static final String BUNDLE_KEY_ERROR_MSG = "error_message";
    /**
     * TAB_* values are what bindTabs maps the intent's tab extra onto and then passes to
     * setCurrentTab. They are not always pager positions: in the four-tab adapter from initView,
     * strategy sits at position 2, not 1.
     */
    public static final int TAB_INTRO = 0;
    public static final int TAB_STRATEGY = 1;
    public static final int TAB_PLAY = 2;
    public static final int TAB_COMMENT = 3;

    // 添加用户评论
    private String commentJs;
    /**
     * Read from the Intent in initData and handed out only through getInstallTaskFlag, the
     * TaskFlagProvider method.
     */
    private String installTaskFlag;
    private String traceInfo;

    // 游戏包名
    private String packageName = "";

    // 游戏id
    private int gameId;
    // 版块id
    private int forumId;
    // 游戏名称
    private String gameName;
    // 底部游戏讨论，收藏，安装工具栏
    private GameDetailBottomView bottomView;

    /**
     * Copied into the loaded model by applyModelToFields on each successful load.
     */
    private String statFlag;
    // 游戏详情数据提供者
    private GameDetailInfoProvider detailLoader;
    // 用户状态信息数据提供者（收藏等）
    private GameDynamicProvider userStateLoader;

    /**
     * Its adapter may be replaced in bindTabs, so any tab position depends on which adapter is
     * active.
     */
    private ViewPager viewPager;

    private AppBarLayout appBarLayout;
    private SlidingTabLayout tabLayout;
    /**
     * Last known favorite state. It is passed to FavoriteManager on click and set by
     * onFavoriteResult, the login observer and loadFavoriteState.
     */
    private boolean favorite;
    /**
     * Kept in the same order as the active adapter's pages, so onPageSelected can look up a title
     * by position.
     */
    private String[] tabTitles;

    /**
     * Created lazily by loadLiveSection with the gameId at that moment; stays null until the app
     * bar offset check fires.
     */
    private LiveListProvider liveLoader;

    /**
     * These fragments are created once per activity and reused by both the initView and bindTabs
     * adapters; the comment fragment is created anew for each adapter.
     */
    private GameDetailPlayFragment playFragment = new GameDetailPlayFragment();
    private GameDetailIntroFragment introFragment = new GameDetailIntroFragment();
    private GameDetailStrategyFragment strategyFragment = new GameDetailStrategyFragment();
    private GameDetailAttributesFragment attributesFragment = new GameDetailAttributesFragment();

    /**
     * True only when the Intent's "intent.extra.from.key" equals "GameDailyRecViewMore". It
     * collapses the app bar in bindDetailData and is passed to the intro fragment.
     */
    private boolean fromDailyRecViewMore;

    // 游戏评分
    private String fraction;
    // 游戏评论总数
    private String comments;

    /**
     * 获取游戏详情成功/失败回调
     */
    private ILoadPageEventListener loadListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            // Announces the game id being loaded before the request starts.
            RxBus.get().post("tag_game_detail_load_before", gameId);
        }
        @Override
        public void onSuccess() {
            // Runs before the isFinishing check, so the tab layout is rebuilt even if the activity
            // is closing.
            bindTabs();
            // Clears any error Bundle left by an earlier failed load.
            introFragment.setError(null);
            if(isFinishing()) return;
            try {
                // Must come first: it replaces gameId, forumId and packageName with model values,
                // which the favorite-state request below then uses.
                applyModelToFields();

                // With a logged-in user and a known id, the bottom bar is bound later, after
                // favorite state arrives. Otherwise it is bound right away from the detail model
                // alone.
                if (UserCenterManager.isLogin() && gameId != 0) {
                    // 请求收藏状态
                    loadFavoriteState();
                } else {
                    bottomView.bindView(detailLoader.getGameDetailModel());
                }
                fraction = detailLoader.getGameDetailModel().getFraction();
                comments = detailLoader.getGameDetailModel().getComments();
                // Only a positive count adds a number to the title. For example, comments "37"
                // gives "评论(" + formatNumberToMillion(37) + ")".
                if(NumberUtils.toInt(comments)>0){
                    String commentNumStr = NumberFormatUtils.formatNumberToMillion(NumberUtils.toInt(comments));
                    // Index 1 is the comment tab in both the four-tab and three-tab layouts.
                    tabLayout.getTitleView(1).setText("评论(" + commentNumStr + ")");
                }
                attributesFragment.bindView(detailLoader.getGameDetailModel());
                // 绑定数据
                bindDetailData();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject errorJson) {
            // The Bundle carries the game id, HTTP status and response body. The intro fragment
            // uses it as its error state, and other listeners receive it through RxBus.
            Bundle bundle = new Bundle();
            bundle.putInt(BUNDLE_KEY_GAME_ID, gameId);
            bundle.putInt(BUNDLE_KEY_ERROR_CODE, statusCode);
            bundle.putString(BUNDLE_KEY_ERROR_MSG, content);
            introFragment.setError(bundle);
            // 显示错误提示
            ToastUtils.showToast(GameDetailActivity.this, HttpResultTipUtils.getFailureTip(GameDetailActivity.this, e, statusCode, content));
            RxBus.get().post("tag_game_detail_load_failure", bundle);
        }

    };



    /**
     * Maps the raw "com.m4399.gamecenter.tab.current.item" extra to a TAB_* value: 0→TAB_INTRO,
     * 1→TAB_PLAY(2), 2→TAB_COMMENT(3), 3→TAB_STRATEGY(1). Any other value stays at 0. It then may
     * swap to three tabs and selects the tab.
     */
    private void bindTabs() {

        int bundleTabType = (getIntent().getIntExtra("com.m4399.gamecenter.tab.current.item", 0));
        int currentTabType = 0;

        switch (bundleTabType) {
            case 0:
                currentTabType = TAB_INTRO;
                break;
            case 1:
                currentTabType = TAB_PLAY;
                break;
            case 2:
                currentTabType = TAB_COMMENT;
                break;
            case 3:
                currentTabType = TAB_STRATEGY;
                break;
        }

        // This compares the mapped value. When the conditions hold, the
        // four-tab adapter from initView is replaced by three tabs (intro, comment, play) with no
        // strategy tab.
        if (currentTabType != TAB_STRATEGY) {
            // The swap requires that the app was not started by the SDK, both views exist, and the
            // model reports no news tab.
            if (!SdkHelper.isStartBySdk(this) && viewPager != null && tabLayout != null && !detailLoader.getGameDetailModel().isShowNewsTab()) {
                final Fragment[] mFragments = {
                        introFragment,
                        new GameDetailCommentAllFragment(),
                        playFragment
                };
                tabTitles = new String[]{
                        getString(R.string.game_detail_introduction),
                        getString(R.string.game_detail_comment),
                        getString(R.string.game_detail_play)
                };
                TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mFragments, tabTitles);
                viewPager.setAdapter(adapter);
            }
        }
        // Rebinds the tab strip after any adapter swap, so its titles match the pages now in the
        // pager.
        tabLayout.setViewPager(viewPager);
        // The strategy tab keeps the four-tab layout, where it sits at position 2.
        tabLayout.setCurrentTab(currentTabType == TAB_STRATEGY ? 2 : currentTabType);

    }

    /**
     * 载入游戏详情
     */
    void loadDetail() {
        // Loads only when nothing is loaded yet, so onStart running again after a return to the
        // foreground does not refetch.
        if (!detailLoader.isDataLoaded()) {
            detailLoader.loadData(loadListener);
        }
    }

    /**
     * 重新载入
     */
    void reloadDetail() {
        // The live list is refetched with no listener, so its result reaches the intro fragment
        // only through the next bindDetailData.
        if (liveLoader != null) {
            liveLoader.reloadData(null);
        }
        // Clearing the flag first makes isDetailLoaded and onResume treat the detail as not loaded
        // from here on.
        detailLoader.setDataLoaded(false);
        detailLoader.reloadData(loadListener);
    }

    /**
     * 为界面文本区域绑定数据，注意必须已经存在了{@link #detailLoader}对象数据，
     */
    private void bindDetailData() {
        // Expects a finished load: it reads the model unguarded and is reached only from
        // loadListener.onSuccess.
        GameDetailModel model = detailLoader.getGameDetailModel();
        introFragment.setIsFromDailyRecViewMore(fromDailyRecViewMore);
        introFragment.bindView(model);
        if (TextUtils.isEmpty(gameName)) {
            setTitle("游戏详情");
        } else {
            setTitle(gameName);
        }

        // The tracer title includes the id, e.g. gameId 123 gives "游戏详情(123)".
        if(getPageTracer() !=null){
            getPageTracer().onSetActivityTitle("游戏详情(" + gameId + ")");
        }
        removeShareMenuIfUnavailable();
        updateCommentHeader(model);

        if(fromDailyRecViewMore){
            appBarLayout.setExpanded(false);
        }
        // Covers the case where the live list finished before the detail. loadLiveSection's own
        // callback covers the reverse order.
        if (introFragment != null && liveLoader!=null&&liveLoader.isDataLoaded()){
            introFragment.bindSectionLive(liveLoader.getLiveList(),liveLoader.getLiveTabId());
        }
    }

    /**
     * Builds a JavaScript call from the rating and comment count. Empty values become "0":
     * fraction "8.5" with empty comments gives "m_comment.showStar(8.5,0)", which is wrapped by
     * the js_prefix string resource and posted on "tag.comment.update.header".
     */
    private void updateCommentHeader(GameDetailModel model) {
        String fraction = (TextUtils.isEmpty(model.getFraction()) ? "0" : model.getFraction());
        String comment = (TextUtils.isEmpty(model.getComments()) ? "0" : model.getComments());
        String query = "m_comment.showStar(" + fraction + "," + comment + ")";
        String commentJs = getString(R.string.js_prefix, query);
        RxBus.get().post("tag.comment.update.header", commentJs);
    }

    /**
     * 把详情数据中的游戏信息同步到当前页面字段
     */
    private void applyModelToFields() {
        // Writes statFlag into the shared model object and reads identity fields back out of it.
        GameDetailModel model = detailLoader.getGameDetailModel();
        model.setStatFlag(statFlag);
        gameId = model.getAppId();
        forumId = model.getForumID();
        // An empty model name leaves the name from the Intent in place, so the title does not go
        // blank.
        if (!TextUtils.isEmpty(model.getAppName())) {
            gameName = model.getAppName();
        }
        packageName = model.getPackageName();
    }

    /**
     * 移除分享菜单
     */
    private void removeShareMenuIfUnavailable() {
        GameDetailModel model = detailLoader.getGameDetailModel();
        // The share item is dropped for an empty model or for games in the expect or off state.
        // Removal is not undone on a later reload.
        if (model.isEmpty() || model.getState() == GameState.STATE_EXPECT || model.getState() == GameState.STATE_OFF)  {
            getToolBar().getMenu().removeItem(R.id.item_share);
        }
    }

    @Override
    protected String getUmengPageTitle() {
        return "游戏详情";
    }

    @Override
    public String getInstallTaskFlag() {
        return installTaskFlag;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_game_detail;
    }

    /**
     * 底部栏按下相应事件去初始化,收藏/取消收藏，论坛
     */
    private void setBottomViewListeners() {
        // Sends the current state, not the desired one. The new state arrives later through
        // onFavoriteResult, which updates favorite and the bottom bar.
        bottomView.setOnFavoriteClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("app_game_detail_game_favorite",
                        favorite ? "游戏取消收藏" : "游戏添加收藏");
                FavoriteManager.getInstance().setFavorite(GameDetailActivity.this, 0, favorite, gameId);
            }
        });
        bottomView.setOnGameHubClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UMengEventUtils.onEvent("ad_game_details_circle");
                // A positive forum id opens the forum-style hub with quan, forum and game ids.
                // Otherwise the chat-style hub opens with only the game id and name.
                if (forumId > 0) {
                    openHubDetail();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.gamehub.game.id", gameId);
                    bundle.putString("intent.extra.gamehub.name", gameName);
                    RouteManager.getInstance().openGameHubChatStyleDetail(GameDetailActivity.this, bundle);
                }
            }

            private void openHubDetail() {
                Bundle parma = new Bundle();
                parma.putString("intent.extra.gamehub.name", gameName);
                parma.putInt("intent.extra.gamehub.id", detailLoader.getGameDetailModel().getQuanID());
                parma.putInt("intent.extra.gamehub.forums.id", forumId);
                parma.putInt("intent.extra.gamehub.game.id", gameId);
                RouteManager.getInstance().openGameHubDetail(GameDetailActivity.this, parma, false);
            }
        });
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_game_detail;
    }

    /**
     * 菜单点击监听处理
     *
     * @param item 点中的菜单
     * @return true 表示处理了事件，false 表示没有处理
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int menuItem = item.getItemId();
        // Only the share item does anything, yet true is returned for every item, so no click
        // falls through to other handlers.
        switch (menuItem) {
            case R.id.item_share:
                shareGame();
                UMengEventUtils.onEvent("ad_game_details_share");
                break;
        }
        return true;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Uses the Intent's name if present; bindDetailData sets the title again after loading.
        setTitle(TextUtils.isEmpty(gameName) ? getString(R.string.game_detail) : gameName);
        getToolBar().setOnMenuItemClickListener(this);
        getToolBar().setTag(R.id.toolbar_umeng_download_param, getString(R.string.game_detail));
        // The download item's badge is later refreshed by onDownloadChanged through
        // setDownloadingCount.
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected void initData(Intent intent) {
        // When opened from the web and the extra is missing, the "gameId" URI parameter is used
        // instead. For example, no extra plus ?gameId=789 gives 789.
        gameId = intent.getIntExtra("intent.extra.game.id", 0);
        installTaskFlag = intent.getStringExtra("intent.extra.game.task.flag");
        statFlag = intent.getStringExtra("intent.extra.game.statflag");
        traceInfo = intent.getStringExtra("intent.extra.game.traceInfo");
        if (IntentHelper.isStartByWeb(this)) {
            String id = IntentHelper.getUriParams(getIntent()).get("gameId");
            if (gameId == 0 && !TextUtils.isEmpty(id)){
                gameId = NumberUtils.toInt(id);
            }
        }
        packageName = intent.getStringExtra("intent.extra.game.package.name");
        gameName = intent.getStringExtra("intent.extra.game.name");
        forumId = intent.getIntExtra("intent.extra.game.forums.id", 0);

        // 获取要添加的用户评论js
        String userCommentContent = intent.getStringExtra("intent.extra.comment.content");
        int comment = intent.getIntExtra("intent.extra.comment.rating", 0);

        // A script to add the user's comment is prepared only when comment text was passed.
        // Otherwise getCommentJS returns an empty string, never null.
        if (!TextUtils.isEmpty(userCommentContent)) {
            commentJs = CommentJsHelper.createAddCommentJs(comment, userCommentContent, intent.getStringExtra("intent.extra.comment.action.time"));
        } else {
            commentJs = "";
        }
        fromDailyRecViewMore = "GameDailyRecViewMore".equals(intent.getStringExtra("intent.extra.from.key"));
    }


    public String getCommentJS() {
        return commentJs;
    }

    public int getForumId() {
        return forumId;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Titles and fragments share positions 0–3: intro, comment, strategy, play. bindTabs may
        // replace both arrays with a three-entry set.
        tabTitles = new String[]{
                getString(R.string.game_detail_introduction),
                getString(R.string.game_detail_comment),
                getString(R.string.game_detail_strategy),
                getString(R.string.game_detail_play)
        };

        Fragment[] mFragments = {
                introFragment,
                new GameDetailCommentAllFragment(),
                strategyFragment,
                playFragment
        };

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        bottomView = (GameDetailBottomView) findViewById(R.id.game_detail_bottom_view);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), mFragments, tabTitles);
        viewPager.setAdapter(adapter);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);

        int currentTab = (getIntent().getIntExtra("com.m4399.gamecenter.tab.current.item", 0));
        // Compares the raw extra with TAB_PLAY (2). In bindTabs, raw 2 maps to the comment tab, so
        // opening on comments starts with the app bar collapsed.
        boolean isFromCommentToDetailKeyboard = (currentTab == TAB_PLAY);
        if (isFromCommentToDetailKeyboard) {
            appBarLayout.setExpanded(false);
        }

        // attach listener
        setBottomViewListeners();


        // The attributes fragment receives all of the Intent's extras as its arguments.
        startAttributesFragment();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * 把需要沉浸观察者添加的沉浸控件加入
     */
    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Registers the tab strip so shop theme changes restyle it.
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    /**
     * 开启游戏属性Fragment
     */
    private void startAttributesFragment() {
        startFragment(attributesFragment, R.id.fl_game_attrs, getIntent().getExtras());
    }

    /**
     * 收藏结果通知.
     */
    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    @Keep
    public void onFavoriteResult(Bundle bundle) {
        // A nonzero value under "intent.action.share.success" marks a failed favorite change, and
        // the event is ignored.
        int error = bundle.getInt("intent.action.share.success");
        int favoriteGameId = bundle.getInt("intent.extra.favorite.id", 0);
        if(error!=0){
            return;
        }
        // Events for other games are ignored, e.g. a result for id 123 while this page shows 456.
        if(gameId != favoriteGameId){
            return;
        }
        favorite = bundle.getBoolean("intent.extra.is.favorite");
        bottomView.setGameFavoriteState(favorite);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the page opens, even though the comment tab contains
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Builds the provider from gameId, packageName and traceInfo as they stand after
        // super.onCreate returns.
        detailLoader = new GameDetailInfoProvider();
        detailLoader.setGameId(gameId);
        detailLoader.setPackageName(packageName);
        detailLoader.setTraceInfo(traceInfo);

        subscribeLoginStatus();
        // Enables the @Subscribe handlers below until onDestroy unregisters them.
        RxBus.get().register(this);

        UMengEventUtils.onEvent("ad_game_details");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailLoader != null) {
            GameDetailModel model = detailLoader.getGameDetailModel();
            // Rebinds install, download and subscription state on each resume, but only for a
            // loaded, non-empty model.
            if (detailLoader.isDataLoaded() && model != null && !model.isEmpty()) {
                if(bottomView != null){
                    bottomView.bindView(model);
                }
                if (attributesFragment !=null){
                    attributesFragment.bindDownloadStatusView(model);
                }
            }
        }
    }

    /**
     * 订阅用户登录状态通知,收到通知后载入收藏状态等用户相关动态数据
     */
    private void subscribeLoginStatus() {
        // Login events are handled on the main thread. Login fetches favorite state; logout clears
        // favorite and subscription and rebinds the views at once.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean logged) {

                        if (logged) {
                            loadFavoriteState();
                        } else {
                            GameDetailModel model = detailLoader.getGameDetailModel();
                            favorite = false;
                            if (model != null) {
                                model.setSubscribed(false);
                                bottomView.bindView(model);
                                attributesFragment.bindDownloadStatusView(model);
                            }
                        }
                    }
                }));
    }

    /**
     * 载入用户收藏状态等动态数据
     */
    private void loadFavoriteState() {
        // The provider is created once and reused. If it already holds data, the cached favorite
        // and subscription values are applied without a new request.
        if (userStateLoader == null) {
            userStateLoader = new GameDynamicProvider();
        }
        userStateLoader.setGameID(gameId);
        userStateLoader.setPackageName(packageName);
        if (userStateLoader.isDataLoaded()) {
            favorite = userStateLoader.isFavorite();
            updateFavoriteState(favorite, userStateLoader.isSubscribed());
        } else {
            userStateLoader.reloadData(new ILoadPageEventListener() {

                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    favorite = userStateLoader.isFavorite();
                    updateFavoriteState(favorite, userStateLoader.isSubscribed());
                }

                @Override
                public void onFailure(Throwable error, int statusCode, String content, int errorType, JSONObject errorJson) {
                    // On failure the bottom bar is still bound from the detail model, without
                    // favorite data.
                    bottomView.bindView(detailLoader.getGameDetailModel());

                }
            });
        }
    }

    /**
     * 刷新收藏状态,订阅状态
     */
    private void updateFavoriteState(boolean favorite, boolean isSubscribed) {
        // Writes the subscription flag into the shared detail model, so later rebinds in onResume
        // keep it.
        if (bottomView != null) {
            bottomView.setGameFavoriteState(favorite);
            // 更新订阅状态
            GameDetailModel model = detailLoader.getGameDetailModel();
            model.setSubscribed(isSubscribed);
            bottomView.bindView(model);
            attributesFragment.bindDownloadStatusView(model);
        }
    }

    /**
     * 分享游戏
     */
    private void shareGame() {
        // Without share JSON from the detail provider, the click does nothing.
        JSONObject shareContent = detailLoader.getShareJsonObject();
        if (shareContent == null) {
            return;
        }
        final ShareDataModel shareData = new ShareDataModel();
        shareData.parse(shareContent);
        ShareManager.openShareDialog(this, ShareManager.buildShareItemKind("game", shareData.getShareItemKinds()), new ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareType shareType) {
                ShareManager.share(GameDetailActivity.this, shareData, shareType);
            }
        }, "game");
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * 内容是否加载完毕。
     */
    boolean isDetailLoaded() {
        // False before onCreate creates the provider, as well as before the first load finishes.
        return detailLoader != null && detailLoader.isDataLoaded();
    }

    private boolean exchangeTokenAndLoad() {
        ExchangeCallback callback = new ExchangeCallback() {
            @Override
            public void onExchangeBefore() {
            }

            @Override
            public void onExchangeSuccess() {
                // Success and failure do the same thing. They reread the id from the Intent under
                // "game_id" (not initData's key), reload the detail, and load the strategy and
                // play fragments with that id.
                gameId = BundleUtils.getInt(getIntent(), "game_id");
                detailLoader.setGameId(gameId);
                detailLoader.reloadData(loadListener);
                strategyFragment.loadDataAfterExchangeToken(gameId);
                playFragment.loadDataAfterExchangeToken(gameId);
                StatReporter.onEvent("gameInfo", gameId);
            }

            @Override
            public void onExchangeFailure() {
                gameId = BundleUtils.getInt(getIntent(), "game_id");
                detailLoader.setGameId(gameId);
                detailLoader.reloadData(loadListener);
                strategyFragment.loadDataAfterExchangeToken(gameId);
                playFragment.loadDataAfterExchangeToken(gameId);
                StatReporter.onEvent("gameInfo", gameId);
            }
        };

        // The returned boolean decides in onStart whether loadDetail runs directly or the callback
        // above does the loading.
        return UserCenterManager.getInstance().exchangeAccessToken(this,callback);
    }

    public int getGameId(){
        return gameId;
    }

    public String getFraction() {
        return fraction;
    }

    public String getComments() {
        return comments;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start. When no exchange takes over, loadDetail's loaded check prevents
        // repeat fetches.
        if (!exchangeTokenAndLoad()) {
            loadDetail();
        }
    }

    /**
     * 下载状态改变通知,更新工具栏如下载状态等信息改变
     */
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo notifInfo) {
        // The toolbar download count is refreshed for every event, before any of the filters
        // below.
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);

        DownloadModel downloadModel = notifInfo.getDownloadModel();
        if (detailLoader == null || notifInfo == null || downloadModel == null) {
            return;
        }
        String downloadPackageName = downloadModel.getPackageName();
        if (TextUtils.isEmpty(downloadPackageName)) {
            Timber.w("downloadPackageName is empty,app id = " + downloadModel.getId());
            return;
        }
        GameDetailModel model = detailLoader.getGameDetailModel();
        if (model == null) {
            return;
        }
        String modelPackageName = model.getPackageName();
        if (TextUtils.isEmpty(modelPackageName)) {
            Timber.w("game detail model package name is empty,app id = " + model.getAppId());
            return;
        }
        // Only downloads whose non-empty package name matches this game's package pass. Of those,
        // only the Add kind updates the views.
        if (!downloadPackageName.equals(modelPackageName)) {
            return;
        }
        if (notifInfo.getDownloadChangedKind() == DownloadChangedKind.Add) {
            if (bottomView != null) {
                bottomView.onDownloadAdd(detailLoader.getGameDetailModel());
            }
            if (attributesFragment != null) {
                attributesFragment.onDownloadAdd();
            }
        }
    }

    /**
     * 游戏订阅/取消订阅通知
     */
    @Subscribe(tags = {@Tag("intent.action.game.subscribe")})
    @Keep
    public void onReceiveSubscribeResult(Intent intent) {
        // The event must name the loaded model's app id, and the flag defaults to false when
        // absent.
        int subscribeGameId = intent.getIntExtra("intent.extra.game.id", 0);
        if(detailLoader==null||detailLoader.getGameDetailModel()==null){
            return;
        }
        if (subscribeGameId != detailLoader.getGameDetailModel().getAppId()){
            return;
        }
        boolean isSubscribed = intent.getBooleanExtra("intent.extra.is.subscribe.game;", false);
        // Stored in the shared model, so onResume rebinds keep the new state.
        detailLoader.getGameDetailModel().setSubscribed(isSubscribed);
        if (bottomView != null) {
            bottomView.bindView(detailLoader.getGameDetailModel());
        }
        if (attributesFragment != null) {
            attributesFragment.onReceiveSubscribeResult();
        }

    }

    @Override
    public void onDestroy() {
        // The bottom bar's download listener is removed before super.onDestroy. After it, the
        // RxBus registration and app bar listener are removed and the SDK temporary user is
        // cleared.
        if (bottomView != null) {
            bottomView.removeDownloadListener();
        }
        super.onDestroy();
        RxBus.get().unregister(this);
        appBarLayout.removeOnOffsetChangedListener(this);
        UserCenterManager.getInstance().clearSdkTempUser(this);
    }

    @Subscribe(tags = {@Tag("tag.game.detail.switch.to.tab")})
    @Keep
    public void switchToTab(Integer tabIndex) {
        if (tabLayout != null) {
            // The index is a pager position, not a TAB_* value, and is passed straight to the tab
            // strip.
            tabLayout.setCurrentTab(tabIndex);
        }
    }

    @Subscribe(tags = {@Tag("tag.game.detail.comment.success")})
    @Keep
    public void commentSuccess(Bundle bundle){
        // Adds one to the stored count and retitles tab 1. For example, comments "5" shows
        // formatNumberToMillion(6) and stores "6".
        if(NumberUtils.toInt(comments) >=0){
            int currentTotalComment = NumberUtils.toInt(comments) + 1;
            String commentNumStr = NumberFormatUtils.formatNumberToMillion(currentTotalComment);
            tabLayout.getTitleView(1).setText("评论(" + commentNumStr + ")");
            comments = String.valueOf(currentTotalComment);
        }
    }

    private void loadLiveSection(){
       // Only the first call sets the game id; later calls reuse the provider with its original
       // id.
       if (liveLoader == null) {
            liveLoader = new LiveListProvider();
            liveLoader.setGameId(gameId);
        }
        // Once loaded, further offset triggers do nothing.
        if (!liveLoader.isDataLoaded()){
            liveLoader.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    introFragment.bindSectionLive(liveLoader.getLiveList(),liveLoader.getLiveTabId());
                }

                @Override
                public void onFailure(Throwable error, int statusCode, String content, int errorType, JSONObject errorJson) {

                }
            });

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The bounds check keeps a position from outside the current title set from being logged.
        if(tabTitles != null && tabTitles.length>position) {
            UMengEventUtils.onEvent("ad_game_details_tab", tabTitles[position]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Timber.e("verticalOffset....%s,%s",verticalOffset,tabLayout.getTop());
        // Fires only when the tab's top plus the offset is exactly 1. For example, top 600 and
        // offset -599 trigger it, while a scroll that jumps past that value does not.
        if(tabLayout.getTop()+verticalOffset==1){
            loadLiveSection();
        }

    }
}
