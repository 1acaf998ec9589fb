/*
 * Shows forum search results for a keyword, using the base list fragment's adapter and load flow.
 * A key set before onCreate is only stored, and it is applied when the provider is built. A key
 * set later resets the provider and applies the key right away. reloadData resets the provider,
 * clears the shown rows and reloads. The fragment is on RxBus from onCreate to onDestroy, and a
 * game-synced event triggers a reload.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ForumSearchDataProvider;

/**
 * 论坛搜索结果列表
 */
public class GameHubSearchListFragment extends BaseGameHubListFragment{
    private String searchKey;
    private ForumSearchDataProvider searchDataProvider;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_detail_strategy_search_result;
    }

    /**
     * Does not start a load by itself; reloadData or the base flow has to follow.
     */
    public void setSearchKey(String key) {
        this.searchKey = key;
        if (searchDataProvider != null) {
            searchDataProvider.reset();
            searchDataProvider.setKeyword(key);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchDataProvider = new ForumSearchDataProvider();
        // Applies any key that setSearchKey stored before the provider existed.
        searchDataProvider.setKeyword(searchKey);
        // Registered here and unregistered in onDestroy, so onGameSynced is delivered only between
        // those two calls.
        RxBus.get().register(this);
    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        // Tags the adapter with the class's simple name, so its rows can tell they belong to
        // search results.
        mAdapter.setTag(GameHubSearchListFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return searchDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        mAdapter.replaceAll(searchDataProvider.getGameHubs());
    }

    public void reloadData() {
        if (searchDataProvider != null) {
            // The provider is reset first, and replaceAll with its list then empties the shown
            // rows before the new request. The keyword is set again after the reset and before the
            // reload.
            searchDataProvider.reset();
            // mAdapter may still be null if the view has not been built yet.
            if (mAdapter != null) {
                mAdapter.replaceAll(searchDataProvider.getGameHubs());
            }
            searchDataProvider.setKeyword(searchKey);
            onReloadData();
        }
    }

    /**
     * Runs when an event with this exact tag string is posted on RxBus.
     */
    @Subscribe(tags = {@Tag("tag.game.status.synced")})
    @Keep
    public void onGameSynced(String callbackFrom) {
        // Reloads without resetting the provider, unlike reloadData.
        onReloadData();
    }
}
