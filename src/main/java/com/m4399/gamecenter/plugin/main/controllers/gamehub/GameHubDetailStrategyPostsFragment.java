/*
 * Lists a game's strategy content in one pull-to-refresh list. The provider loads a strategy model
 * for the game id from the arguments, and each load replaces the rows with the model's directories
 * followed by its articles. The adapter picks the row type from the model's class, and the click
 * handler branches the same way, sending a directory to a list page with its type and key and an
 * article to the info detail page. The game id is kept as a string for the provider and the
 * directory page and is parsed to an int only for the article detail.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.StrategyProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailDirModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailStrategyModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubNewsDataModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubDetailDirViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubStrategyViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

/**
 * 攻略 tab of a forum-style hub: the strategy directories of the hub's game, then its strategy
 * articles. A directory opens its own list; an article opens its detail.
 */
public class GameHubDetailStrategyPostsFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener<ServerModel> {
    private StrategyProvider dataProvider;
    private StrategyAdapter adapter;
    private String gameId;
    private String gameTitle;

    @Override
    protected void initData(Bundle params) {
        super.initData(params);
        gameId = params.getString("intent.extra.gamehub.game.id");
        gameTitle = params.getString("intent.extra.gamehub.game.title");
        dataProvider = new StrategyProvider();
        dataProvider.setGameId(gameId);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getAdapter hands this instance to the base fragment; here it only gets the click
        // listener, after the layout manager is set.
        adapter = new StrategyAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDataSetChanged() {
        GameHubDetailStrategyModel model = dataProvider.getStrageModel();
        // Directories come first, then articles; 2 directories and 10 articles give rows 0–1 as
        // directories and rows 2–11 as articles, and this combined list goes to replaceAll on
        // every load.
        ArrayList<ServerModel> rows = new ArrayList<>(model.getDirModelList());
        rows.addAll(model.getNewsModel().getDataList());
        adapter.replaceAll(rows);
    }

    @Override
    public void onItemClick(View view, ServerModel model, int position) {
        Bundle bundle = new Bundle();
        if (model instanceof GameHubDetailDirModel) {
            GameHubDetailDirModel dir = (GameHubDetailDirModel) model;
            // Type "1" lists videos, any other the articles of the directory's key.
            bundle.putString("intent.extra.gamehub.game.id", gameId);
            bundle.putString("intent.extra.gamehub.game.type", String.valueOf(dir.getDirType()));
            bundle.putString("intent.extra.gamehub.strategy.key", dir.getKey());
            bundle.putString("intent.extra.gamehub.game.title", dir.getName());
            RouteManager.getInstance().openGameHubNewAndVideo(getContext(), bundle);
        } else if (model instanceof GameHubNewsDataModel) {
            bundle.putInt("intent.extra.information.news.id", ((GameHubNewsDataModel) model).getNews_id());
            // The article page takes the game id as an int, so the string id is parsed here.
            bundle.putInt("intent.extra.game.id", Integer.parseInt(gameId));
            // Fixed source key passed to the detail page for this entry point.
            bundle.putString("intent.extra.from.key", "3200");
            RouteManager.getInstance().openInfoDetail(getActivity(), bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is created only in initView, so it can still be null when the fragment is
        // destroyed before that.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    private static class StrategyAdapter extends RecyclerQuickAdapter<ServerModel, RecyclerQuickViewHolder> {
        private static final int TYPE_DIR = 0;
        private static final int TYPE_NEWS = 1;

        StrategyAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            // The type follows the model class: a directory model gets TYPE_DIR, and every other
            // row is treated as an article.
            return getData().get(position) instanceof GameHubDetailDirModel ? TYPE_DIR : TYPE_NEWS;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return viewType == TYPE_DIR ? R.layout.m4399_cell_gamehub_detail_strategy_dir
                    : R.layout.m4399_cell_gamehub_detail_strategy_news;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            // The holder class follows the same type, and onBindItemViewHolder tells the rows
            // apart by holder class.
            return viewType == TYPE_DIR ? new GameHubDetailDirViewHolder(getContext(), itemView)
                    : new GameHubStrategyViewHolder(getContext(), itemView);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            ServerModel model = getData().get(index);
            if (holder instanceof GameHubDetailDirViewHolder) {
                ((GameHubDetailDirViewHolder) holder).bindView((GameHubDetailDirModel) model);
            } else {
                // Any row that is not a directory is cast to an article, which matches
                // onDataSetChanged adding only these two model kinds.
                GameHubNewsDataModel news = (GameHubNewsDataModel) model;
                // Articles that are videos show their video.
                if (news.getIs_video()) {
                    ((GameHubStrategyViewHolder) holder).bindView(news.getVideo());
                } else {
                    ((GameHubStrategyViewHolder) holder).bindView(news);
                }
            }
        }
    }
}
