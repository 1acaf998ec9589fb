/*
 * Shows a game hub detail page in forum style. It loads hub data through a ForumDetailProvider,
 * then puts either a tabbed or a list child fragment into a container and gives that child the
 * same provider and hub ids. Loading can wait for an access-token exchange; the ids are then read
 * again from the activity intent and the request parameters are rebuilt. The loaded header model
 * drives the toolbar menu, a one-time "back to top" hint bar and a floating post button. RxBus
 * events for subscribing, posting, login and toolbar refresh update the cached model and notify
 * the child through GameHubDetailForumStyleChild. The child reports its scroll state back through
 * onTitleChange, which switches the toolbar title.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.BundleUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ForumDetailProvider;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.gamehub.GameHubSubscribeHelper;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.StatReporter;
import com.m4399.gamecenter.plugin.main.manager.user.ExchangeCallback;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailAllPostsModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailTabModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHeaderInfoModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.gamecenter.plugin.main.views.gamehub.TitleChangeListener;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.controllers.OnDoubleClickListener;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 游戏圈详情界面(论坛样式)
 */

public class GameHubDetailForumStyleFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener, TitleChangeListener {

    /**
     * Cached preference for the back-to-top hint. It is set to false, along with the stored
     * preference, after the hint bar has been slid in and then out, so later scrolls no longer
     * bring it up.
     */
    private boolean showNavToTop;
    /**
     * Title put back on the main toolbar when the hint bar slides out. onTitleChange and
     * dismissNavigationToTop keep it up to date.
     */
    private String toolbarTitle;


    /**
     * Shared with the child fragment, which reads the loaded detail model from it. It is created
     * in onCreate and configured by setRequestParams.
     */
    private ForumDetailProvider dataProvider;

    /**
     * Hub, forum and game ids. initData reads them from the launch bundle and initFromIntent reads
     * them from the intent after a token exchange. They go into the request and to the child
     * through setGameHubInfo.
     */
    protected int mGameHubId;
    protected int mForumId;
    private int gameId;

    /**
     * Current child page. It stays null until the first onDataSetChanged reaches
     * showForumFragment. After that it is updated in place unless a rebuild is needed.
     */
    private GameHubDetailForumStyleChild subFragment;

    /**
     * 帖子/主贴中的游戏名
     */
    private String gameHubName;

    /**
     * 论坛类型
     */
    protected int gameHubCategoryType;

    /**
     * Looked up in initView. It is null-checked before the entry animation in case the layout has
     * no such view.
     */
    private FloatingActionButton addTopicButton;

    /**
     * Last value passed to showNavigationToTopOrNot, recorded only while showNavToTop is true.
     * onTitleChange reads it to decide whether to slide the hint bar in.
     */
    private boolean isNavToTopShown;
    /**
     * True only while the hint bar is sliding out. It stops a second slide-out from starting while
     * one is running.
     */
    private boolean isNavToTopAnimating;

    /**
     * Model cached on each onDataSetChanged and null before the first load. The menu, talent and
     * subscribe handlers check it before use.
     */
    private GameHubDetailAllPostsModel detailDataModel;

