/*
 * Shows a pull-to-refresh list of strategy videos for a game and opens the tapped video's detail
 * screen. initData reads the game id and title, and onCreate builds a VideoListProvider with the
 * id. The base fragment loads pages through that provider, and onDataSetChanged copies its list
 * into StrategyVideoAdapter. The static adapter and holder take their context from the list rather
 * than the fragment. Each row shows a title, author, date and thumbnail.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.gamecenter.plugin.main.providers.VideoListProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

public class GameStrategyVideoListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private StrategyVideoAdapter adapter;
    /**
     * Read in initData and copied into the provider by onCreate; the provider keeps the value held
     * at that moment.
     */
    private int gameId;
    private VideoListProvider dataProvider;
    private String strategyName;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup contentContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built with its click listener but not attached here; getAdapter returns it to the base
        // class, or null before this runs.
        adapter = new StrategyVideoAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new VideoListProvider();
        dataProvider.setGameID(gameId);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }


    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        adapter.replaceAll(dataProvider.getInformationList());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getInt yields 0 and getString null for a missing key; a null or empty name falls back to
        // the default video list title in initToolBar.
        this.gameId = savedInstanceState.getInt("intent.extra.game.id");
        this.strategyName = savedInstanceState.getString("intent.extra.game.strategy.list.name");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setupNavigationToolBar();
        if (TextUtils.isEmpty(strategyName)) {
            getToolBar().setTitle(R.string.game_strategy_video_list);
        } else {
            getToolBar().setTitle(strategyName);
        }
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        Bundle bundle = new Bundle();
        // The item comes from the provider's list by position, relying on the adapter being filled
        // from that list. The video detail gets the item's information id as the video id plus its
        // game id, and the tap is logged.
        InformationModel gameInformationModel = dataProvider.getInformationList().get(position);
        bundle.putInt("intent.extra.video.id", gameInformationModel.getInformationId());
        bundle.putInt("intent.extra.game.id", gameInformationModel.getGameId());
        RouteManager.getInstance().openGameStrategyVideoDetail(getActivity(), bundle);
        UMengEventUtils.onEvent("ad_game_details_raiders_more_video_list_item");
    }

    /**
     * Static nested class, so it reaches no fragment state; every position uses the single video
     * cell layout.
     */
    private static class StrategyVideoAdapter extends RecyclerQuickAdapter{
        public StrategyVideoAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_gamedetail_strategy_video_list;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View v, int viewType) {
            return new StrategyVideoViewHolder(getContext() ,v);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder recyclerQuickViewHolder, int position, int viewType, boolean isItem) {
            ((StrategyVideoViewHolder) recyclerQuickViewHolder).bindData((InformationModel) getData().get(position));
        }
    }

    private static class StrategyVideoViewHolder extends RecyclerQuickViewHolder{

        public StrategyVideoViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        @Override
        protected void initView() {

        }

        public void bindData(InformationModel gameInformationModel){
            setText(R.id.tv_information_title,gameInformationModel.getInformationTitle());
            String author = getContext().getString(R.string.game_guide_author) + gameInformationModel.getAuthor();
            setText(R.id.tv_video_author,author);
            // The row date uses the model's getDate() value unchanged.
            setText(R.id.tv_game_video_date,DateUtils.getDateFormatMMDD(gameInformationModel.getDate()));
            // The icon view is looked up on each bind, since initView caches nothing; the
            // thumbnail loads as a bitmap with the default placeholder.
            ImageView imageView = (ImageView) findViewById(R.id.iv_information_icon);
            ImageProvide.with(getContext()).load(gameInformationModel.getImgUrl()).asBitmap().wifiLoad(true).placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(imageView);

        }
    }

}
