/*
 * Loads category tabs through an AppRecommendProvider for the requested tag, then on each data
 * change builds one NecessaryAppAllListFragment per category inside a ViewPager and binds the same
 * categories to a CategoryDetailTagsView. The pager and tags view are kept in step both ways:
 * selecting a page selects the tag at that position, and clicking a tag moves the pager to the tab
 * with the same title. Only the tab whose id equals the requested tag reuses the already-loaded
 * provider. Download change events from RxBus refresh the toolbar's downloading count.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.home.CategoryModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;
import com.m4399.gamecenter.plugin.main.home.provider.AppRecommendProvider;
import com.m4399.gamecenter.plugin.main.views.home.CategoryDetailTagsView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 查看精选更多界面
 */
public class NecessaryAppAllFragment extends NetworkFragment implements CategoryDetailTagsView.OnTagClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onDownloadChanged receive events; it is undone in onDestroy.
        RxBus.get().register(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // tagId decides which tab is preselected and what the provider requests first; a missing
        // key yields 0 from getInt.
        tagId = savedInstanceState.getInt("intent.extra.category.tag.id");
        tagTitle = savedInstanceState.getString("intent.extra.category.title");
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.necessary_app_all);
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "常用应用列表");
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    private int tagId;
    private String tagTitle;

    @Override
    protected void onDataSetChanged() {
        // Copies the provider's tab list before building pages and tags from it.
        tabModels = new ArrayList<CategoryTagModel>(tabDataProvider.getAppTabModels());
        setupTabFragments(tabModels);
        setupTags();
    }

    private NecessaryAppAllListFragment[] listFragments;
    private TabPageIndicatorAdapter tabAdapter;
    private String[] tabNames;
    private void setupTabFragments(List<CategoryTagModel> models) {

        // listFragments and tabNames are parallel arrays indexed by tab position; an empty model
        // list leaves both empty.
        listFragments = new NecessaryAppAllListFragment[models.size()];
        tabNames = new String[models.size()];
        int selectItem = 0;
        for (int i = 0; i < models.size(); i++) {
            listFragments[i] = new NecessaryAppAllListFragment();
            tabNames[i] = models.get(i).getName();
            // Every page gets its own category id as its request parameter.
            listFragments[i].setProviderRequestParams(models.get(i).getId());
            // 只有当前选中的标签复用已加载的数据
            if (models.get(i).getId() == tagId) {
                listFragments[i].setDataProvider(tabDataProvider);
                listFragments[i].setTagName(tagTitle);
                selectItem = i;
            } else {
                // If no id matches tagId, selectItem stays 0. Example: tagId 7 with tab ids 3 and
                // 5 selects the first tab.
                listFragments[i].setDataProvider(null);
            }
        }
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        tabAdapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabAdapter);
        tabAdapter.setDataSource(listFragments, tabNames);
        // false jumps to the preselected tab without a scroll animation.
        viewPager.setCurrentItem(selectItem, false);
    }

    private AppRecommendProvider tabDataProvider;

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo downloadChangedInfo) {
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    private ViewPager viewPager;

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByFragment(this, tagsView, true);
    }

    private CategoryDetailTagsView tagsView;
    private CategoryModel categoryModel;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_necessary_app_all;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        viewPager = (ViewPager) mainView.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The page position is passed straight through as the tag position.
                tagsView.selectTag(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tagsView = (CategoryDetailTagsView) mainView.findViewById(R.id.top_tags_tab_layout);
        tagsView.setShowAllTag(false);
    }

    public void setupTags() {
        // The model is created once and reused; its tag list is replaced only when the provider
        // returns tabs, so an empty reload keeps the previous tags.
        if (categoryModel == null) {
            categoryModel = new CategoryModel();
        }
        if (tabDataProvider.getAppTabModels().size() != 0) {
            categoryModel.setTagList(tabDataProvider.getAppTabModels());
        }
        tagsView.setTagId(tagId);
        tagsView.setVisibility(View.VISIBLE);
        tagsView.bindTagsInfo(getActivity(), categoryModel);
        tagsView.setOnTagClickListener(this);

        // The skin is applied after the tags are bound.
        changeSkin();
    }


    private List<CategoryTagModel> tabModels;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // The provider is created lazily and reused; its tab id is reset on each call so it
        // follows the latest tagId, which onClickTag updates.
        if (tabDataProvider == null) {
            tabDataProvider = new AppRecommendProvider();
        }
        tabDataProvider.setTabId(tagId);
        return tabDataProvider;
    }

    @Override
    public void onClickTag(int id, String title) {
        tagId = id;

        int i = 0;
        // Tabs are matched by title, not id; with no match the pager falls back to index 0. This
        // needs setupTabFragments to have filled tabNames.
        for (; i < tabNames.length; i++) {
            if (tabNames[i].equals(title)) {
                break;
            }
        }
        if (i >= tabNames.length) {
            i = 0;
        }

        viewPager.setCurrentItem(i, false);
        // Guards the case where no tabs were built, where index 0 would be out of range.
        if (listFragments.length > i) {
            listFragments[i].setTagName(title);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

}
