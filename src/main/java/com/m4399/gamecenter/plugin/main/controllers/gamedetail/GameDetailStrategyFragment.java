/*
 * Shows a game's strategy tab. The GameStrategyProvider is made in the constructor and gets its
 * game id in initData, either from the arguments or, when that is 0, from the host
 * GameDetailActivity. On every data change, its data source replaces the contents of
 * GameDetailStrategyAdapter. Taps are dispatched by the adapter's view type at the tapped
 * position, and each branch casts the item to that type's model before opening the matching video,
 * news, search or full strategy-list screen. loadDataAfterExchangeToken retargets the provider and
 * reloads, deferring until onCreateView when the view is not yet built.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameStrategyFootModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameStrategySearchModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.NewsInfoModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.VideoInfoModel;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.gamecenter.plugin.main.providers.GameStrategyProvider;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

/**
 * 游戏详情-攻略
 */

public class GameDetailStrategyFragment extends NetworkFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private RecyclerView strategyRecycler;
    /**
     * Built in the constructor, so it already exists when initData or loadDataAfterExchangeToken
     * runs.
     */
    private GameStrategyProvider dataProvider;
    private GameDetailStrategyAdapter adapter;
    /**
     * Set when a reload is requested before the view exists. onCreateView acts on it.
     */
    private boolean pendingLoad;

    public GameDetailStrategyFragment() {
        dataProvider = new GameStrategyProvider();
    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_detail_strategy;
    }

    @Override
    protected void initView(ViewGroup container, Bundle state) {
        strategyRecycler = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        strategyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GameDetailStrategyAdapter(strategyRecycler);
        adapter.setOnItemClickListener(this);
        strategyRecycler.setAdapter(adapter);
    }

    @Override
    protected void onAttachLoadingView(boolean isLoadingViewAttached) {
        super.onAttachLoadingView(isLoadingViewAttached);

        // Raises the loading indicator 80dp from the bottom when its params carry margins.
        ViewGroup.LayoutParams params = mLoadingView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = DensityUtils.dip2px(getActivity(), 80.0f);
        }
        mLoadingView.setLayoutParams(params);
    }

    @Override
    protected void initData(Bundle bundle) {
        // A missing extra reads as 0, which triggers the fallback to the host activity's id. The
        // cast there requires a GameDetailActivity host.
        int gameID = bundle.getInt("intent.extra.game.id");
        if (gameID == 0) {
            GameDetailActivity activity = (GameDetailActivity) getActivity();
            gameID = activity.getGameId();
        }
        dataProvider.setGameID(gameID);
    }

    /**
     * Points the provider at gameID. It loads now if the view exists, otherwise it defers the load
     * to onCreateView.
     */
    public void loadDataAfterExchangeToken(int gameID) {
        if (dataProvider != null) {
            dataProvider.setGameID(gameID);
        }
        if (isViewCreated()) {
            onLoadData();
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super has created the view, so a deferred load can display its results.
        if (pendingLoad) {
            onLoadData();
        }
        return view;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        // Picks one of two load-trigger values depending on whether the activity was started
        // through the SDK.
        return SdkHelper.isStartBySdk(getActivity()) ? 3 : 2;
    }

    @Override
    protected void onDataSetChanged() {
        // Swaps in the provider's whole data source on every change.
        adapter.replaceAll(dataProvider.getDataSource());
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        return new StrategyEmptyView(getContext());
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // Branches on the adapter's view type, not on the item's class. Each cast below relies on
        // the adapter pairing that type with that model, and a mismatch throws ClassCastException.
        int viewType = adapter.getViewType(position);
        if (viewType == GameDetailStrategyAdapter.ITEM_TYPE_VIDEO) { //视频
            Bundle bundle = new Bundle();
            VideoInfoModel videoInfoModel = (VideoInfoModel) data;
            bundle.putInt("intent.extra.video.id", videoInfoModel.getId());
            bundle.putInt("intent.extra.game.id", videoInfoModel.getGameId());
            RouteManager.getInstance().openGameStrategyVideoDetail(getContext(), bundle);
            UMengEventUtils.onEvent("ad_game_details_raiders_video");
        } else if (viewType == GameDetailStrategyAdapter.ITEM_TYPE_REC_INFO) { //推荐资讯
            InformationModel model = (InformationModel) data;
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.information.news.id", model.getNewsId());
            bundle.putInt("intent.extra.game.id", model.getGameId());
            bundle.putString("intent.extra.from.key", "9001");
            RouteManager.getInstance().openInfoDetail(getActivity(), bundle);
            UMengEventUtils.onEvent("ad_game_details_raiders_recommend_news");
        } else if (viewType == GameDetailStrategyAdapter.ITEM_TYPE_INFORMATION) { //攻略列表
            NewsInfoModel newsInfoModel = (NewsInfoModel) data;
            UMengEventUtils.onEvent("ad_game_details_raiders_content_list_item");
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.information.news.id", newsInfoModel.getNewsId());
            bundle.putInt("intent.extra.game.id", newsInfoModel.getGameId());
            bundle.putString("intent.extra.from.key", "9001");
            RouteManager.getInstance().openInfoDetail(getContext(), bundle);
        } else if (viewType == GameDetailStrategyAdapter.ITEM_TYPE_SEARCH) { //搜索攻略
            Bundle bundle = new Bundle();
            GameStrategySearchModel searchModel = (GameStrategySearchModel) data;
            // The search screen takes the game id as a string under a hub-specific key.
            bundle.putString("intent.extra.gamehub.game.id", String.valueOf(searchModel.getGameId()));
            RouteManager.getInstance().openGameHubDetailStrategySearch(getContext(), bundle);
            UMengEventUtils.onEvent("ad_game_details_raiders_search");
        } else if (viewType == GameDetailStrategyAdapter.ITEM_TYPE_MORE) { //查看全部
            Bundle bundle = new Bundle();
            GameStrategyFootModel footModel = (GameStrategyFootModel) data;
            bundle.putInt("intent.extra.game.id", footModel.getGameId());
            bundle.putString("intent.extra.game.strategy.list.name", footModel.getGameName());
            RouteManager.getInstance().openGameStrategyList(getContext(), bundle);
        }
    }

    /**
     * Supplies this tab's own empty-state layout.
     */
    private static class StrategyEmptyView extends EmptyView {

        public StrategyEmptyView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.m4399_view_game_strategy_empty_layout;
        }
    }
}
