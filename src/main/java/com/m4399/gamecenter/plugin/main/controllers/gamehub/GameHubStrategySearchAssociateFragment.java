/*
 * Shows suggestions for post search within one game. The constructor sets the provider to the
 * LenovoSearch type. setKeyWorld and setGameId then configure the query, and resetReloadData
 * resets the provider and reloads. initView sets up only the list. The adapter is created when the
 * first data arrives, and each later change refreshes its keyword and rows. Tapping a row sends
 * its title to the SearchListener.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.providers.gamehub.SearchProvider;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailStrategySearchModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.AssociateWordHolder;
import com.m4399.support.controllers.PageDataFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

/**
 * 帖子搜索的联想
 */
public class GameHubStrategySearchAssociateFragment extends PageDataFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private StrategySearchAdapter adapter;
    private RecyclerView recyclerView;
    private SearchProvider searchProvider = new SearchProvider();
    private SearchListener searchListener;

    public GameHubStrategySearchAssociateFragment() {
        // The search type is fixed at construction, so every request from this fragment uses it.
        searchProvider.setSearchType(SearchProvider.SearchType.LenovoSearch);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return searchProvider;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setKeyWorld(String keyWorld) {
        // Like setGameId, this only changes the provider; resetReloadData starts the request.
        searchProvider.setWord(keyWorld);
    }

    public void setGameId(String gameId) {
        searchProvider.setGameId(gameId);
    }

    public void resetReloadData() {
        // The reset comes before onReloadData so the request starts from a cleared provider state.
        searchProvider.reset();
        onReloadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null when no data set change ever arrived, because it is only created in
        // onDataSetChanged.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    protected void onDataSetChanged() {
        ArrayList<GameHubDetailStrategySearchModel> searchModels = searchProvider.getSearchModelList();
        // Built on the first data change, when recyclerView already exists from initView. The
        // click listener and the RecyclerView binding happen only once.
        if (adapter == null) {
            adapter = new StrategySearchAdapter(recyclerView) ;
            adapter.setKeyword(searchProvider.getWord());
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            // The keyword is refreshed before replaceAll so the rebound rows use the word of the
            // latest search.
            adapter.setKeyword(searchProvider.getWord());
        }
        adapter.replaceAll(searchModels);
    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        KeyboardUtils.registerActionHideInputListener(getActivity(), recyclerView);
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // A click with no listener set is ignored.
        if (searchListener != null) {
            // The cast holds because the adapter only holds GameHubDetailStrategySearchModel
            // items.
            GameHubDetailStrategySearchModel searchModel = (GameHubDetailStrategySearchModel)o;
            searchListener.onSearch(searchModel.getTitle());
        }
    }

    /**
     * Declared with the generic holder type, but createItemViewHolder always returns an
     * AssociateWordHolder, which onBindItemViewHolder relies on when it casts back.
     */
    private static class StrategySearchAdapter extends RecyclerQuickAdapter<GameHubDetailStrategySearchModel, RecyclerQuickViewHolder> {
        private String keyword;

        public StrategySearchAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected int getItemLayoutID(int position) {
            return R.layout.m4399_cell_gamehub_detail_search_associate;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
            return new AssociateWordHolder(getContext(), view);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        /**
         * Binds the shared keyword and the title of the item at index in getData.
         */
        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            ((AssociateWordHolder) holder).setAssociateWord(keyword, getData().get(index).getTitle());
        }
    }

}
