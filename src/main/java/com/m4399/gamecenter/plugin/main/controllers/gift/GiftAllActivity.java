/*
 * Shows all gifts as three swipeable tabs, each a GiftAllListFragment that is given its category
 * index (0, 1 or 2) when it is created. initData reads the tab to open from the launching intent.
 * initView fills the tab titles, builds the fragments, pager and adapter, links the tab strip and
 * selects that tab. Each page selection sends an analytics event carrying that tab's label. The
 * tab strip is also registered with the shop theme so it follows the current skin.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.utils.BundleUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

public class GiftAllActivity extends BaseToolBarActivity implements ViewPager.OnPageChangeListener{

    private SwipeableViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TabPageIndicatorAdapter pagerAdapter;
    /**
     * The length of this array sets the tab count, the offscreen limit and the fragment array
     * size. createFragments and onPageSelected still hard-code indices 0 to 2, so changing the
     * size means updating them too.
     */
    private String[] titles = new String[3];
    private int currentTab = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_gift_all;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // Kept until initView, where it is passed to the tab strip as the tab to show first.
        this.currentTab = BundleUtils.getInt(intent, "com.m4399.gamecenter.tab.current.item");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titles[0] = getString(R.string.gift_all_recommend_gift_tab_title);
        titles[1] = getString(R.string.gift_all_privilege_gift_tab_title);
        titles[2] = getString(R.string.gift_all_exclusive_gift_tab_title);
        viewPager = (SwipeableViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        // With three tabs the limit is 2, so every fragment stays attached and switching tabs does
        // not rebuild a list.
        viewPager.setOffscreenPageLimit(titles.length - 1);
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), createFragments(), titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        tabLayout.setViewPager(viewPager);
        // Must come after setViewPager, because the strip moves the pager it was linked to.
        tabLayout.setCurrentTab(currentTab);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Uses the tab strip assigned in initView.
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    private Fragment[] createFragments(){
        GiftAllListFragment[] fragments = new GiftAllListFragment[titles.length];
        for (int i = 0; i < titles.length; i++) {
            fragments[i] = new GiftAllListFragment();
        }
        // Each type must be set here, before the fragment first asks for its data provider,
        // because the provider is built once from this value.
        fragments[0].setGiftAllType(0);
        fragments[1].setGiftAllType(1);
        fragments[2].setGiftAllType(2);
        return fragments;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.gift_all_action_bar_title);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // An index outside 0 to 2 still sends the event, with this empty label.
        String tabTitle = "";
        switch (i){
            case 0:{
                tabTitle = "推荐礼包";
                break;
            }
            case 1:{
                tabTitle = "特权礼包";
                break;
            }
            case 2:{
                tabTitle = "独家礼包";
                break;
            }
        }
        UMengEventUtils.onEvent("ad_gift_all_tab", tabTitle);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
