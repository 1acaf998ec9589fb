/*
 * Shows a pull-to-refresh list of strategy articles for a game and a list key, and opens the
 * tapped article's detail page. initData reads the game id, key and title from its bundle, and
 * onCreate builds an InformationListProvider from the id and key. The base fragment loads pages
 * through that provider, and onDataSetChanged copies its list into StrategyInfoAdapter.
 * StrategyItemDecoration separates rows with a thin top offset, and each row's type marker is set
 * only when no key is given.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.gamecenter.plugin.main.providers.InformationListProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class GameStrategyInfoListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener{
    private InformationListProvider dataProvider;
    private int gameId;
    /**
     * Both come from the initData bundle; strategyName only titles the toolbar, while strategyKey
     * goes to the provider and also decides whether rows get a type marker.
     */
    private String strategyName;
    private String strategyKey;
    private StrategyInfoAdapter adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup contentContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built with its click listener but not attached here; getAdapter hands it to the base
        // class and returns null until this has run.
        adapter = new StrategyInfoAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new StrategyItemDecoration();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getInt falls back to 0 and getString to null when a key is absent; a null or empty name
        // gives the default list title in initToolBar.
        gameId = savedInstanceState.getInt("intent.extra.game.id",0);
        strategyKey = savedInstanceState.getString("intent.extra.game.strategy.list.key");
        strategyName = savedInstanceState.getString("intent.extra.game.strategy.list.name");
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        String name = TextUtils.isEmpty(strategyName) ? getString(R.string.game_strategy_list) : strategyName;
        getToolBar().setTitle(name);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new InformationListProvider();
        // The provider takes the game id and key held at this moment.
        dataProvider.setGameID(gameId);
        dataProvider.setKey(strategyKey);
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
    public void onItemClick(View view, Object data, int position) {
        // Looks up the item by position in the provider's list rather than using data, which
        // relies on the adapter being filled from that same list in onDataSetChanged.
        InformationModel gameInformationModel = dataProvider.getInformationList().get(position);

        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.information.news.id", gameInformationModel.getNewsId());
        bundle.putInt("intent.extra.game.id", gameInformationModel.getGameId());
        bundle.putString("intent.extra.webview.title", gameInformationModel.getInformationTitle());
        // The detail screen also receives the article title and the fixed source key 9001; the tap
        // is then logged as a UMeng event.
        bundle.putString("intent.extra.from.key", "9001");
        RouteManager.getInstance().openInfoDetail(getActivity(), bundle);
        UMengEventUtils.onEvent("ad_game_details_raiders_more_news_list_item");
    }

    private class StrategyItemDecoration extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row except adapter position 0 gets a 0.5 dp top offset converted to pixels,
            // leaving a hairline gap between rows and none above the first; a view with no adapter
            // position (-1) also gets the offset.
            int pos = recyclerView.getChildAdapterPosition(view);
            if (pos != 0){
                outRect.top = DensityUtils.dip2px(getContext(),0.5f);
            }

        }
    }

    private class StrategyInfoAdapter extends RecyclerQuickAdapter {
        public StrategyInfoAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_game_strategy_info_list;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View v, int viewType) {
            return new StrategyInfoViewHolder(getContext(),v);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder recyclerQuickViewHolder, int position, int viewType, boolean isItem) {
            ((StrategyInfoViewHolder) recyclerQuickViewHolder).bindData((InformationModel) getData().get(position));
        }
    }

    private class StrategyInfoViewHolder extends RecyclerQuickViewHolder{

        public StrategyInfoViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        @Override
        protected void initView() {

        }

        void bindData(InformationModel informationModel){
            setText(R.id.tv_information_title,informationModel.getInformationTitle());
            setText(R.id.tv_information_content,getContext().getString(R.string.game_guide_author) + informationModel.getAuthor());
            // Pubdate is scaled by 1000 in long arithmetic before formatting, so 1500000000
            // becomes 1500000000000.
            setText(R.id.tv_information_time,DateUtils.getDateFormatMMDD(Long.valueOf(informationModel.getPubdate()) * 1000));
            setImageUrl(R.id.iv_information_icon,informationModel.getImgUrl(),R.drawable.m4399_patch9_common_image_loader_douwa_default);
            // With no key, the marker gets the icon FlagIconResolver picks for the item type; with
            // a key, its background is not set here, so it keeps what the cell layout gives it.
            if (TextUtils.isEmpty(strategyKey)){
                setBackgroundResource(R.id.iv_marker, FlagIconResolver.getInformationTypeIconRes(informationModel.getType()));
            }
        }
    }

}
