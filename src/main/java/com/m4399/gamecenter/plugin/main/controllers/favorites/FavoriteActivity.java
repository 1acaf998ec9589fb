/*
 * Hosts four favorites pages in a swipeable pager under a sliding tab bar, with an edit item in
 * the toolbar menu. Each page reports its item count through a count listener, and the activity
 * shows that count in the page's tab title. Each page also registers an edit listener, so the edit
 * item switches all four pages in and out of edit mode together. Pages call
 * dispatchOnEditStatusChanged when their data changes, and page switches do the same, so the edit
 * item follows whether the visible page has items.
 */
package com.m4399.gamecenter.plugin.main.controllers.favorites;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginToolBarActivity;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

/**
 * 功能：收藏
 *
 */

public class FavoriteActivity extends LoginToolBarActivity implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener, GameFavoriteCountListener, GoodsFavoriteCountListener, StrategyCountListener, TopicCountListener {

    private SwipeableViewPager viewPager;
    private TabPageIndicatorAdapter pagerAdapter;
    /**
     * The page order here, in tabTitles, in the count callbacks and in onPageSelected must stay
     * the same: index 0 game, 1 strategy, 2 topic, 3 goods.
     */
    private Class<?>[] fragmentClasses = {GameFavoriteFragment.class, StrategyFavoriteFragment.class, TopicFavoriteFragment.class, GoodsFavoriteFragment.class};
    private SlidingTabLayout tabLayout;
    private String[] tabTitles;
    /**
     * The fragments set these four listeners themselves, and enterEditMode and exitEditMode call
     * all four, so every page must have registered before the edit item is used.
     */
    private GameEditListener gameEditListener;
    private StrategyEditListener strategyEditListener;
    private TopicEditListener topicEditListener;
    private GoodsEditListener goodsEditListener;
    private View tabShade;


    public void setGoodsEditListener(GoodsEditListener listener) {
        this.goodsEditListener = listener;
    }

    public void setOnStrategyEditListener(StrategyEditListener listener) {
        this.strategyEditListener = listener;
    }

    public void setOnTopicEditListener(TopicEditListener listener) {
        this.topicEditListener = listener;
    }

    public void setOnGameEditListener(GameEditListener listener) {
        this.gameEditListener = listener;
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_secondary_page_container_tab;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabTitles = new String[]{getString(R.string.settings_favorite_game), getString(R.string.settings_favorite_strategy), getString(R.string.settings_favorite_topic), getString(R.string.settings_favorite_goods)};
        viewPager = (SwipeableViewPager) findViewById(R.id.swipeable_viewpager);
        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), fragmentClasses, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // With four pages the limit is 3, so no page is torn down when swiping away, which keeps
        // every page's edit and count listeners in place.
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        viewPager.addOnPageChangeListener(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_indicator);
        tabLayout.setViewPager(viewPager);

        tabShade = findViewById(R.id.tab_layout_shade);
        // The activity-level shade stays hidden, and the game page drives its own shade from its
        // scroll listener. The four casts below follow the fragmentClasses order and register this
        // activity as each page's count listener.
        tabShade.setVisibility(View.GONE);

