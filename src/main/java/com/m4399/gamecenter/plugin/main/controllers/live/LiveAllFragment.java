/*
 * Builds the all-live screen as a row of category tags above a pager of LiveAllListFragment pages.
 * One LiveListByGameProvider loads the tab list together with the rooms for the requested tab id.
 * When that load finishes, onDataSetChanged builds one page per tab plus a leading 全部 tab, gives
 * the loaded provider only to the page whose id matches, and binds the tag row to the same tab
 * list. Tag clicks move the pager and page swipes move the tag highlight, so the two stay in step.
 * The toolbar search item opens live search.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.home.CategoryModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;
import com.m4399.gamecenter.plugin.main.provider.live.LiveListByGameProvider;
import com.m4399.gamecenter.plugin.main.views.home.CategoryDetailTagsView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LiveAllFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener
        ,CategoryDetailTagsView.OnTagClickListener {
    private LiveListByGameProvider dataProvider;
    /**
     * Requested tab id from the launch extras. It is sent with the first load and picks the page
     * that gets that load's rooms. It is set to 0 when no tab matches and replaced on each tag
     * click.
     */
    private int tabId;
    private String tagName;
    /**
     * One page per tab, index-aligned with tabNames, rebuilt on every onDataSetChanged.
     */
    private LiveAllListFragment[] listFragments;
    private CategoryModel categoryModel;
    private CategoryDetailTagsView categoryTagsView;
    private String[] tabNames;
    private LiveAllTabAdapter pagerAdapter;
    private List<CategoryTagModel> tabModels;
    private ViewPager viewPager;
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // A missing extra reads as 0, the same id as the leading all tab that setupTabs inserts.
        tabId = bundle.getInt("intent.extra.category.tag.id");
        tagName = bundle.getString("intent.extra.category.tag.name");
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.all_live);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_search;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_search:
                UMengEventUtils.onEvent("ad_games_live_all_room_search");
                RouteManager.getInstance().openLiveSearch(getContext(), null);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDataSetChanged() {
        // Copies the provider's list so that inserting the 全部 entry in setupTabs leaves the
        // provider's own list unchanged, since updateCategoryTags reads that list right after.
        tabModels = new ArrayList<>(dataProvider.getLiveTabModels());
        setupTabs(tabModels);
        // Runs after setupTabs because setupTabs may reset tabId to 0, and setupTags passes tabId
        // to the tag view.
        setupTags();
    }
    private void setupTabs(List<CategoryTagModel> models) {
        models.add(0, new CategoryTagModel(0, "全部"));

        listFragments = new LiveAllListFragment[models.size()];
        tabNames = new String[models.size()];

        // Stays 0 when no tab id equals tabId. For example, tabId 7 with tab ids 0, 3 and 5
        // selects page 0 and triggers the toast below.
        int currentTagIndex = 0;
        for (int i = 0; i < models.size(); i++) {
            listFragments[i] = new LiveAllListFragment();
            tabNames[i] = models.get(i).getName();
            listFragments[i].setProviderRequestParams(models.get(i).getId());
            if (models.get(i).getId() == tabId) {
                // Only the matching page gets the already-loaded provider, so it can show rooms
                // without a second request. The other pages get null and request their own data
                // when first shown.
                listFragments[i].setDataProvider(dataProvider);
                currentTagIndex = i;
            } else {
                listFragments[i].setDataProvider(null);
            }
        }
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new LiveAllTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setDataSource(listFragments, tabNames);

        // Jumps without animation to the matched page, or to page 0.
        viewPager.setCurrentItem(currentTagIndex, false);
        // A non-zero tabId with no matching page means the requested tab is not in the tab list.
        // The user is told its name, and the screen falls back to the all tab.
        if (currentTagIndex == 0 && tabId != 0) {
            ToastUtils.showToast(getActivity(), getString(R.string.live_tab_no_data, tagName));
            tabId = 0;
            // Posts the reload event on the RxBus through the main-thread scheduler, so it is
            // delivered on a later pass of the main loop and not inside setupTabs.
            Observable.just("chagneView").observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    postReload((String) o);
                }

                private void postReload(String post) {
                    RxBus.get().post("intent.action.live.reload", post);
                }
            });
        }
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByFragment(this,
                categoryTagsView, true);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Created once and reused. Each call applies the current tabId, so a later load asks for
        // the tab chosen last.
        if (dataProvider == null) {
            dataProvider = new LiveListByGameProvider();
        }
        dataProvider.setTabId(tabId);
        return dataProvider;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_live_all;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        viewPager = (ViewPager) mainView.findViewById(R.id.view_pager);
        categoryTagsView = (CategoryDetailTagsView) mainView.findViewById(R.id.top_tags_tab_layout);
        // Swiping the pager moves the tag highlight to the same index.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                categoryTagsView.selectTag(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    public void setupTags() {
        updateCategoryTags();
        categoryTagsView.setTagId(tabId);
        categoryTagsView.setVisibility(View.VISIBLE);
        categoryTagsView.bindTagsInfo(getActivity(),categoryModel);
        categoryTagsView.setOnTagClickListener(this);

        // Re-applies the skin once categoryTagsView has been bound and made visible.
        super.changeSkin();
    }

    /**
     * Reuses one CategoryModel. The tag list is replaced only when the provider returned at least
     * one tab, so an empty result keeps the earlier tags.
     */
    private void updateCategoryTags() {
        if (categoryModel == null) {
            categoryModel = new CategoryModel();
        }
        if (dataProvider.getLiveTabModels().size() != 0) {

            categoryModel.setTagList(dataProvider.getLiveTabModels());
        }

    }
    /**
     * Finds the page by comparing tab names, not ids, and the first match wins. An unknown name
     * falls back to page 0. With tabs 全部, A and B, a click on B selects page 2.
     */
    @Override
    public void onClickTag(int tagId, String tagName) {
        tabId = tagId;
        int i;
        for (i = 0; i < tabNames.length; i++) {
            if (tabNames[i].equals(tagName)) {
                break;
            }
        }
        if (i >= tabNames.length) {
            i = 0;
        }
        viewPager.setCurrentItem(i,false);

        UMengEventUtils.onEvent("ad_games_live_category_page_tab_click", tagName);
    }

    /**
     * Inherits all behaviour from TabPageIndicatorAdapter. Pages and titles come from
     * setDataSource.
     */
    private class LiveAllTabAdapter extends TabPageIndicatorAdapter {

        public LiveAllTabAdapter(FragmentManager fm) {
            super(fm);
        }

    }


}
