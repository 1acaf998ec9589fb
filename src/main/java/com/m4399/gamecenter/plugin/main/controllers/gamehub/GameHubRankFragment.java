/*
 * Shows a pull-to-refresh list of game hubs ranked by the server. The base fragment gets its data
 * source from getPageDataProvider and its adapter from getAdapter. When a load finishes,
 * onDataSetChanged copies the provider's hub list into the adapter, and the adapter binds each
 * model and its rank into a GameHubRankHolder. Tapping a row opens that hub's detail page with the
 * row's hub and forum ids and records a stat event. The provider is created in onCreate, so
 * getPageDataProvider returns null before that.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubRankInfoModel;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ForumRankProvider;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubRankHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

public class GameHubRankFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener{
    private RankAdapter adapter;
    private ForumRankProvider rankProvider;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Built once and then reused. It is constructed around the current recyclerView, which
        // initView assigns from the layout.
        if(null == adapter){
            adapter = new RankAdapter(recyclerView);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return rankProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Reads the hubs the provider parsed in its last load.
        ArrayList<GameHubRankInfoModel> rankList = rankProvider.getGameHubs();
        // An empty result leaves the rows already shown in place instead of clearing them. The
        // activity check skips the update once the fragment is detached.
        if(!rankList.isEmpty() && getActivity() != null){
            adapter.replaceAll(rankList);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankProvider = new ForumRankProvider();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only if getAdapter was called, so it may still be null here.
        if(adapter != null){
            adapter.onDestroy();
        }
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // The title is set after setupNavigationToolBar, which prepares the toolbar.
        getToolBar().setTitle(R.string.gamehub_rank_list);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup fragmentRootView, Bundle savedInstanceState) {
        // The list is looked up inside the layout returned by getLayoutID and gets a vertical
        // linear layout.
        recyclerView = (RecyclerView)mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onItemClick(View view, Object itemData, int position) {
        GameHubRankInfoModel model = (GameHubRankInfoModel)itemData;
        // The detail page gets the hub and forum ids from the clicked model, an empty name and a
        // game id of 0. The hub name is then sent as the stat event's value.
        if(null != model){
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.gamehub.name", "");
            bundle.putInt("intent.extra.gamehub.id", model.getHubId());
            bundle.putInt("intent.extra.gamehub.forums.id", model.getForumId());
            bundle.putInt("intent.extra.gamehub.game.id", 0);
            RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);

            UMengEventUtils.onEvent("ad_game_circle_ranklist_item", model.getName());
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The first row gets a 4dp top gap and every later row a 0.5dp gap, so the rows
                // sit close together below a slightly larger top margin.
                final int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = DensityUtils.dip2px(getContext(), 4);
                } else {
                    outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                }
            }
        };
    }


    /**
     * Single-type adapter: every row uses the rank cell layout and a GameHubRankHolder.
     */
    private static class RankAdapter extends RecyclerQuickAdapter {
        public RankAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_view_gamehub_rank_list_cell;
        }

        @Override
        protected GameHubRankHolder createItemViewHolder(View itemView, int viewType) {
            return createRankViewHolder(itemView, viewType);
        }

        protected GameHubRankHolder createRankViewHolder(View itemView, int viewType) {
            return new GameHubRankHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int index, boolean isScrolling) {
            bindRankViewHolder((GameHubRankHolder)viewHolder, position, index, isScrolling);
        }

        protected void bindRankViewHolder(GameHubRankHolder viewHolder, int position, int index, boolean isScrolling) {
            // The data list is indexed by index, not position. The same model supplies both the
            // cell content and the rank number.
            viewHolder.bindView((GameHubRankInfoModel)getData().get(index));
            viewHolder.setRank(((GameHubRankInfoModel)getData().get(index)).getRank());
        }
    }

}