    /**
     * Tab count from the previous load. It starts at 0, so the first load never sets the rebuild
     * flag, but subFragment is still null then and a child is created anyway.
     */
    private int tabCount = 0;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_gamehub_detail_forum_style;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is built here so that getPageDataProvider and setRequestParams have an
        // object to work on.
        dataProvider = new ForumDetailProvider();
        // Applies whatever ids the fields hold at this point. initFromIntent applies them again
        // after reading the intent.
        setRequestParams();
        // Needed for the @Subscribe handlers below to receive events. onDestroy unregisters it.
        RxBus.get().register(this);
        // Keeps the message menu badge in step with the unread count. Updates are delivered on the
        // main thread because they touch the toolbar.
        registerSubscriber(MessageManager.getInstance().asUnreadNewCountObserver().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer messageCount) {
                MenuItemHelper.setMessageCount(getToolBar(), R.id.item_message, messageCount);
            }
        }));
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        // Before the first data set there is no child yet, so login changes are
                        // only reflected later, when the child is built from fresh data.
                        if(subFragment != null) {
                            // 通知子页面刷新UI
                            subFragment.onUserStatusChanged(isLogin, null);
                        }
                    }
                }));

        UMengEventUtils.onEvent("ad_circle_open");
    }

    /**
     * 需要兑换token时，等兑换结束后再初始化，否则直接加载数据
     */
    @Override
    protected void onLoadData() {
        // The intent is captured now because the exchange callback runs later.
        final Intent intent = getActivity().getIntent();
        // exchangeAccessToken returns whether an exchange has started. If it has, loading is
        // deferred to the callback, which calls initFromIntent on both success and failure, so the
        // page loads either way.
        boolean isExchanging = UserCenterManager.getInstance().exchangeAccessToken(getActivity(), new ExchangeCallback() {
            @Override
            public void onExchangeBefore() {

            }

            @Override
            public void onExchangeSuccess() {
                initFromIntent(intent);
            }

            @Override
            public void onExchangeFailure() {
                initFromIntent(intent);
            }
        });
        // No exchange needed: load immediately with the ids set up by initData.
        if (!isExchanging) {
            super.onLoadData();
        }
    }

    /**
     * Overwrites the three ids from the intent's plain keys. It pushes them into the provider
     * before super.onLoadData, because the request is built from the provider's parameters. It
     * then records entry statistics with the game id.
     */
    private void initFromIntent(Intent intent){
        mForumId = BundleUtils.getInt(intent, "forums_id");
        gameId = BundleUtils.getInt(intent, "game_id");
        mGameHubId = BundleUtils.getInt(intent, "circle_id");
        setRequestParams();
        super.onLoadData();

        UMengEventUtils.onEvent("sdk_in_game_circle");
        StatReporter.onEvent("quanInfo",gameId);
    }

    /**
     * 移除订阅广播
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    /**
     * Only the forum and hub ids vary. Kind 0, preview 1, order "lp" and an empty type are fixed
     * for every request.
     */
    private void setRequestParams(){
        dataProvider.setForumsId(mForumId);
        dataProvider.setKindId(0);
        dataProvider.setPreview(1);
        dataProvider.setOrd("lp");
        dataProvider.setType("");
        dataProvider.setHubId(mGameHubId);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The bundle passed in is read as the launch arguments. Missing ints fall back to 0.
        Bundle data = savedInstanceState;

        mGameHubId = data.getInt("intent.extra.gamehub.id", 0);
        mForumId = data.getInt("intent.extra.gamehub.forums.id", 0);
        gameId = data.getInt("intent.extra.gamehub.game.id", 0);
        gameHubName = data.getString("intent.extra.gamehub.name");
        // The name defaults to empty so that onDataSetChanged can fill it from the loaded header
        // title.
        if (gameHubName == null) {
            gameHubName = "";
        }

        // When started from a web link, the forum id comes from the URI's "id" parameter.
        // Integer.valueOf needs that parameter to be numeric. An SDK launch instead uses the
        // "forums_id" key.
        if (IntentHelper.isStartByWeb(getContext().getIntent())) {
            mForumId = Integer.valueOf(IntentHelper.getUriParams(getActivity().getIntent()).get("id"));
        } else if (SdkHelper.isStartBySdk(getActivity())) {
            mForumId = data.getInt("forums_id", 0);
        }

        // The cast assumes the preference holds a Boolean.
        showNavToTop = (Boolean) Config.getValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        toolbarTitle = getString(R.string.gamehub_detail_title);
        getToolBar().setTitle(toolbarTitle);
        getToolBar().setOnMenuItemClickListener(this);
        // The exit and talent items start hidden. refreshToolBarMenu shows them once the header
        // model tells whether the user has joined and has master rights.
        getToolBar().getMenu().findItem(R.id.m4399_menu_gamehub_detail_exit_gamehub).setVisible(false);
        getToolBar().getMenu().findItem(R.id.m4399_menu_gamehub_detail_talent).setVisible(false);
        MenuItemHelper.setupMessageMenuItem(getToolBar(), R.id.item_message, "ad_top_circle_msg_inbox");
        // Double-tapping the toolbar scrolls the current page to the top. This only works when
        // that page is a PullToRefreshRecyclerFragment; other page types ignore it.
        getToolBar().setOnClickListener(new OnDoubleClickListener() {
            @Override
            protected void onDoubleClick(View v) {
                if (getContext().getCurrentFragment() != null && getContext().getCurrentFragment() instanceof PullToRefreshRecyclerFragment) {
                    ((PullToRefreshRecyclerFragment) getContext().getCurrentFragment()).scrollToTop();
                }
            }
        });
        getToolBar().setOverflowIcon(getResources().getDrawable(R.mipmap.m4399_png_toolbar_over_flow_icon));
    }

    /**
     * 回到顶部的切换
     * @param isShow
     */
    public void showNavigationToTopOrNot(boolean isShow) {
        // Does nothing unless the hint is still enabled. It slides the bar in only when it is
        // gone, and slides it out only when it is visible and not already sliding out, so repeated
        // calls while scrolling do not stack animations.
        if(showNavToTop) {
            isNavToTopShown = isShow;
            if(isNavToTopShown) {
                // 隐藏标题 toolbar
                if(getMiddleToolBar().getVisibility() == View.GONE) {
                    getToolBar().setTitle(null);
                    setToolBarMiddleTitle(getString(R.string.title_zone_to_top));
                    animateMiddleToolBar(false);
                }
            }else {
                // 显示标题
                if(getMiddleToolBar().getVisibility() == View.VISIBLE && !isNavToTopAnimating) {
                    animateMiddleToolBar(true);
                }
            }
        }
    }

    /**
     * Hides the hint for good. It resets the stored title to the default first, so the slide-out's
     * end handler restores the default title rather than the hub name.
     */
    public void dismissNavigationToTop() {
        if(getMiddleToolBar() != null && getMiddleToolBar().getVisibility() == View.VISIBLE) {
            toolbarTitle = getString(R.string.gamehub_detail_title);
            animateMiddleToolBar(true);
            showNavToTop = false;
            Config.setValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP, false);
        }
    }

    /**
     * 回到顶部切换
     * @param isShow
     */
    private void animateMiddleToolBar(boolean isShow) {
        // Distance the hint bar travels. For example, a 168 px toolbar and a 56 px hint bar give
        // 112, so sliding in goes from -112 to 0 and sliding out from 0 to -112.
        int height = getToolBar().getMeasuredHeight() - getMiddleToolBar().getMeasuredHeight();
        final boolean show = isShow;

        TranslateAnimation translate;
        // isShow refers to the normal title. True slides the hint bar up out of view; false slides
        // it down into view.
        if (show) {
            translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, -height);
        } else {
            translate = new TranslateAnimation(0.0f, 0.0f, -height, 0.0f);
        }
        final Animation animation = translate;
        animation.setDuration(1000);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Only the slide-out sets the flag. A slide-in never blocks a later slide-out.
                if(show) {
                    isNavToTopAnimating = true;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(show) {
                    // The toolbar title and middle title are swapped back only after the slide-out
                    // finishes, so the hint text stays visible while it moves.
                    getToolBar().setTitle(toolbarTitle);
                    setToolBarMiddleTitle(null);
                    isNavToTopAnimating = false;
                }else {
                    // After a slide-in, the hint stays for 2000 ms, roughly 3 s including the 1 s
                    // slide. If it is still visible then, it is slid out unless already moving,
                    // and the preference is turned off so it does not come back.
                    PluginUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getMiddleToolBar().getVisibility() == View.VISIBLE) {
                                if(!isNavToTopAnimating) {
                                    animateMiddleToolBar(true);
                                }
                                showNavToTop = false;
                                Config.setValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP, false);
                            }
                        }
                    },2000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        getMiddleToolBar().startAnimation(animation);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Both items only start work. The method returns false in every case, so the click is not
        // reported as consumed.
        switch (item.getItemId()) {
            case R.id.m4399_menu_gamehub_detail_exit_gamehub:
                unsubscribe();
                break;
            case R.id.m4399_menu_gamehub_detail_talent:
                intoTalent();
                break;
        }
        return false;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The post button's entry animation is started once the view exists.
        animateAddTopicButton();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateAddTopicButton() {
        if (addTopicButton != null) {
            // Hidden first so the button does not show at full size during the 1000 ms delay
            // before the scale-up.
            addTopicButton.setVisibility(View.GONE);

            // Three steps played in sequence: 0 to 1.1 over 160 ms, 1.1 to 0.95 over 120 ms, then
            // 0.95 to 1 over 80 ms. This is a 360 ms pop with overshoot that ends at normal size.
            ValueAnimator animUp = ValueAnimator.ofFloat(0.0f, 1.1f);
            animUp.setDuration(160);
            animUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    addTopicButton.setScaleX(value);
                    addTopicButton.setScaleY(value);
                }
            });
            ValueAnimator animDown = ValueAnimator.ofFloat(1.1f, 0.95f);
            animDown.setDuration(120);
            animDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    addTopicButton.setScaleX(value);
                    addTopicButton.setScaleY(value);
                }
            });
            ValueAnimator animFinal = ValueAnimator.ofFloat(0.95f, 1f);
            animFinal.setDuration(80);
            animFinal.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    addTopicButton.setScaleX(value);
                    addTopicButton.setScaleY(value);
                }
            });
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animUp, animDown, animFinal);

            // The button is shown and the animation started 1000 ms after view creation, on the
            // thread that created the Handler.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addTopicButton.setVisibility(View.VISIBLE);
                    animatorSet.start();
                }
            }, 1000);
        }
    }

    private void setAddTopicClickListener() {
        addTopicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the posting permission from the loaded header config, so it depends on
                // data having loaded. If posting is allowed, the configured kind id and name are
                // passed to the publish page; otherwise only a toast is shown.
                if (dataProvider.getDetailDataModel().getGameHubHeaderInfoModel().getConfig().getPostThread()) {
                    UMengEventUtils.onEvent("ad_circle_details_input");

                    String kindId = dataProvider.getDetailDataModel().getGameHubHeaderInfoModel().getConfig().getPostKindId();
                    String kindName = dataProvider.getDetailDataModel().getGameHubHeaderInfoModel().getConfig().getPostKindName();
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.gamehub.id", mGameHubId);
                    bundle.putInt("intent.extra.game.forums.id", mForumId);
                    bundle.putString("intent.extra.gamehub.kind.id", kindId);
                    bundle.putString("intent.extra.gamehub.kind.name", kindName);

                    RouteManager.getInstance().openGameHubPostPublish(getActivity(), bundle);
                } else {
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.gamehub_detail_forum_style_no_support_topic_add));
                }
            }
        });
    }


    @Override
    protected void onDataSetChanged() {
        // The model is cached so that the menu, talent and subscribe handlers can reach it without
        // going back to the provider.
        detailDataModel = dataProvider.getDetailDataModel();
        // A name passed at launch wins. The header title is used only when none was given.
        if(TextUtils.isEmpty(gameHubName)) {
            if(detailDataModel != null && !TextUtils.isEmpty(detailDataModel.getGameHubHeaderInfoModel().getTitle()))
                gameHubName = detailDataModel.getGameHubHeaderInfoModel().getTitle();
        }
        gameHubCategoryType = detailDataModel.getGameHubHeaderInfoModel().getGameHubType();
        if (detailDataModel != null && detailDataModel.getGameHubHeaderInfoModel() != null && detailDataModel.getGameHubHeaderInfoModel().getTabs() != null) {
            // The child type depends on whether there is more than one tab, so the child is
            // rebuilt only when the count crosses between 1 and more than 1.
            boolean needRebuildFragment = false;
            int preTabCount = tabCount;
            tabCount = detailDataModel.getGameHubHeaderInfoModel().getTabs().size();
            // For example, 1 to 3 tabs or 3 to 1 rebuilds. 3 to 5 reuses the child. A first load
            // from 0 does not set the flag, but a child is still created because none exists yet.
            if ((preTabCount == 1 && tabCount > 1) || (preTabCount > 1 && tabCount ==1)) {
                needRebuildFragment = true;
            }
            showForumFragment(detailDataModel.getGameHubHeaderInfoModel().getTabs().size() > 1, needRebuildFragment);
        }
        // Runs whether or not tabs were present, so menu visibility follows each new data set.
        refreshToolBarMenu();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_detail_forum_style;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        addTopicButton = (FloatingActionButton) mainView.findViewById(R.id.float_btn_add_topic);
        setAddTopicClickListener();
    }

    /**
     * 根据传入的服务器参数中配置的菜单展示情况进行组装
     *
     * @param isTabShow
     */
    private void showForumFragment(boolean isTabShow, boolean needRebuild) {
        BaseActivity mActivity = (BaseActivity)getActivity();

        // Without an activity nothing is built. The next data set tries again.
        if (mActivity != null) {
            // 存在子Fragment，且不需要重新构建
            if (subFragment != null && !needRebuild) {
                // Reuse path: the existing child gets the current provider, listener and ids, and
                // is told to redraw from the new data.
                subFragment.setDataProvider(dataProvider);
                subFragment.setOnTitleChangeListener(this);
                subFragment.setGameHubInfo(mGameHubId, mForumId, gameId, gameHubName);
                subFragment.notifyUIUpdateWhenDataSetChanged();
            } else {
                boolean hasSpecialTab = false;
                // Tab type 4 marks the special tab that forces the tabbed child. The loop only
                // records whether any tab has it.
                for (GameHubDetailTabModel tabModel : detailDataModel.getGameHubHeaderInfoModel().getTabs()) {
                    if (tabModel.getTabType() == 4) {
                        hasSpecialTab = true;
                    }
                }

                // With several tabs, the tabbed child is used when the category type is 0 or the
                // special tab is present; otherwise the list child is used. For example, category
                // 1 with three ordinary tabs gives the list child. A single tab always gives the
                // list child.
                if (isTabShow) {
                    if (gameHubCategoryType == 0 || hasSpecialTab) {
                        subFragment = new GameHubDetailForumStyleTabFragment();
                    } else {
                        subFragment = new GameHubDetailForumStyleListFragment();
                    }
                } else {
                    subFragment = new GameHubDetailForumStyleListFragment();
                }
                subFragment.setDataProvider(dataProvider);
                subFragment.setOnTitleChangeListener(this);
                subFragment.setGameHubInfo(mGameHubId, mForumId, gameId, gameHubName);
                // The child is set up before it is added, so it already has its provider and ids
                // when it attaches.
                addSubFragment((BaseFragment) subFragment, R.id.fragment_container, null, null);
            }
        }
    }

    /**
     * 进入达人选页面
     */
    public void intoTalent() {
        // The statistics event is sent only for category type 1.
        if(gameHubCategoryType == 1) {
            UMengEventUtils.onEvent("ad_circle_details_talent");
        }

        // Joined defaults to false when the model or header is not loaded yet.
        boolean isJoined = false;
        if (detailDataModel != null && detailDataModel.getGameHubHeaderInfoModel() != null) {
            isJoined = detailDataModel.getGameHubHeaderInfoModel().isSubscribed();
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.gamehub.isjoined", isJoined);
        bundle.putInt("intent.extra.gamehub.forums.id", mForumId);
        bundle.putInt("intent.extra.gamehub,forumtype", gameHubCategoryType);
        RouteManager.getInstance().openGameHubTalent(getActivity(), bundle);
    }

    /**
     * 退出游戏圈
     */
    public void unsubscribe() {
        // Without network only an error toast is shown. Otherwise the unsubscribe request uses the
        // header's quan id.
        if (!NetworkStatusManager.checkIsAvalible()) {
            ToastUtils.showToast(getContext(), R.string.network_error);
        } else {
            if(gameHubCategoryType == 1) {
                UMengEventUtils.onEvent("ad_circle_details_exit");
            }
            int forumId = dataProvider.getDetailDataModel().getGameHubHeaderInfoModel().getQuanID();
            GameHubSubscribeHelper.forumSubscribe(getActivity(), String.valueOf(forumId), false);
            // The unsubscribe toast is shown as soon as the request is sent. onSubscribeResult
            // handles a failure that is reported later.
            ToastUtils.showToast(getActivity(), getString(R.string.gamehub_unsubscribe));
        }
    }

    /**
     * Leaves the menu unchanged until a header model exists. Talent visibility comes from the
     * header config's master-hall flag.
     */
    private void refreshToolBarMenu() {
        if (detailDataModel == null || detailDataModel.getGameHubHeaderInfoModel() == null) {
            return;
        }
        boolean isJoined = detailDataModel.getGameHubHeaderInfoModel().isSubscribed();
        updateToolBarMenu(isJoined, detailDataModel.getGameHubHeaderInfoModel().getConfig().getIsMasterHall());
    }

    /**
     * The exit item is visible exactly when the user has joined, and the talent item exactly when
     * isMaster is true. Both branches of each test set the same visibility.
     */
    private void updateToolBarMenu(boolean isJoined, boolean isMaster) {
        if (getToolBar().getMenu() != null) {
            if (isJoined) {
                getToolBar().getMenu().findItem(R.id.m4399_menu_gamehub_detail_exit_gamehub).setVisible(true);
            } else {
                getToolBar().getMenu().findItem(R.id.m4399_menu_gamehub_detail_exit_gamehub).setVisible(false);
            }
            if (isMaster) {
                getToolBar().getMenu().findItem(R.id.m4399_menu_gamehub_detail_talent).setVisible(isMaster);
            } else {
                getToolBar().getMenu().findItem(R.id.m4399_menu_gamehub_detail_talent).setVisible(isMaster);
            }
        }
    }


    @Override
    public void onTitleChange(boolean isTop) {
        // In hint mode, the bar is slid in only if the hint was requested and the bar is currently
        // gone. Otherwise the title switches between the default text at the top and the hub name
        // when scrolled.
        if(showNavToTop) {
            // 需要显示回到顶部，且标题栏处于隐藏的状态下，才展示回到顶部的UI
            if(isNavToTopShown && getMiddleToolBar().getVisibility() == View.GONE) {
                getToolBar().setTitle(null);
                setToolBarMiddleTitle(getString(R.string.title_zone_to_top));
                animateMiddleToolBar(false);
            }
        }else {
            if(getToolBar() != null && getContext() != null) {
                // The title is set twice. The second call runs only while the fragment is added.
                String tvTitle = isTop ? getContext().getResources().getString(R.string.gamehub_detail_title) : gameHubName;
                getToolBar().setTitle(tvTitle);
            }
            if(isAdded())
                getToolBar().setTitle(isTop ? getString(R.string.gamehub_detail_title) : gameHubName);
            // The current title is kept so the end of the slide-out in animateMiddleToolBar
            // restores it.
            toolbarTitle = getToolBar().getTitle().toString();
        }
    }


    /**
     * 通知子Fragment，发帖成功
     * @param topicId topicId
     */
    @Subscribe(tags = {@Tag("tag.gamehub.post.publish.success")})
    @Keep
    public void onPostPublishSuccess(String topicId) {
        // Only the tabbed child has a home tab to return to after posting, so the list child is
        // left alone.
        if (subFragment != null && subFragment instanceof GameHubDetailForumStyleTabFragment) {
            subFragment.switchToHomeTab();
        }
    }

    /**
     * 订阅游戏圈
     */
    @Subscribe(tags = {@Tag("tag.game.hub.subscribe.opt")})
    @Keep
    public void onSubscribeOpt(Boolean isSubscribe) {
        // Updates the cached header optimistically. It flips the subscribed flag, adjusts the
        // count by one, shows a toast and refreshes the menu and child header without waiting for
        // the server.
        if(getActivity() != null && detailDataModel != null) {
            updateSubscribeState(isSubscribe);
            int txtId = isSubscribe ? R.string.gamehub_subscribe_success : R.string.gamehub_unsubscribe;
            ToastUtils.showToast(getActivity(), getActivity().getString(txtId));
            // The new state is passed as the success flag, so a subscribe asks the child to
            // refresh its header without the menu and an unsubscribe asks for it with the menu.
            refreshAfterSubscribe(isSubscribe);
        }
    }

    /**
     * 重新设置toolbar
     * @param account
     */
    @Subscribe(tags = {@Tag("tag.game.hub.login")})
    @Keep
    public void userChanger(String account) {
        refreshToolBarMenu();
    }

    /**
     * 刷新toolbar
     * @param bundle
     */
    @Subscribe(tags = {@Tag("tag.game.hub.detail.refresh.toolbar")})
    @Keep
    public void refreshToolBarView(Bundle bundle) {
        // Each missing flag counts as false, which hides that menu item.
        updateToolBarMenu(bundle.getBoolean("intent.extra.game.hub.detail.show.exit.hub", false),
                bundle.getBoolean("intent.extra.game.hub.detail.show.talent", false));
    }

    /**
     * 订阅游戏圈结果
     * @param bundle
     */
    @Subscribe(tags = {@Tag("tag.game.hub.subscribe.result")})
    @Keep
    public void onSubscribeResult(Bundle bundle) {
        // Only failures change anything. The earlier optimistic change is undone and a failure
        // toast is shown. For example, a failed subscribe moves a count of 11 back to 10 and
        // clears the flag.
        if(getActivity() != null) {
            boolean isSubscribe = bundle.getBoolean("intent.extra.gamehub.subscribe");
            boolean isSuccess = bundle.getBoolean("intent.extra.gamehub.subscribe.success");
            if(!isSuccess) {
                updateSubscribeState(!isSubscribe);
                int txtId = isSubscribe ? R.string.gamehub_subscribe_failed : R.string.gamehub_unsubscribe_failed;
                ToastUtils.showToast(getActivity(), getActivity().getString(txtId));
                // Passing false makes the child refresh its header with the menu as well.
                refreshAfterSubscribe(false);
            }
        }
    }

    /**
     * Keeps the subscribed flag and the count consistent. Subscribing adds one and unsubscribing
     * subtracts one. Nothing is done when the model or header is missing.
     */
    private void updateSubscribeState(boolean isSubscribe) {
        if(detailDataModel != null) {
            GameHubHeaderInfoModel headerInfoModel = detailDataModel.getGameHubHeaderInfoModel();
            if(headerInfoModel != null) {
                headerInfoModel.setSubscribed(isSubscribe);
                headerInfoModel.setSubscribeNum(isSubscribe ? headerInfoModel.getSubscribeNum() + 1 : headerInfoModel.getSubscribeNum() - 1);
            }
        }
    }

    /**
     * 订阅后刷新页面
     * @param success
     */
    private void refreshAfterSubscribe(boolean success) {
        // The toolbar menu is refreshed before the child, so both read the same cached state. The
        // child's refresh flag is the inverse of the success value passed in.
        refreshToolBarMenu();
        // 通知子页面刷新UI
        if (subFragment != null) {
            // 通知子页面刷新
            subFragment.refreshHeaderView(!success);
        }
    }

    /**
     * Contract between this fragment and its tabbed or list child. The parent passes in the
     * provider, ids and a title listener, then calls the notify, tab-switch, header-refresh and
     * login hooks as data and events arrive.
     */
    public interface GameHubDetailForumStyleChild {

        /**
         * 设置数据源
         * @param dataProvider
         */
        void setDataProvider(ForumDetailProvider dataProvider);

        /**
         * 设置子Fragment获取父fragment的相关参数
         * @param gameHubId
         * @param forumId
         * @param gameId
         * @param gameHubName
         */
        void setGameHubInfo(int gameHubId, int forumId, int gameId, String gameHubName);

        /**
         * 设置回调,用来传递toolbar状态
         * @param listener
         */
        void setOnTitleChangeListener(TitleChangeListener listener);

        /**
         * 数据设置完毕后,通知UI
         */
        void notifyUIUpdateWhenDataSetChanged();

        /**
         * 切换到首页Tab
         */
        void switchToHomeTab();

        /**
         * 刷新子Fragment的HeaderView中Header相关数据
         * @param isRefreshMenu
         */
        void refreshHeaderView(boolean isRefreshMenu);

        /**
         * 通知子页面刷新UI
         * @param isLogin
         */
        void onUserStatusChanged(boolean isLogin, Throwable e);
    }
}
