/*
 * Hosts a two-tab pager: tab 0 is the shared activity list and tab 1 is the user's own list, with
 * a toolbar edit item that only works on tab 1. initData reads whether to open on tab 1, initView
 * builds the pager and tabs from that flag, and initToolBar disables the edit item unless tab 1 is
 * shown first. The editing flag is shared state: onMenuItemClick flips it together with the item's
 * title and pushes it into the tab-1 fragment. onPageSelected and dispatchOnEditStatusChanged
 * enable, disable or leave edit mode as pages and list contents change, and each page switch logs
 * an analytics event.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class ActivitiesTabActivity extends BaseToolBarActivity implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener {
    private String[] tabTitles;
    private SlidingTabLayout tabLayout;
    private View tabShade;

    /**
     * True when the caller asked to open on tab 1; it is set in initData and read by initView and
     * initToolBar, so it must be set before they run.
     */
    private boolean selectMyTab;
    /**
     * Whether tab 1 is in edit mode, kept in step with the edit item's title by onMenuItemClick.
     */
    private boolean editing;

    /**
     * Page order matters: index 0 is the shared list and index 1 the user's list, because the code
     * casts getItem(1) to MyActivitiesListFragment and treats position 0 as the tab that cannot be
     * edited.
     */
    private Class<?>[] fragmentClasses = new Class[] {
            ActivitiesCommListFragment.class,
            MyActivitiesListFragment.class
    };

    private SwipeableViewPager viewPager = null;
    private TabPageIndicatorAdapter pagerAdapter = null;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_secondary_page_container_tab;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_my_activities;
    }

    @Override
    protected void initData(Intent savedInstanceState) {
        super.initData(savedInstanceState);
        if (getIntent() != null){
            // A missing extra gives false, so the activity opens on tab 0.
            selectMyTab = getIntent().getBooleanExtra("intent.extra.is.default.selected.my.activity.tab", false);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String NoCollectTitle = getString(R.string.activity_list_activity_no_collect_title);
        String collectTitle = getString(R.string.activity_list_activity_collect_title);
        tabShade = findViewById(R.id.tab_layout_shade);
        tabShade.setVisibility(View.GONE);
        tabTitles = new String[]{NoCollectTitle, collectTitle};

        viewPager = (SwipeableViewPager) findViewById(R.id.swipeable_viewpager);
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), fragmentClasses, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // With two titles the limit is 1, so both pages are kept alive and the tab-1 fragment can
        // still take edit-mode changes while tab 0 is in front.
        viewPager.setOffscreenPageLimit(tabTitles.length-1);
        viewPager.addOnPageChangeListener(this);

        tabLayout = (SlidingTabLayout)findViewById(R.id.tab_indicator);
        tabLayout.setViewPager(viewPager);
        if (selectMyTab) {
            // Index 1 is MyActivitiesListFragment in fragmentClasses.
            tabLayout.setCurrentTab(1);
        }

    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // super.addSkinViews runs first, and then the tab strip is added to the views that
        // ShopThemeManager themes.
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(getString(R.string.activity_list_activity_title));
        getToolBar().setOnMenuItemClickListener(this);
        if (!selectMyTab) {
            // Menu item 0 is taken to be the edit item; it starts disabled because the first
            // visible page, tab 0, cannot be edited.
            getToolBar().getMenu().getItem(0).setEnabled(false);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_my_activities_edit: {
                // The current title marks the mode: the "edit" title means edit mode is off, so a
                // click turns it on and relabels the item "completed"; any other title turns it
                // off and relabels it "edit".
                if (getString(R.string.menu_edit).equals(item.getTitle())) {
                    editing = true;
                    item.setTitle(R.string.menu_completed);
                } else {
                    item.setTitle(R.string.menu_edit);
                    editing = false;
                }
                // Sends the new mode to the user's-list fragment at index 1, which updates the
                // visible rows and its adapter.
                MyActivitiesListFragment f = (MyActivitiesListFragment) pagerAdapter.getItem(1);
                f.setEditActivities(editing);
                UMengEventUtils.onEvent("ad_plaza_myactivity_editor");
                break;
            }
        }
        // Returns true for every item, including ids that the switch does not handle.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (getToolBar() != null) {
            if (position == 0) {
                // On tab 0 the edit item is disabled; if editing is on, calling onMenuItemClick
                // while the title reads "completed" switches it off, so tab 1 is not left in edit
                // mode.
                getToolBar().getMenu().getItem(0).setEnabled(false);
                if (editing) {
                    onMenuItemClick(getToolBar().getMenu().findItem(R.id.m4399_menu_my_activities_edit));
                }
            } else if (position < pagerAdapter.getFragments().size()) {
                ActivitiesCommListFragment fragment = (ActivitiesCommListFragment) pagerAdapter.getFragments().get(position);
                // Enables the edit item only when this page's list has entries; fromUser is false,
                // so edit mode is never forced off from here.
                dispatchOnEditStatusChanged(!fragment.mActivityListDataProvider.getActivities().isEmpty(), false);
            }
        }

        Map<String, String> map = new HashMap<>();
        // Tab 0's event label joins a fixed prefix with the tag name from its data provider; every
        // other tab uses one fixed label.
        if(position == 0){
            ActivitiesCommListFragment fragment = (ActivitiesCommListFragment) pagerAdapter.getFragments().get(position);
            String tagName = fragment.mActivityListDataProvider.getTagName();
            map.put("type", "活动专区_"+tagName);
        } else {
            map.put("type", "我的活动");
        }
        UMengEventUtils.onEvent("ad_plaza_activity_list",map);
        MobclickAgent.onEvent(BaseApplication.getApplication(),"","");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void dispatchOnEditStatusChanged(boolean enable, boolean fromUser) {
        // Only acts while tab 1 is showing, so calls from tab 1's fragment while tab 0 is in front
        // leave the menu alone.
        if (viewPager.getCurrentItem() == 1) {
            getToolBar().getMenu().getItem(0).setEnabled(enable);
            // When the list empties through a user action, edit mode is forced off: the title is
            // set to "completed" first, so the following onMenuItemClick takes its else branch,
            // sets editing to false and relabels the item "edit", whatever label it had before.
            if (!enable && fromUser) {
                // 自动退出编辑模式
                MenuItem editMenuItem = getToolBar().getMenu().findItem(R.id.m4399_menu_my_activities_edit);
                if (getString(R.string.menu_edit).equals(editMenuItem.getTitle().toString())) {
                    editMenuItem.setTitle(R.string.menu_completed);
                }
                onMenuItemClick(editMenuItem);
            }
        }
    }
}
