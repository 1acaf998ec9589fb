/*
 * Splits one ranking kind into a day tab and a week tab. The outer screen calls setType before the
 * view is built. initView then creates two LiveRankDetailFragment pages that carry that type and
 * their period, and feeds them to a ViewPager. A segment tab bar and the pager are kept in step in
 * both directions. Page selections are reported to analytics under a label that joins the ranking
 * kind and the tab title.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

/**
 * @description 排行榜分类
 */
public class LiveRankCategoryFragment extends BaseFragment implements ViewPager.OnPageChangeListener, OnTabSelectListener {

    private String[] titles = new String[2];
    private LiveRankDetailFragment[] fragments = new LiveRankDetailFragment[2];
    private SwipeableViewPager viewPager = null;
    private RankCategoryPagerAdapter adapter = null;
    private SegmentTabLayout tabLayout;

    /**
     * Must be set before initView runs, because createTabs copies it into the child pages when it
     * creates them. A value other than 1 or 2 still builds both pages but logs no page event.
     */
    private int type;//1主播2贡献

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_live_rank_categoty;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        createTabs();
        tabLayout = (SegmentTabLayout) mainView.findViewById(R.id.tab_indicator);
        // Tab to pager goes through onTabSelect and pager to tab through onPageSelected, so either
        // control drives the other.
        tabLayout.setOnTabSelectListener(this);
        viewPager = (SwipeableViewPager) mainView.findViewById(R.id.rank_viewpager);
        viewPager.addOnPageChangeListener(this);

        adapter = new RankCategoryPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // With two titles the limit is 1, so both pages stay alive and keep their loaded data
        // while the user switches between them.
        viewPager.setOffscreenPageLimit(titles.length - 1);

        tabLayout.setTabData(titles);
        viewPager.setCurrentItem(0);
    }


    private void createTabs() {
        // Index 0 is the day period and index 1 the week period. Titles and fragments share
        // indices, and the adapter pairs them by position.
        titles[0] = getString(R.string.live_rank_detail_day_anchor);
        titles[1] = getString(R.string.live_rank_detail_week_anchor);
        fragments[0] = new LiveRankDetailFragment();
        fragments[0].setRankTabType(type,"day");
        fragments[1] = new LiveRankDetailFragment();
        fragments[1].setRankTabType(type,"week");
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tabLayout.setCurrentTab(position);
        switch (type){
            case 1:
                // Example: selecting position 1 with type 1 logs the anchor label followed by
                // titles[1]. Any position other than 0 maps to titles[1].
                UMengEventUtils.onEvent("ad_games_live_rank_sub_rank", "主播帮-"+(position==0?titles[0]:titles[1]));
                break;
            case 2:
                UMengEventUtils.onEvent("ad_games_live_rank_sub_rank", "贡献榜-"+(position==0?titles[0]:titles[1]));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onTabSelect(int position) {
        // The null check covers a tab callback that arrives before initView has assigned the
        // pager.
        if (viewPager != null)
            viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Adds nothing to TabPageIndicatorAdapter; it passes the parallel fragment and title arrays
     * straight through.
     */
    private static class RankCategoryPagerAdapter extends TabPageIndicatorAdapter {

        public RankCategoryPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
            super(fm, fragments, titles);
        }
    }
}