        ((GameFavoriteFragment) (pagerAdapter.getItem(0))).setOnGameCountFragmentListener(this);
        ((StrategyFavoriteFragment) (pagerAdapter.getItem(1))).setOnStrategyCountFragmentListener(this);
        ((TopicFavoriteFragment) (pagerAdapter.getItem(2))).setOnTopicFavoriteCountChangeListener(this);
        ((GoodsFavoriteFragment) (pagerAdapter.getItem(3))).setOnCountChangeListener(this);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByActivity(this, tabLayout);
    }

    @Override
    public void onGameCountChange(int count) {
        updateTabTitle(0, count);
    }

    @Override
    public void onStrategyCountChange(int count) {
        updateTabTitle(1, count);
    }

    @Override
    public void onTopicCountChange(int count) {
        updateTabTitle(2, count);
    }

    @Override
    public void onGoodsFavoriteCountChange(int count) {
        updateTabTitle(3, count);
    }

    /**
     * Shows the plain title when the count is zero and appends the count otherwise; for example,
     * index 1 with count 5 gives the strategy title followed by (5).
     */
    private void updateTabTitle(int index, int count) {
        if (count == 0) {
            tabLayout.getTitleView(index).setText(tabTitles[index]);
        } else {
            tabLayout.getTitleView(index).setText(tabTitles[index] + "(" + count + ")");
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(R.string.settings_favorite_title);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_my_favorite;
    }

    /**
     * Toggles by comparing the item's current title with the edit string. On the edit label it
     * switches to the completed label and enters edit mode on all pages; otherwise it switches
     * back and exits.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_my_favorite_edit:
                String curTitle = getString(R.string.menu_edit);
                if (curTitle.equals(item.getTitle())) {
                    item.setTitle(R.string.menu_completed);
                    enterEditMode();
                } else {
                    item.setTitle(R.string.menu_edit);
                    exitEditMode();
                }
                // The title has already flipped here, so curTitle matches only after leaving edit
                // mode: entering edit mode logs the edit label and leaving it logs the completed
                // label.
                UMengEventUtils.onEvent("ad_favourite_edit", curTitle.equals(item.getTitle()) ? "完成" : "编辑");
            default:
                break;
        }

        return true;
    }

    /**
     * Called by the pages when their data changes and by onPageSelected. state says whether that
     * page has items, and calls for any page other than the visible one are ignored.
     */
    public void dispatchOnEditStatusChanged(int position, boolean state, boolean needResetTitle) {
        //当前显示的恰好是需要有实际变化的fragment 比如：如果当前在游戏页，那么只关心游戏页的状况
        if (position == viewPager.getCurrentItem()) {
            // The toolbar's first menu item follows state, so an empty visible page cannot start
            // editing.
            getToolBar().getMenu().getItem(0).setEnabled(state);

            //状态变为无数据时需要取消编辑行为
            if (!state && needResetTitle) {
                MenuItem editItem = getToolBar().getMenu().findItem(R.id.m4399_menu_my_favorite_edit);
                String curTitle = getString(R.string.menu_edit);
                // Forcing the completed label first makes the following onMenuItemClick take the
                // exit branch whatever the title was, so the title returns to edit and every page
                // leaves edit mode.
                if (curTitle.equals(editItem.getTitle().toString())) {
                    editItem.setTitle(R.string.menu_completed);
                }
                onMenuItemClick(editItem);
            }
        }
    }


    private void enterEditMode() {
        gameEditListener.isEditState(true);
        strategyEditListener.isEditState(true);
        topicEditListener.isEditState(true);
        goodsEditListener.isEditState(true);
    }

    private void exitEditMode() {
        gameEditListener.isEditState(false);
        strategyEditListener.isEditState(false);
        topicEditListener.isEditState(false);
        goodsEditListener.isEditState(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Skips positions beyond the fragments the adapter holds; any page switch that gets past
        // this check also dismisses the goods page's window.
        if (position < pagerAdapter.getFragments().size()) {

            ((GoodsFavoriteFragment) pagerAdapter.getItem(3)).dismissWindow();
            // Each case re-checks the selected page's favorites list so the edit item matches it,
            // and logs the tab choice. needResetTitle is false, so a page switch never leaves edit
            // mode by itself.
            switch (position) {
                case 0:
                    dispatchOnEditStatusChanged(position, !((GameFavoriteFragment) pagerAdapter.getFragments().get(position)).mCollectListDataProvider.getGameCollects().isEmpty(), false);
                    UMengEventUtils.onEvent("ad_favourite_tab", "游戏");
                    break;
                case 1:
                    dispatchOnEditStatusChanged(position, !((StrategyFavoriteFragment) pagerAdapter.getFragments().get(position)).mCollectListDataProvider.getNewsCollects().isEmpty(), false);
                    UMengEventUtils.onEvent("ad_favourite_tab", "文章");
                    break;
                case 2:
                    dispatchOnEditStatusChanged(position, !((TopicFavoriteFragment) pagerAdapter.getFragments().get(position)).mCollectListDataProvider.getThreadCollects().isEmpty(), false);
                    UMengEventUtils.onEvent("ad_favourite_tab", "帖子");
                    break;
                case 3:
                    dispatchOnEditStatusChanged(position, !((GoodsFavoriteFragment) pagerAdapter.getFragments().get(position)).mCollectListDataProvider.getGoodsCollects().isEmpty(), false);
                    UMengEventUtils.onEvent("ad_favourite_tab", "商品");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * One edit-mode callback per page type, all with the same shape; the activity calls them
     * together.
     */
    public interface GameEditListener {
        void isEditState(boolean state);
    }

    public interface StrategyEditListener {
        void isEditState(boolean state);
    }

    public interface TopicEditListener {
        void isEditState(boolean state);
    }

    public interface GoodsEditListener {
        void isEditState(boolean state);
    }

}
