/*
 * Shows a pull-to-refresh list of news items for one game and opens the tapped item's detail page.
 * onCreate builds a GameNewsProvider keyed by the game id, and the base fragment loads pages
 * through getPageDataProvider. onDataSetChanged then copies the provider's news list into
 * NewsAdapter. NewsAdapter gives every row the same cell layout and hands each InformationModel to
 * NewsViewHolder, which fills in the date, title, author and icon. A tap routes the item's news id
 * and game id to the info detail screen.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.gamecenter.plugin.main.providers.GameNewsProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 游戏详情-热点推荐-更多-新闻列表
 */

public class GameHotRecommendNewsListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Read from the initData bundle and passed to the provider in onCreate; the provider keeps the
     * value held at that moment.
     */
    private int gameId;
    private NewsAdapter newsAdapter;
    private GameNewsProvider newsProvider;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getPageDataProvider and onDataSetChanged both read this one provider, so it must exist
        // before either of them runs.
        newsProvider = new GameNewsProvider();
        newsProvider.setGameID(gameId);
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle("热点推荐");
    }

    @Override
    protected void initView(ViewGroup contentContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached here with this fragment as click listener; getAdapter returns
        // null until this has run.
        newsAdapter = new NewsAdapter(recyclerView);
        newsAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(newsAdapter);
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void onDataSetChanged() {
        // Replaces the adapter's items with the provider's current news list after each load.
        newsAdapter.replaceAll(newsProvider.getNewsList());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getInt yields 0 when the key is absent.
        gameId = savedInstanceState.getInt("intent.extra.game.id");
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return newsProvider;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return newsAdapter;
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        Bundle bundle = new Bundle();
        // The cast holds because the adapter is filled from the provider's news list; the detail
        // screen gets the item's own game id, not the fragment's.
        InformationModel gameInformationModel = (InformationModel) data;
        bundle.putInt("intent.extra.information.news.id", gameInformationModel.getNewsId());
        bundle.putInt("intent.extra.game.id", gameInformationModel.getGameId());
        RouteManager.getInstance().openInfoDetail(getActivity(), bundle);
    }

    private class NewsAdapter extends RecyclerQuickAdapter {

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View v, int viewType) {
            // Every row gets a NewsViewHolder, which the cast in onBindItemViewHolder relies on.
            return createHolder(v, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int viewType, int position, boolean isNormalView) {
            bindHolder((NewsViewHolder) holder, viewType, position, isNormalView);
        }

        public NewsAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_game_recomend_news_list;
        }

        @Override
        protected int getViewType(int position) {
            // A single view type, so every row uses the one news cell layout.
            return 0;
        }

        protected NewsViewHolder createHolder(View v, int viewType) {
            return new NewsViewHolder(getContext(), v);
        }

        protected void bindHolder(NewsViewHolder holder, int viewType, int position, boolean isNormalView) {
            InformationModel information = (InformationModel) getData().get(position);
            holder.bindData(information);
        }
    }

    private class NewsViewHolder extends RecyclerQuickViewHolder {

        /**
         * Looked up once in initView and reused on every bind.
         */
        private TextView timeView;
        private TextView titleView;
        private ImageView iconView;
        private TextView authorView;

        public NewsViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        @Override
        protected void initView() {
            timeView = (TextView) findViewById(R.id.tv_information_time);
            titleView = (TextView) findViewById(R.id.tv_information_title);
            iconView = (ImageView) findViewById(R.id.iv_information_icon);
            authorView = (TextView) findViewById(R.id.tv_author);
        }

        public void bindData(InformationModel data) {
            // Long.valueOf makes this long arithmetic, so a pubdate of 1500000000 becomes
            // 1500000000000 without int overflow before formatting.
            long date = Long.valueOf(data.getPubdate()) * 1000;
            String strDate = DateUtils.getDateFormatMMDD(date);
            timeView.setText(strDate);
            titleView.setText(data.getInformationTitle());
            // The localized game_guide_author prefix is read through the enclosing fragment, since
            // this holder is an inner class.
            String author = GameHotRecommendNewsListFragment.this.getString(R.string.game_guide_author) + data.getAuthor();
            authorView.setText(author);
            // The icon loads as a bitmap through the fragment's activity, with the default
            // placeholder drawable shown until it arrives.
            ImageProvide.with(GameHotRecommendNewsListFragment.this.getActivity()).load(data.getImgUrl()).asBitmap().placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).wifiLoad(true).into(iconView);
        }
    }
}
