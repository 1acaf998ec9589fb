/*
 * Builds the home screen: a toolbar with a search bar plus download and message menu items, and
 * five tabs shown in a SwipeableViewPager with a SlidingTabLayout. The tabs are created one
 * main-thread tick after initView, so viewPager and pagerAdapter are null until then; for this
 * reason selectTab waits and checks the tab count. RxBus events, registered in onCreate and
 * unregistered in onDestroy, update the search hint, the download count and the theme divider.
 * MessageManager streams update the message badge. Slot 3 holds either a live fragment or a
 * special-topics fragment, depending on a config flag.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.special.SpecialFragment;
import com.m4399.gamecenter.plugin.main.helper.ToolbarMenuHelper;
import com.m4399.gamecenter.plugin.main.helper.PopularizeManager;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.util.SessionUtils;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private SlidingTabLayout tabLayout;
    private SwipeableViewPager viewPager;
    /**
     * Created eagerly so showPopularizeFromIntent can reach it even before the tabs are built.
     */
    private RecommendFragment recommendFragment = new RecommendFragment();
    /**
     * Five slots shared by index with fragments; initTabs fills both, and the pager adapter reads
     * both arrays.
     */
    private String[] titles = new String[5];
    private Fragment[] fragments = new Fragment[5];
    private TabPageIndicatorAdapter pagerAdapter;
    private TextView searchHintText;
    private View searchBar;
    private View divisionLine;
    private View searchButton;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables the @Subscribe methods below. It is paired with the unregister call in
        // onDestroy.
        RxBus.get().register(this);
        // Badge updates are observed on the main thread because they modify the toolbar views.
        registerSubscriber(
                MessageManager.getInstance().asUnreadNewCountObserver()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                ToolbarMenuHelper.setMessageCount(getToolBar(), integer);
                            }
                        }));
        // The family message text is ignored and only triggers a recount of unread messages.
        // onBackpressureLatest keeps just the newest pending message when they arrive faster than
        // the main thread consumes them.
        registerSubscriber(
                MessageManager.getInstance()
                        .asFamilyNotifyMsgObserver()
                        .onBackpressureLatest()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String message) {
                                ToolbarMenuHelper.setMessageCount(getToolBar(), MessageManager.getInstance().getUnreadNewMsgCount());
                            }
                        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        tabLayout = (SlidingTabLayout) mainView.findViewById(R.id.tab_indicator);
        divisionLine = mainView.findViewById(R.id.view_division_line);
        // Applies the current theme state to the divider at start; later changes arrive through
        // onSwitchThemeComplete.
        onSwitchThemeComplete(ShopThemeManager.getInstance().isNeedTurnOn());
        // A 1 ms timer on the main thread defers tab and pager setup until after initView returns.
        Subscription mInitFragmentsSubscription = Observable.timer(1, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        initTabs();
                        viewPager = (SwipeableViewPager) mainView.findViewById(R.id.home_viewpager);
                        pagerAdapter = new TabPageIndicatorAdapter(getChildFragmentManager(), fragments, titles);
                        viewPager.setAdapter(pagerAdapter);
                        // With 5 titles the limit is 4, so every tab page stays alive once
                        // created.
                        viewPager.setOffscreenPageLimit(titles.length - 1);
                        viewPager.addOnPageChangeListener(HomeFragment.this);
                        tabLayout.setViewPager(viewPager);
                    }
                });
        registerSubscriber(mInitFragmentsSubscription);
    }

    /**
     * Slots 0, 1, 2 and 4 are fixed. Slot 3 gets its fragment and its title together from the same
     * config check, so the two always match.
     */
    private void initTabs() {
        titles[0] = PluginApplication.getContext().getString(R.string.home_fragment_tuijian);
        titles[1] = PluginApplication.getContext().getString(R.string.home_fragment_fenlei);
        titles[2] = PluginApplication.getContext().getString(R.string.home_fragment_paihang);
        titles[4] = PluginApplication.getContext().getString(R.string.home_fragment_zixun);
        fragments[0] = recommendFragment;
        fragments[1] = new CategoryFragment();
        fragments[2] = new RankFragment();
        fragments[4] = new HeadlineFragment();
        if ((Boolean) Config.getValue(PrefKey.IS_TAB_LIVE_OPEN)) {
            fragments[3] = new LiveFragment();
            titles[3] = PluginApplication.getContext().getString(R.string.home_fragment_live);
        } else {
            fragments[3] = new SpecialFragment();
            titles[3] = PluginApplication.getContext().getString(R.string.home_fragment_zhuanji);
        }
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Only the toolbar is given an explicit skin attribute; the other views are registered
        // with the defaults.
        ShopThemeManager.addSkinViewByFragment(this, getToolBar(), "skin:toolbarBackground_findgame:background");
        ShopThemeManager.addSkinViewByFragment(this, tabLayout);
        ShopThemeManager.addSkinViewByFragment(this, searchBar);
        ShopThemeManager.addSkinViewByFragment(this, searchButton);
        ShopThemeManager.addSkinViewByFragment(this, searchHintText);
    }

    @Override
    protected void initToolBar() {
        super.setupMainToolBar();
        setTitle(getContext().getString(R.string.application_activity_zhaoyouxi));
        getToolBar().setContentInsetsAbsolute(0, 0);
        // Both layouts are inflated into the toolbar itself, which is why the views below are
        // found through getToolBar.
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_home_menu, getToolBar());
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_home_toolbar_search, getToolBar());
        searchHintText = (TextView) getToolBar().findViewById(R.id.search_hint_text);
        searchBar = getToolBar().findViewById(R.id.rl_game_search);
        searchBar.setOnClickListener(this);
        searchButton = searchBar.findViewById(R.id.search_btn);
        // Stores the screen title on the toolbar as the download menu's stat parameter.
        getToolBar().setTag(R.id.toolbar_umeng_download_param, getString(R.string.application_activity_zhaoyouxi));
        ToolbarMenuHelper.setupDownloadMenuItem(getToolBar(), null);
        ToolbarMenuHelper.setupMessageMenuItem(getToolBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMengEventUtils.onEvent("ad_top_msg", "找游戏");
            }
        });
    }

    @Subscribe(tags = {@Tag("tag.game.search.word.hint")})
    @Keep()
    public void setHotSearchKey(String text) {
        // The hint event may arrive before initToolBar has found the text view.
        if (searchHintText != null) {
            searchHintText.setText(text);
        }
    }

    /**
     * Maps a route name to a tab index; for example, "indexNews" gives 4. An empty path does
     * nothing, and any other unknown path selects tab 0. The 500 ms delay gives the deferred tab
     * setup time to finish; if no tabs exist yet, the selection is dropped.
     */
    public void selectTab(String path, Intent intent) {
        int index = 0;
        if (!TextUtils.isEmpty(path)) {
            if ("indexCategory".equals(path)) {
                index = 1;
            } else if ("main".equals(path)) {
                index = 0;
            } else if ("indexNews".equals(path)) {
                index = 4;
            } else if ("indexRank".equals(path)) {
                index = 2;
            } else if ("indexThree".equals(path)) {
                index = 3;
            } else if ("indexRecommend".equals(path)) {
                index = 0;
                // Only the recommend route also shows a promotion, using the game id carried in
                // the intent.
                showPopularizeFromIntent(intent);
            }
            final int selectIndex = index;
            Subscription selectTabSubscription = Observable.just(selectIndex)
                    .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer position) {
                            if (tabLayout != null && tabLayout.getTabCount() > 0) {
                                tabLayout.setCurrentTab(position);
                            }
                        }
                    });
            registerSubscriber(selectTabSubscription);
        }
    }

    private void showPopularizeFromIntent(Intent intent) {
        int gameId = PopularizeManager.getGameIdByIntent(intent);
        // Only positive game ids trigger the promotion view.
        if (gameId > 0) {
            recommendFragment.showPopularizeView(gameId);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        // Broadcasts the new index before logging. Position 3 logs the album event whichever
        // fragment fills that slot.
        RxBus.get().post("tag.home.tab.change", position);
        if (position == 0) {
            UMengEventUtils.onEvent("ad_games_recommend_page");
        } else if (position == 1) {
            UMengEventUtils.onEvent("ad_games_category_page");
        } else if (position == 2) {
            UMengEventUtils.onEvent("ad_games_rank_page");
        } else if (position == 3) {
            UMengEventUtils.onEvent("ad_games_album_page");
        } else if (position == 4) {
            UMengEventUtils.onEvent("ad_games_news_page");
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo data) {
        // Download changes and upgrade changes both refresh the same download count badge.
        ToolbarMenuHelper.setDownloadingCount(getToolBar());
    }

    @Subscribe(tags = {@Tag("tag.game.upgrade.changed")})
    public void onNotifUpgradeChanged(Boolean ignore) {
        ToolbarMenuHelper.setDownloadingCount(getToolBar());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_game_search) {
            Bundle bundle = new Bundle();
            // Passes the current hint, trimmed, to the search screen. A new session id is
            // generated before the search screen opens.
            bundle.putString("intent.extra.search.hint", searchHintText.getText().toString().trim());
            UMengEventUtils.onEvent("ad_top_search_game", "找游戏");
            SessionUtils.generateSessionId();
            RouteManager.getInstance().openSearchGame(getContext(), bundle);
        }
    }

    @Subscribe(tags = {@Tag("tag_switch_theme_complete")})
    @Keep()
    public void onSwitchThemeComplete(Boolean isSkinEnabled) {
        if (divisionLine != null) {
            // The divider is hidden while a skin is enabled and shown otherwise. The null check
            // covers events that arrive before initView.
            divisionLine.setVisibility(isSkinEnabled ? View.GONE : View.VISIBLE);
        }
    }
}
