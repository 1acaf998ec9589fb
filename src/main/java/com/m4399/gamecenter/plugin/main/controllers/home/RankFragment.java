/*
 * Shows the game rank screen as a row of tabs over a swipeable pager, with one RankListFragment
 * page per tab. The base NetworkFragment loads the tab list through a GameTopProvider. Each time
 * the data changes, the pages are rebuilt from the provider's tab list. The provider already holds
 * the default tab's games, so only that tab's page receives it. Every other page gets only its
 * request parameters and loads its own data. Each tab selection is reported as an analytics event.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.home.provider.GameTopProvider;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.home.TabModel;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.widget.SwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends NetworkFragment implements ViewPager.OnPageChangeListener {
    private SwipeableViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * Snapshot of the tabs the current pages were built from, compared against the provider's list
     * in onDataSetChanged to decide whether to rebuild.
     */
    private List<TabModel> tabModels = new ArrayList<>();
    /**
     * Created lazily by getPageDataProvider and later passed to the default tab's page so that
     * page can reuse the loaded games.
     */
    private GameTopProvider dataProvider;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_home_rank;
    }

    @Override
    protected void initView(ViewGroup parentView, Bundle savedInstanceState) {
        viewPager = (SwipeableViewPager) mainView.findViewById(R.id.rank_viewpager);
        // Registers this fragment for page-change callbacks; only onPageSelected does anything
        // with them.
        viewPager.addOnPageChangeListener(this);
        tabLayout = (SlidingTabLayout) mainView.findViewById(R.id.tab_indicator);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByFragment(this, tabLayout);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new GameTopProvider();
        }
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected void onDataSetChanged() {
        // Pages are rebuilt only when the tab count changes, for example from 0 tabs before the
        // first load to 4 after it; a list of the same length leaves the existing pages in place.
        if (tabModels.size() != dataProvider.getRankTabList().size() && !tabModels.equals(dataProvider.getRankTabList())) {
            // Copied into a new list so the next comparison is made against exactly the tabs built
            // here.
            tabModels = new ArrayList<>(dataProvider.getRankTabList());
            RankListFragment[] fragmentList = new RankListFragment[tabModels.size()];
            String[] textList = new String[tabModels.size()];
            for (int i = 0; i < tabModels.size(); i++) {
                TabModel model = tabModels.get(i);
                RankListFragment fragment = new RankListFragment();
                fragmentList[i] = fragment;
                textList[i] = model.getTabTitle();
                // Request parameters must be set before setDataProvider, because setDataProvider
                // re-applies the stored TabModel to the page's own provider.
                fragment.setProviderRequestParams(model);
                // With 4 tabs and a default index of 1, page 1 copies the already-loaded games,
                // while pages 0, 2 and 3 receive null and fetch their own list when first shown.
                if (i == dataProvider.getDefaultTabIndex()) {
                    fragment.setDataProvider(dataProvider);
                } else {
                    fragment.setDataProvider(null);
                }
            }

            // Keeps every other page alive so tabs are not torn down while swiping; 4 tabs give a
            // limit of 3, and a single tab gives 0, which ViewPager raises to its minimum of 1.
            viewPager.setOffscreenPageLimit(tabModels.size() - 1);
            TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            adapter.setDataSource(fragmentList, textList);
            tabLayout.setViewPager(viewPager);
            // Opens on the default tab, which is the page that received the preloaded data.
            tabLayout.setCurrentTab(dataProvider.getDefaultTabIndex());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reports the zero-based tab position as the event value.
        UMengEventUtils.onEvent("ad_games_rank_tab", "" + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int getPullMode() {
        return 3;
    }
}
