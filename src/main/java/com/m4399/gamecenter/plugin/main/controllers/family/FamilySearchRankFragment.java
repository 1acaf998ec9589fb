/*
 * Page for finding a family to join. It shows a grid of tag categories above a three-tab pager of
 * rank lists, plus a search bar and a toolbar menu for help and creating a family. The grid starts
 * with four empty placeholder models. The pager adapter later reports real categories through
 * TagsListener, which swaps the grid data and only then turns on grid clicks. The fragment
 * registers with RxBus in onCreate and unregisters in onDestroy. While registered, it closes its
 * activity when the family-create finish tag is posted. Tab changes, menu items and tag taps each
 * log an analytics event.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyTagsCallback;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagCategoryModel;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyTagCategoryViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.widget.GridViewLayout;
import com.m4399.support.widget.SwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

/***
 * 加入家族排行页面
 */

public class FamilySearchRankFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener,
        Toolbar.OnMenuItemClickListener, View.OnClickListener,
        GridViewLayout.OnItemClickListener {

    // 标准排行界面
    private SwipeableViewPager viewPager;
    private SlidingTabLayout tabIndicator;
    /**
     * Built with TagsListener attached, and is the only source of real tag categories for the
     * grid.
     */
    private RankTabPageIndicatorAdapter pagerAdapter;
    // 滑动的 ViewPager 包含的 fragment 名称与类名
    private String[] tabTitles;
    /**
     * All three tabs use the same list fragment class. Only their titles and positions differ.
     */
    private Class<?>[] tabFragments;
    // 标签区域
    private GridViewLayout tagGrid;
    // 家族排行Tag
    private ArrayList<FamilyTagCategoryModel> tagCategories;
    /**
     * 初始化数据
     *
     * @param savedInstanceState 传递过来的 Bundle 信息
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // initView hands these arrays to the pager adapter, so they must be filled before initView
        // runs.
        tabTitles = new String[3];
        tabTitles[0] = getContext().getString(R.string.family_rank_kankan);
        tabTitles[1] = getContext().getString(R.string.family_rank_mingxing);
        tabTitles[2] = getContext().getString(R.string.family_rank_xinsheng);

        tabFragments = new Class<?>[3];
        tabFragments[0] = FamilyRankListFragment.class;
        tabFragments[1] = FamilyRankListFragment.class;
        tabFragments[2] = FamilyRankListFragment.class;
    }

    /**
     * 注册 RxBus
     *
     * @param savedInstanceState 传递过来的 Bundle 信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so finishActivity only receives events between
        // the two.
        RxBus.get().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        //实时更新家族信息
        RouteManager.getInstance().openFamilyGetInfo(getActivity());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_search_rank;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        tagGrid = (GridViewLayout) mainView.findViewById(R.id.v_tags);
        tagCategories = new ArrayList<>();
        // Four blank models let the grid lay out cells before the real categories arrive. No click
        // listener is set until TagsListener delivers them.
        for(int i = 0 ; i < 4 ; i++) {
            FamilyTagCategoryModel model = new FamilyTagCategoryModel();
            tagCategories.add(model);
        }
        tagGrid.setAdapter(new TagAdapter(getContext(), tagCategories));

        tabIndicator = (SlidingTabLayout) mainViewLayout.findViewById(R.id.tab_indicator);

        /* ViewPager 滑动组件*/
        viewPager = (SwipeableViewPager) mainView.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        // Passes 0 as the page type, the same value FamilySearchRankViewPagerFragment falls back
        // to when no type is given.
        pagerAdapter = new RankTabPageIndicatorAdapter(getChildFragmentManager(), tabFragments, tabTitles,0);
        pagerAdapter.setFamilyRankTagSetListener(new TagsListener());
        viewPager.setAdapter(pagerAdapter);
        // 限制当前页的左/右两边同时缓存几个页面。超出限制的将被销毁
        viewPager.setOffscreenPageLimit(3);
        // Must follow setAdapter, since the indicator builds its tabs from the pager's adapter.
        tabIndicator.setViewPager(viewPager);

        mainView.findViewById(R.id.layout_search).setOnClickListener(this);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Adds the tab indicator to the views restyled by the shop theme.
        ShopThemeManager.addSkinViewByFragment(this, tabIndicator);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_family_help_topics: {
                // 打开小助手
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.from.key", "family");
                bundle.putString("intent.extra.small.assistants.position", "FamilyGuide");
                RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
                UMengEventUtils.onEvent("app_family_search_help");
                break;
            }
            case R.id.m4399_menu_family_create: {
                //新建家族
                RouteManager.getInstance().openFamilyCreateIntro(getContext(), null);
                UMengEventUtils.onEvent("app_family_search_create");
                break;
            }
        }
        // Returns false for both handled items as well as unknown ones.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_search: {
                RouteManager.getInstance().openFamilySearch(getContext());
                break;
            }
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // The position indexes tagCategories. That list is the one TagsListener installed, because
        // this listener is registered only alongside it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent.extra.family.tag.category",
                tagCategories.get(position));
        RouteManager.getInstance().openFamilyTagCategory(getContext(), bundle);
        UMengEventUtils.onEvent("app_family_search_category", tagCategories.get(position).getName());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps each tab position to its own event. Positions outside 0 to 2 log nothing.
        switch (position) {
            case 0: {
                UMengEventUtils.onEvent("app_family_search_rank_talk");
                break;
            }
            case 1: {
                UMengEventUtils.onEvent("app_family_search_rank_star");
                break;
            }
            case 2: {
                UMengEventUtils.onEvent("app_family_search_rank_newborn");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.family_title);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_family;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.family.create.finish")})
    public void finishActivity(String finish) {
        getActivity().finish();
    }

    /**
     * Grid adapter that binds each FamilyTagCategoryModel to a FamilyTagCategoryViewHolder.
     */
    private static class TagAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public TagAdapter(Context context, List itemList) {
            super(context, itemList);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_family_circle_tag;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return createTagHolder(convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            // This cast holds because onCreateView only ever creates FamilyTagCategoryViewHolder
            // instances.
            bindTagHolder((FamilyTagCategoryViewHolder) holder, position);
        }

        protected FamilyTagCategoryViewHolder createTagHolder(View convertView) {
            return new FamilyTagCategoryViewHolder(getContext(), convertView);
        }

        protected void bindTagHolder(FamilyTagCategoryViewHolder holder, int position) {
            // Reads the adapter's own data: first the placeholder list passed to the constructor,
            // later whatever replaceAll installed.
            FamilyTagCategoryModel tagCategory = (FamilyTagCategoryModel) getData().get(position);
            holder.bindView(tagCategory, position);
        }
    }

    /**
     * A non-static inner class, so it can replace the fragment's tag list and register the
     * fragment as the grid's click listener.
     */
    class TagsListener implements FamilyTagsCallback {

        @Override
        public void setTags(ArrayList<FamilyTagCategoryModel> categories) {
            // A null or empty result is ignored. The placeholders stay on screen and grid clicks
            // remain off.
            if(categories != null && !categories.isEmpty()) {
                tagCategories = categories;
                // The field and the adapter data are swapped together, so onItemClick indexes the
                // same list the grid shows.
                tagGrid.getAdapter().replaceAll(tagCategories);
                tagGrid.setOnItemClickListener(FamilySearchRankFragment.this);
            }
        }
    }


}
