/*
 * Standalone three-tab family rank pager. initData reads the page type from its bundle and builds
 * the same titles and rank-list classes as the search rank page. initView then passes both to
 * RankTabPageIndicatorAdapter along with the page type. A page type of 1 opens on the second tab.
 * Selecting a tab logs a rank event whose names differ from those on the search rank page.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.widget.SwipeableViewPager;

public class FamilySearchRankViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private SwipeableViewPager viewPager = null;
    private SlidingTabLayout tabIndicator;
    private RankTabPageIndicatorAdapter pagerAdapter = null;
    private String[] tabTitles;
    private Class<?>[] tabFragments;

    /**
     * Read in initData. It defaults to 0 and is forwarded to the pager adapter. Only the value 1
     * changes the starting tab.
     */
    private int pageType;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_search_rank_viewpager;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        viewPager = (SwipeableViewPager) mainView.findViewById(R.id.rank_viewpager);
        viewPager.addOnPageChangeListener(this);
        // Relies on initData having already set tabFragments, tabTitles and pageType.
        pagerAdapter = new RankTabPageIndicatorAdapter(getChildFragmentManager(), tabFragments, tabTitles,pageType);
        viewPager.setAdapter(pagerAdapter);
        // 限制当前页的左/右两边同时缓存几个页面。超出限制的将被销毁
        viewPager.setOffscreenPageLimit(3);

        tabIndicator = (SlidingTabLayout)mainView.findViewById(R.id.tab_indicator);
        // Bound after setAdapter so the indicator can build its tabs from the pager's adapter.
        tabIndicator.setViewPager(viewPager);
        // Any other value, including the default 0, leaves the pager on the first tab.
        if(pageType == 1) {
            tabIndicator.setCurrentTab(1);
        }
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByFragment(this, tabIndicator);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The bundle must be non-null. A missing key gives page type 0.
        pageType = savedInstanceState.getInt("intent.extra.family.rank.page.type",0);
        tabTitles = new String[3];
        tabTitles[0] = getContext().getString(R.string.family_rank_kankan);
        tabTitles[1] = getContext().getString(R.string.family_rank_mingxing);
        tabTitles[2] = getContext().getString(R.string.family_rank_xinsheng);

        tabFragments = new Class<?>[3];
        tabFragments[0] = FamilyRankListFragment.class;
        tabFragments[1] = FamilyRankListFragment.class;
        tabFragments[2] = FamilyRankListFragment.class;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 to 2 each log their own event; others log nothing.
        switch (position) {
            case 0: {
                UMengEventUtils.onEvent("app_family_rank_talk");
                break;
            }
            case 1: {
                UMengEventUtils.onEvent("app_family_rank_star");
                break;
            }
            case 2: {
                UMengEventUtils.onEvent("app_family_rank_newborn");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
