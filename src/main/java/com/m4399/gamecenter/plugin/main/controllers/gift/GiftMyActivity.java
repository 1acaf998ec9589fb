/*
 * Hosts the screen listing the user's gifts. It is a swipeable pager of three list fragments, one
 * per gift list type, with a sliding tab strip, a toolbar edit toggle and a bottom control bar for
 * select-all and delete. The toggle puts the current page into edit mode, which locks swiping and
 * shows the control bar. The bar's callbacks are forwarded to whichever fragment is current.
 * Fragments post their selected and total counts back over the event bus, and these counts drive
 * the control bar and the edit item's enabled state. Registration on the bus in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginToolBarActivity;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.views.MessageControlView;
import com.m4399.gamecenter.plugin.main.widget.NoScrollViewPager;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;

/**
 * 游戏礼包 - 我的礼包
 */

public class GiftMyActivity extends LoginToolBarActivity implements ViewPager.OnPageChangeListener
        , Toolbar.OnMenuItemClickListener, MessageControlView.MessageControlListener {
    private NoScrollViewPager viewPager;
    private GiftMyTabAdapter tabAdapter;
    private String[] tabTitles;
    private SlidingTabLayout tabLayout;
    /**
     * Page classes in tab order; all three pages use the same list fragment, told apart only by
     * the arguments the adapter gives each position.
     */
    private Class[] fragmentClasses;

    /**
     * True while the current page is in edit mode; only the toolbar toggle sets it.
     */
    private boolean editMode;
    private ActionMenuItemView editMenuItem;

    /**
     * 是否显示我的游戏
     */
    private boolean showMyGiftHeader;

    private MessageControlView controlBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes this activity so notifyControlBar receives the count updates the list
        // fragments post.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_my_gift;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        tabTitles = getResources().getStringArray(R.array.navigation_my_gift);
        // Passed through the adapter to the first page only, where it decides whether that list
        // gets its header view.
        showMyGiftHeader = intent.getBooleanExtra("intent.extra.is.show.my.gift.header", false);
        fragmentClasses = new Class[]{GiftMyListFragment.class, GiftMyListFragment.class, GiftMyListFragment.class};
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        controlBar = (MessageControlView) findViewById(R.id.message_control_bar);
        controlBar.setAlwaysHiddenMarkReadedButton(true);
        controlBar.setCheckAllBoxMarginRight(21);//设置全选框右边距
        // Select-all and delete clicks on the bar come back through the listener methods below,
        // each acting on the current page.
        controlBar.setDelegate(this);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        tabAdapter = new GiftMyTabAdapter(getSupportFragmentManager(), fragmentClasses, tabTitles, showMyGiftHeader);
        viewPager.setAdapter(tabAdapter);
        // With three pages, a limit of two keeps every page's fragment alive from any position, so
        // switching tabs does not recreate a list.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_gift_my;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.gift_my);
        editMenuItem = (ActionMenuItemView) getToolBar().findViewById(R.id.gift_my_edit);
        getToolBar().setOnMenuItemClickListener(this);
        // Starts disabled until a page reports a non-empty list through setEditViewEnabled.
        editMenuItem.setEnabled(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.gift_my_edit) {
            // The item's current label decides the direction. Showing the edit label means
            // entering edit mode, and the label becomes "complete". Any other label means leaving
            // edit mode.
            if (getString(R.string.menu_edit).equals(editMenuItem.getText().toString())) {
                item.setTitle(R.string.complete);
                editMode = true;
            } else {
                item.setTitle(R.string.menu_edit);
                editMode = false;
            }
            // Swiping is locked while editing so the selection stays on one page.
            viewPager.setCanScrollble(editMode ? false : true);
            controlBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // Clears any checked state on the bar on both entry and exit.
            controlBar.cancelEditModel();
            tabAdapter.getFragment(viewPager.getCurrentItem()).changeEditMode(editMode);
            String giftType = getGiftTypeName(viewPager.getCurrentItem());
            if (!TextUtils.isEmpty(giftType)) {
                UMengEventUtils.onEvent("ad_plaza_mygift_editor", giftType);
            }
        }
        // Returning false reports the click as not consumed.
        return false;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        tabAdapter.getFragment(viewPager.getCurrentItem()).setSelectAll(checked);
    }

    @Override
    public void onMarkReadedButtonClicked() {
        //设为已读不做实现
    }

    @Override
    public void onDeleteButtonClicked() {
        // Passing null makes the fragment delete the ids its adapter has selected rather than an
        // explicit list.
        tabAdapter.getFragment(viewPager.getCurrentItem()).deleteSelectedGifts(null);
    }

    /**
     * Enables the edit item only when the current page has at least one item, e.g. size 0 disables
     * it and size 3 enables it. A size of -1 means the page has no adapter, and the item is left
     * as it was.
     */
    public void setEditViewEnabled() {
        GiftMyListFragment fragment = tabAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            int size = fragment.getListSize();
            if (size != -1) {
                editMenuItem.setEnabled(size > 0);
            }
        }
    }

    /**
     * Receives the counts posted by the page. When messageCount is 0 or less, the bar is hidden
     * and the edit item is reset to its edit label and disabled, overriding whatever
     * setEditViewEnabled just set.
     */
    public void updateControlBar(int selectCount, int messageCount) {
        controlBar.updateViewWithCheckedCount(selectCount, messageCount);
        setEditViewEnabled();
        if (messageCount <= 0){
            controlBar.setVisibility(View.GONE);
            editMenuItem.setTitle(getString(R.string.menu_edit));
            editMenuItem.setEnabled(false);
        }
    }

    /**
     * Maps a tab position to the analytics label for its list type. Positions outside 0 to 2 give
     * an empty string, which both callers treat as "send no event".
     */
    private String getGiftTypeName(int pos) {
        String giftType = "";
        switch (pos) {
            case 0:
                giftType = "已领礼包";
                break;
            case 1:
                giftType = "预约礼包";
                break;
            case 2:
                giftType = "淘号礼包";
                break;
        }
        return giftType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Bus entry point for the fragments' count updates. The bundle carries the selected count and
     * the total item count, and a missing key reads as 0.
     */
    @Subscribe(tags = {@Tag("tag.my.gift.list.control.bar.notify")})
    @Keep
    public void notifyControlBar(Bundle bundle) {
        updateControlBar(bundle.getInt("intent.extra.message.item.select.count")
                , bundle.getInt("intent.extra.message.item.total.count"));

    }

    /**
     * Lets a list fragment unlock swiping after a delete takes it out of edit mode; it does
     * nothing before initView has created the pager.
     */
    public void setCanScrollable(boolean canScroll) {
        if (viewPager != null) {
            viewPager.setCanScrollble(canScroll);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Re-evaluates the edit item against the newly shown page's list size.
        setEditViewEnabled();
        String giftType = getGiftTypeName(position);
        if (!TextUtils.isEmpty(giftType)) {
            UMengEventUtils.onEvent("ad_my_gift_tab_click", giftType);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Builds the pages from the class array and tags each with its list type. getItem routes
     * through getFragment to the base adapter's getItem, cast to the list fragment type.
     */
    private static class GiftMyTabAdapter extends TabPageIndicatorAdapter {
        private boolean showMyGiftHeader;

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public GiftMyTabAdapter(FragmentManager fm, Class[] fragments, String[] titles, boolean showMyGiftHeader) {
            super(fm, fragments, titles);
            this.showMyGiftHeader = showMyGiftHeader;
        }

        @Override
        protected void setFragmentArguments(int position, Fragment fragment) {
            // Position 0 keeps this default type, and so would any position past 2.
            int listType = GiftMyListFragment.MY_GIFT_LIST_TYPE_GOT;
            Bundle arguments = new Bundle();
            switch (position) {
                case 0:
                    // Only the first page receives the header flag, and the fragment reads it only
                    // for this type.
                    arguments.putBoolean("intent.extra.is.show.my.gift.header", showMyGiftHeader);
                    break;
                case 1:
                    listType = GiftMyListFragment.MY_GIFT_LIST_TYPE_SUBSCRIBE;
                    break;
                case 2:
                    listType = GiftMyListFragment.MY_GIFT_LIST_TYPE_FILTER;
                    break;
            }

            // Every page gets its type under the key the fragment's initData reads.
            arguments.putInt("intent.extra.type", listType);
            fragment.setArguments(arguments);
        }

        public GiftMyListFragment getFragment(int postion) {
            return (GiftMyListFragment) super.getItem(postion);
        }
    }
}
