/*
 * Hosts the subscribe page, made of two GameHubSubscribeListFragment tabs, with list type 0 for
 * game hubs and 1 for hobby hubs. The tabs sit in a pager without swiping, driven by a
 * SlidingTabLayout. A login event switches to the first tab, and RxBus header-click events switch
 * tabs or open search. The close button posts an event to go back to the home page.
 * setSelectTabIndex and setScrollListener are read in initView, so they only affect the page when
 * called before it.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.stat.CircleStatStructure;
import com.m4399.gamecenter.plugin.main.widget.NoScrollViewPager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 游戏圈-订阅
 */
public class GameHubSubscribeFragment extends BaseFragment implements View.OnClickListener {
    private SlidingTabLayout tabLayout;
    private ScrollListener scrollListener;
    /**
     * Defaults to the first tab and is applied once, at the end of initView.
     */
    private int selectedTabIndex = 0;

    public void setSelectTabIndex(int tabIndex) {
        selectedTabIndex = tabIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is observed on the main thread because the callback changes the tab layout.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        handleLoginStatus(isLogin);
                    }

                    public void handleLoginStatus(Boolean isLogin) {
                        // tabLayout is null before initView, and logout events (false) are
                        // ignored; only a login moves the page back to tab 0.
                        if (tabLayout!=null && isLogin) {
                            tabLayout.setCurrentTab(0);
                        }
                    }
                }));
        // Registered here and unregistered in onDestroy, so onTabSwitch receives events only in
        // between.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_hub_subscribe;
    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        NoScrollViewPager mViewPager = (NoScrollViewPager) mainView.findViewById(R.id.subscribe_viewpager);
        // Swiping is turned off, so pages change only through the tab layout or onTabSwitch.
        mViewPager.setCanScrollble(false);
        tabLayout = (SlidingTabLayout) mainView.findViewById(R.id.tab_indicator);
        GameHubSubscribeListFragment gameHubSubscribeFragment = new GameHubSubscribeListFragment();
        // The listener is handed over when the child is created, so a later setScrollListener call
        // does not reach existing children.
        gameHubSubscribeFragment.setOnScrollChangedListener(scrollListener);
        Bundle bundle = new Bundle();
        // The list type is the only difference between the two children: 0 here, 1 for the hobby
        // tab.
        bundle.putInt("intent.extra.game.hub.list.type", 0);
        gameHubSubscribeFragment.setArguments(bundle);

        GameHubSubscribeListFragment gameHubHobbyFragment = new GameHubSubscribeListFragment();
        gameHubHobbyFragment.setOnScrollChangedListener(scrollListener);
        Bundle argument = new Bundle();
        argument.putInt("intent.extra.game.hub.list.type", 1);
        gameHubHobbyFragment.setArguments(argument);
        Fragment[] fragments = new Fragment[]{gameHubSubscribeFragment, gameHubHobbyFragment};
        // Titles are matched to fragments by array order, so both arrays must keep the same order.
        String[] titles = new String[]{"游戏圈", "兴趣圈"};
        mViewPager.setAdapter(new TabPageIndicatorAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setViewPager(mViewPager);
        mainView.findViewById(R.id.ib_close).setOnClickListener(this);
        // Applied after setViewPager so the tab layout has pages to select.
        tabLayout.setCurrentTab(selectedTabIndex);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Opens the game hub search with no preset.
     */
    private void openSearch() {
        RouteManager.getInstance().openGameHubSearch(getContext(), null);
    }

    @Subscribe(tags = {@Tag("tag.game.hub.subscribe.list.header.click")})
    @Keep
    public void onTabSwitch(Integer position) {
        // Positions 0 and 1 select the matching tab, 2 opens search, and any other value is
        // ignored.
        switch (position) {
            case 0:
                tabLayout.setCurrentTab(0);
                UMengEventUtils.onEvent("ad_circle_rss_page_game_tab_click");
                break;
            case 1:
                tabLayout.setCurrentTab(1);
                UMengEventUtils.onEvent("ad_circle_rss_page_hobby_tab_click");
                break;
            case 2:
                openSearch();
                // The second argument labels the search as opened from the subscribe page.
                UMengEventUtils.onEvent("ad_game_circle_search_btn", "订阅页");
                UmengStructureUtils.commitStat(CircleStatStructure.MANAGE_SEARCH);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                //返回首页
                RxBus.get().post("tag.game.hub.home", "");
                UMengEventUtils.onEvent("ad_circle_navigation_bar_rss");
                break;
        }
    }
}
