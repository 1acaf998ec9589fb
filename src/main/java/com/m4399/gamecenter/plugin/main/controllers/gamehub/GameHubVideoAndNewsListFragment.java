/*
 * Shows a pull-to-refresh list of either videos or strategy articles for one game. initData reads
 * the game id, type, strategy key and title from the bundle. onCreate then picks
 * GameVideoListDataProvider when the type is "1" and NewsListProvider otherwise, and the base
 * class loads pages from that provider. After each load, onDataSetChanged copies the provider's
 * list into the adapter, and tapping a row opens the video or article detail through RouteManager.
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
import com.m4399.gamecenter.plugin.main.providers.gamehub.BaseGameVideoDataProvider;
import com.m4399.gamecenter.plugin.main.providers.gamehub.GameVideoListDataProvider;
import com.m4399.gamecenter.plugin.main.providers.gamehub.NewsListProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubNewsDataModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameVideoModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubStrategyViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 描述：游戏列表视频（gameType=1）或攻略
 */
public class GameHubVideoAndNewsListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener<ServerModel>{

    private VideoNewsAdapter adapter;
    //数据来源
    private BaseGameVideoDataProvider dataProvider;
    //游戏id
    private String gameId;
    //1视频，其他为攻略
    private String gameType;
    //攻略key
    private String strategyKey;
    //游戏名字
    private String gameTitle;

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Built once, with this fragment as its click listener; recyclerView is the inherited
        // field set in initView.
        if(adapter == null){
            adapter = new VideoNewsAdapter(recyclerView);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        gameId = savedInstanceState.getString("intent.extra.gamehub.game.id");
        gameType = savedInstanceState.getString("intent.extra.gamehub.game.type");
        strategyKey = savedInstanceState.getString("intent.extra.gamehub.strategy.key");
        gameTitle = savedInstanceState.getString("intent.extra.gamehub.game.title");
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter may not exist if getAdapter was never called.
        if(adapter != null){
            adapter.onDestroy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on initData having set gameType before this runs; any value other than "1"
        // selects the news provider.
        if(gameType.equals("1")){
            dataProvider = new GameVideoListDataProvider();
        }else{
            dataProvider = new NewsListProvider();
        }
        // Both providers receive the same game id and strategy key.
        dataProvider.setGid(gameId);
        dataProvider.setKey(strategyKey);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(gameTitle);
    }
    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void onDataSetChanged() {
        // The casts follow the provider chosen in onCreate, so the news branch covers every
        // non-video provider.
        if(dataProvider instanceof GameVideoListDataProvider){
            GameVideoListDataProvider dataProvider = (GameVideoListDataProvider) this.dataProvider;
            adapter.replaceAll(dataProvider.getVideoList());
        }else{
            NewsListProvider listProvider = (NewsListProvider) this.dataProvider;
            adapter.replaceAll(listProvider.getDataNewsList());
        }
    }

    @Override
    public void onItemClick(View view, ServerModel gameVideoModel, int position) {
        // Videos open the strategy video detail and news items open the info detail. The ids go
        // through Integer.parseInt, which throws NumberFormatException on non-numeric text.
        if (gameVideoModel instanceof GameVideoModel) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.video.id",Integer.parseInt(((GameVideoModel) gameVideoModel).getId()));
            bundle.putInt("intent.extra.game.id",Integer.parseInt(gameId));
            RouteManager.getInstance().openGameStrategyVideoDetail(getActivity(), bundle);
        }
        if (gameVideoModel instanceof GameHubNewsDataModel) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.information.news.id", ((GameHubNewsDataModel) gameVideoModel).getNews_id());
            bundle.putInt("intent.extra.game.id", Integer.parseInt(gameId));
            bundle.putString("intent.extra.from.key", "3200");
            RouteManager.getInstance().openInfoDetail(getActivity(), bundle);
        }
    }




    /**
     * Every row, video or article, uses the same layout and GameHubStrategyViewHolder, so either
     * holder cast in onBindItemViewHolder succeeds.
     */
    private static class VideoNewsAdapter extends RecyclerQuickAdapter<ServerModel, RecyclerQuickViewHolder>{

        public VideoNewsAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_gamehub_detail_strategy_news;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return new GameHubStrategyViewHolder(getContext(), itemView);
        }
        @Override
        protected int getViewType(int position) {
            // A model of neither class also gets type 0.
            ServerModel vModel = getData().get(position);
            //0表示视频 1表示文章
            int type = 0;
            if (vModel instanceof GameVideoModel) {
                 type = 0;
            } else if(vModel instanceof GameHubNewsDataModel) {
                type = 1;
            }
            return type;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isScrolling) {
            if (getData().get(position) instanceof GameVideoModel) {
                //视频item
                GameVideoModel model = (GameVideoModel)getData().get(position);
                GameHubStrategyViewHolder videoHolder = (GameHubStrategyViewHolder)holder;
                videoHolder.bindView(model);
            } else if(getData().get(position) instanceof GameHubNewsDataModel){
                //攻略，文章列表item
                GameHubNewsDataModel model = (GameHubNewsDataModel) getData().get(position);
                GameHubStrategyViewHolder newsHolder = (GameHubStrategyViewHolder) holder;
                // An article flagged as a video binds its embedded video model instead, so it
                // renders like a video row.
                if (model.getIs_video()) {
                    //视频
                    GameVideoModel video = model.getVideo();
                    newsHolder.bindView(video);
                } else {
                    newsHolder.bindView(model);
                }
            }
        }
    }
}
