/*
 * Hosts the three wallet record tabs in a swipeable pager with a sliding tab strip. Positions 0
 * and 1 are both RecordListFragment, told apart by the record type the pager adapter sets (0 and
 * 1). Position 2 is RechargeListFragment. initData reads the starting tab from the intent before
 * initView builds the pager, so the tab strip can select that tab once it is bound. Each page
 * selection logs a UMeng event with that tab's title.
 */
package com.m4399.gamecenter.plugin.main.controllers.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginToolBarActivity;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

public class RecordActivity extends LoginToolBarActivity implements ViewPager.OnPageChangeListener {
    private SlidingTabLayout tabLayout;
    private int initialTab;
    private String[] titles;
    /**
     * The order must match the titles built in initView. The two RecordListFragment entries differ
     * only by the type set in getItem.
     */
    private Class<?>[] fragmentClasses={RecordListFragment.class,RecordListFragment.class,RechargeListFragment.class};

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_recode;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.wallet_recode);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // If the extra is missing, the first tab is used.
        initialTab = intent.getIntExtra("com.m4399.gamecenter.tab.current.item", 0);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titles = new String[]{getString(R.string.hebi_recode), getString(R.string.exchange_recode),
                getString(R.string.recharge_recode)};
        SwipeableViewPager viewPager = (SwipeableViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        // With three titles the limit is 2, so every fragment stays alive and switching tabs never
        // reloads a list.
        viewPager.setOffscreenPageLimit(titles.length-1);
        RecordPagerAdapter adapter = new RecordPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setDataSource(fragmentClasses,titles);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        tabLayout.setViewPager(viewPager);
        // Must come after setViewPager so the strip can move the pager to the requested page.
        tabLayout.setCurrentTab(initialTab);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    private static class RecordPagerAdapter extends TabPageIndicatorAdapter{

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The base adapter builds the fragment from the class array. Only positions 0 and 1
            // are cast and given a type; position 2 is RechargeListFragment, which fixes its own
            // type, so it is returned untouched.
            Fragment fragment = super.getItem(position);
            switch (position){
                case 0:
                    ((RecordListFragment)fragment).setRecodeType(0);
                    break;
                case 1:
                    ((RecordListFragment)fragment).setRecodeType(1);
                    break;
            }
            return fragment;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes titles, whose length equals the page count, so the event label is
        // the visible tab name.
        UMengEventUtils.onEvent("ad_me_record_tab", titles[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
