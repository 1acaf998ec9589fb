package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stands in for FlycoTabLayout's SlidingTabLayout: one tab per page of a ViewPager, titled from
 * the given titles or else the adapter's page titles. The current tab follows the pager, and a
 * click on a tab turns the pager to it.
 */
public class SlidingTabLayout extends BaseTabLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private String[] titles;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        this.titles = titles;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the titles or the adapter. */
    public void notifyDataSetChanged() {
        removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = titles != null ? titles.length : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(titles != null ? titles[i] : adapter.getPageTitle(i), null);
        }
        currentTab = viewPager.getCurrentItem();
        tabsChanged();
    }

    @Override
    public void setCurrentTab(int currentTab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
            currentTab = viewPager.getCurrentItem();
        }
        super.setCurrentTab(currentTab);
    }

    public void setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
