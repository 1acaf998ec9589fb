/*
 * ViewPager adapter that maps tab models to fragments: type 1 reuses a home tab fragment held
 * weakly, type 2 a single subscribe fragment kept by the adapter, and type 3 a new other fragment
 * each time. The subscribe fragment never goes through the base class's destroy path;
 * instantiateItem and destroyItem move it to its current position in the base class's fragment
 * list and show or hide its view. setDataSource must be called before the pager asks for pages,
 * because most methods read tabs and tabFragmentRef. getItemPosition returns POSITION_NONE, so
 * each notifyDataSetChanged rebuilds all pages.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHomeTabModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTab;
import com.m4399.support.tablayout.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameHubTabPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Entries are cast to GameHubHomeTabModel wherever they are read, so every entry must be of
     * that type.
     */
    private GameHubTab[] tabs;
    /**
     * Weak, so the adapter does not keep the home tab fragment alive; get() returns null once it
     * has been collected.
     */
    private WeakReference<BaseGameHubTabFragment> tabFragmentRef;
    /**
     * Created on the first type 2 tab and then reused for the life of the adapter.
     */
    private GameHubSubscribeFragment subscribeFragment;
    private ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public GameHubTabPageAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
    }

    public void setDataSource(BaseGameHubTabFragment fragment, ArrayList<GameHubTab> data) {
        this.tabFragmentRef = new WeakReference<>(fragment);
        if (data == null) {
            tabs = new GameHubTab[0];
        } else {
            // A null list becomes an empty array, so getCount returns 0.
            tabs = data.toArray(new GameHubTab[data.size()]);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
        // new tab list maps fresh fragments.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        GameHubHomeTabModel tabModel = null;
        // A position past the end, or an unknown tab type, leaves the default and returns the home
        // tab fragment.
        if (position < tabs.length) {
            tabModel = (GameHubHomeTabModel) tabs[position];
        }

        Fragment fragment = tabFragmentRef.get();
        if (tabModel != null) {
            switch (tabModel.getTabType()) {
                case 1: {
                    // Tells the shared home fragment which tab index it now occupies.
                    tabFragmentRef.get().setTabIndex(position);
                    fragment = tabFragmentRef.get();
                }
                break;
                case 2: {
                    if (subscribeFragment == null) {
                        subscribeFragment = new GameHubSubscribeFragment();
                    }
                    subscribeFragment.setScrollListener(scrollListener);
                    fragment = subscribeFragment;
                }
                break;
                case 3: {
                    GameHubOtherFragment otherFragment = new GameHubOtherFragment();
                    otherFragment.setRequestParams(tabModel.getTitle(), tabModel.getId(), tabModel.getForumId(), position);
                    otherFragment.setOnScrollDirectionChangedListener(scrollListener);
                    fragment = otherFragment;
                }
                break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].getTitle();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The subscribe fragment skips super, so it stays attached and only its view is hidden. If
        // the tab at this position is no longer the subscribe tab, its slot in the fragment list
        // is cleared so the base class stops handing it out for that position.
        if (object instanceof GameHubSubscribeFragment) {
            GameHubHomeTabModel tabModel = null;
            if (position < tabs.length) {
                tabModel = (GameHubHomeTabModel) tabs[position];
            }

            if (tabModel == null || tabModel.getTabType() == GameHubHomeTabModel.TabType.TAB_SUBSCRIBE) {
                if (subscribeFragment.getView() != null) {
                    subscribeFragment.getView().setVisibility(View.GONE);
                }
            } else {
                int index = getFragments().indexOf(subscribeFragment);
                if (index >= 0) {
                    getFragments().set(index, null);
                }

                if (subscribeFragment.getView() != null) {
                    subscribeFragment.getView().setVisibility(View.GONE);
                }
            }
        } else {
            super.destroyItem(container, position, object);

            GameHubHomeTabModel tabModel = null;
            if (position < tabs.length) {
                tabModel = (GameHubHomeTabModel) tabs[position];
            }

            if (tabModel != null) {
                // When another page is destroyed at a position that now holds the subscribe tab,
                // the kept subscribe fragment is moved into that slot so the next build there
                // reuses it.
                if (tabModel.getTabType() == GameHubHomeTabModel.TabType.TAB_SUBSCRIBE) {
                    int index = getFragments().indexOf(subscribeFragment);
                    if (index >= 0) {
                        getFragments().set(index, null);
                    }

                    // Pads with nulls so set(position) stays in range; e.g. size 2 and position 4
                    // add three nulls, giving size 5.
                    while (getFragments().size() <= position) {
                        getFragments().add(null);
                    }
                    getFragments().set(position, subscribeFragment);
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GameHubHomeTabModel tabModel = null;
        if (position < tabs.length) {
            tabModel = (GameHubHomeTabModel) tabs[position];
        }
        if (tabModel != null) {
            // An existing subscribe fragment is moved to this slot, made visible and returned
            // without super; before the first one exists this falls through to the base class
            // path.
            if (tabModel.getTabType() == GameHubHomeTabModel.TabType.TAB_SUBSCRIBE) {
                if (subscribeFragment != null) {
                    int index = getFragments().indexOf(subscribeFragment);
                    if (index >= 0) {
                        getFragments().set(index, null);
                    }

                    while (getFragments().size() <= position) {
                        getFragments().add(null);
                    }
                    getFragments().set(position, subscribeFragment);

                    if (subscribeFragment.getView() != null) {
                        subscribeFragment.getView().setVisibility(View.VISIBLE);
                    }
                    return subscribeFragment;
                }
            } else {
                if (getFragments().size() > position) {
                    Fragment fragment = getFragments().get(position);
                    // A slot still holding the subscribe fragment under a different tab type is
                    // cleared, so the base class builds the right fragment here.
                    if (fragment instanceof GameHubSubscribeFragment) {
                        int index = getFragments().indexOf(subscribeFragment);
                        if (index >= 0) {
                            getFragments().set(index, null);
                        }
                    }
                }
            }
        }
        return super.instantiateItem(container, position);
    }
}
