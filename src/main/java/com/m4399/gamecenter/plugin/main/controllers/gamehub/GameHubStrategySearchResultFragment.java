/*
 * Lists one game's strategy articles that match a keyword, paged through a SearchProvider whose
 * type is fixed to the default search. The host sets the game id, then calls search, which resets
 * the provider, stores the word and reloads only once the view exists. Each data change replaces
 * the adapter's rows with the provider's list. A tap parses the article id and the game id to ints
 * and opens the article detail page.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.SearchProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailStrategySearchModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubStrategyViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * Strategy articles of one game found for a keyword. Tapping one opens the article.
 */
public class GameHubStrategySearchResultFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener<GameHubDetailStrategySearchModel> {
    private SearchProvider searchProvider = new SearchProvider();
    private ResultAdapter adapter;

    /**
     * The type is set once, in the constructor, so every request this fragment makes uses the
     * default search.
     */
    public GameHubStrategySearchResultFragment() {
        searchProvider.setSearchType(SearchProvider.SearchType.DefaultSearch);
    }

    public void setGameId(String gameId) {
        searchProvider.setGameId(gameId);
    }

    /**
     * Searches again from the first page for this word.
     */
    public void search(String keyword) {
        // Resetting first makes the next load start again at page one instead of adding to the
        // previous keyword's pages.
        searchProvider.reset();
        searchProvider.setWord(keyword);
        // Before the view is created the word is only stored in the provider and no request is
        // made here.
        if (isViewCreated()) {
            onReloadData();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return searchProvider;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter only exists after initView, so getAdapter returns null before then.
        adapter = new ResultAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDataSetChanged() {
        // replaceAll swaps out every row for the provider's current list instead of appending to
        // it.
        adapter.replaceAll(searchProvider.getSearchModelList());
    }

    @Override
    public void onItemClick(View view, GameHubDetailStrategySearchModel model, int position) {
        Bundle bundle = new Bundle();
        // Both ids are strings in the models and must be numeric, because Integer.parseInt throws
        // NumberFormatException on null or non-numeric text. The game id must also have been set
        // through setGameId.
        bundle.putInt("intent.extra.information.news.id", Integer.parseInt(model.getId()));
        bundle.putInt("intent.extra.game.id", Integer.parseInt(searchProvider.getGameId()));
        bundle.putString("intent.extra.from.key", "3200");
        RouteManager.getInstance().openInfoDetail(getActivity(), bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never built.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    private static class ResultAdapter extends RecyclerQuickAdapter<GameHubDetailStrategySearchModel, GameHubStrategyViewHolder> {
        ResultAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_gamehub_detail_strategy_news;
        }

        @Override
        protected GameHubStrategyViewHolder createItemViewHolder(View itemView, int viewType) {
            return new GameHubStrategyViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            // Every row uses the same view type, so a single layout and holder serve the whole
            // list.
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(GameHubStrategyViewHolder holder, int position, int index, boolean isScrolling) {
            // The holder is bound with index, which is used to look up the model in getData().
            holder.bindView(getData().get(index));
        }
    }
}
