/*
 * Top-level ranking screen with two tabs, anchors and contributors. initView creates two
 * LiveRankCategoryFragment pages typed 1 and 2, gives them with their titles to a ViewPager, and
 * links a sliding tab bar to the pager. The toolbar menu opens an assistant page with extras that
 * name the origin. The tab bar is registered for skin theming, and page selections are logged by
 * title. The fragment stays registered with RxBus from onCreate until onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

/**
 * @description 直播榜单展示
 * */
public class LiveRankFragment extends BaseFragment implements ViewPager.OnPageChangeListener ,Toolbar.OnMenuItemClickListener {
    private SlidingTabLayout tabLayout;
    private SwipeableViewPager viewPager;
    private TabPageIndicatorAdapter pagerAdapter;
    /**
     * Parallel arrays: titles[i] labels fragments[i]. createTabs fills both before the adapter
     * reads them.
     */
    private String[] titles = new String[2];
    private LiveRankCategoryFragment[] fragments=new LiveRankCategoryFragment[2];

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.live_rank_anchor_rank_title);
        getToolBar().setOnMenuItemClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the bus drops its reference when the
        // fragment goes away.
        RxBus.get().register(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_live_rank;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_live_rank;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        tabLayout = (SlidingTabLayout) mainView.findViewById(R.id.tab_indicator);
        createTabs();
        viewPager = (SwipeableViewPager) mainView.findViewById(R.id.home_viewpager);
        pagerAdapter = new TabPageIndicatorAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(titles.length-1);
        // Called last, once the pager has its adapter, because the tab bar builds its tabs from
        // the pager.
        tabLayout.setViewPager(viewPager);
    }

    private void createTabs() {
        titles[0] = getString(R.string.live_rank_anchor_title);
        titles[1] = getString(R.string.live_rank_contributation_title);
        fragments[0] = new LiveRankCategoryFragment();
        // Types 1 and 2 pass through each category page to its detail pages, where 1 selects
        // anchor behaviour and 2 contributor behaviour on click.
        fragments[0].setType(1);
        fragments[1]=new LiveRankCategoryFragment();
        fragments[1].setType(2);

    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.getInstance();
        // Registers tabLayout, which stays null until initView has run.
        ShopThemeManager.addSkinViewByFragment(this, tabLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_live_rank:
                Bundle bundle=new Bundle();
                bundle.putString("intent.extra.from.key","others");
                bundle.putString("intent.extra.small.assistants.position","LiveRank");
                RouteManager.getInstance().openSmallAssistant(getContext(),bundle);
                break;
        }
        return false;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 logs titles[1], which covers the second of the two pages.
        UMengEventUtils.onEvent("ad_games_live_rank_category", position==0?titles[0]: titles[1]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
