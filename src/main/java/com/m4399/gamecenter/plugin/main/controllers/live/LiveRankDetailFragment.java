/*
 * Shows one ranking list for a given kind and period. setRankTabType stores the kind and the
 * period string; the click branches treat kind 1 as anchors and kind 2 as contributors. The
 * provider is built lazily from those values the first time the base class asks for it.
 * onDataSetChanged copies its models into an adapter that also passes the period and the row
 * position to each row's view holder. A click opens a user home page for contributors or starts
 * the live room player for anchors, then logs an analytics event chosen by the item's model class.
 * The adapter is told to clean up when the fragment is destroyed.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.provider.live.LiveRankProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveRankAnchorModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRankBaseModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRankUserModel;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveRankItemViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class LiveRankDetailFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    private LiveRankProvider rankDataProvider;
    private String rankPeriod;
    private int rankType;
    private RankDetailAdapter adapter;

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        return adapter;
    }

    /**
     * 主播帮还是贡献接口
     *
     * @param type
     * @param tabChanged
     */
    public void setRankTabType(int type, String tabChanged) {
        // Must run before getPageDataProvider is first called. The provider captures these values
        // only once, and later calls return the same instance.
        this.rankType = type;
        this.rankPeriod = tabChanged;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Lazy creation means the provider exists only after the base class first asks for it.
        // onDataSetChanged reads the field directly and relies on that request having happened.
        if (rankDataProvider == null) {
            rankDataProvider = new LiveRankProvider(rankType, rankPeriod);
        }

        return rankDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        getAdapter().replaceAll(rankDataProvider.getLiveRankModels());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankDetailAdapter(recyclerView);
        // Copies the stored kind and period into the adapter, so setRankTabType must come before
        // initView for the rows to receive the period.
        adapter.setRankParams(rankType, rankPeriod);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that is destroyed before initView has created the
        // adapter.
        if (adapter != null)
            adapter.onDestroy();
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        if (rankType == 2) {//贡献榜点击进入个人主页
            // The type check guards the cast. The uid and nick are passed to the router as bundle
            // extras under the home-page keys.
            if (item instanceof LiveRankBaseModel) {
                LiveRankBaseModel rankBaseModel = (LiveRankBaseModel) item;
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", rankBaseModel.getUid());
                bundle.putString("intent.extra.goto.user.homepage.title.nick", rankBaseModel.getNick());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
            }
        } else if (rankType == 1) {//主播帮，进入直播间
            if (item instanceof LiveRankBaseModel) {
                LiveRankBaseModel rankBaseModel = (LiveRankBaseModel) item;
                // Opens the player for the room id carried by the clicked model.
                LiveVideoPlayer.playLiveTv(getActivity(), rankBaseModel.getAnchorRoomId());
            }
        }
        // This logging runs on every click, whatever the kind. An anchor model counts as live only
        // when its online status is 1 and its room id is non-empty; for example, status 1 with an
        // empty room id is logged with the not-live label.
        if (item instanceof LiveRankAnchorModel) {
            LiveRankAnchorModel anchorModel = (LiveRankAnchorModel) item;
            if (anchorModel.getOnlineStatus() == 1 && !TextUtils.isEmpty(anchorModel.getAnchorRoomId())) {
                UMengEventUtils.onEvent("ad_games_live_rank_anchor_rank_click", "列表直播中点击");
            } else {
                UMengEventUtils.onEvent("ad_games_live_rank_anchor_rank_click", "列表非直播中点击");
            }
        } else {
            // Any item that is not an anchor model is cast to LiveRankUserModel so its nick can be
            // read for the contributor event.
            UMengEventUtils.onEvent("ad_games_live_rank_contributor_rank_click", ((LiveRankUserModel) item).getNick());
        }

    }

    private static class RankDetailAdapter extends RecyclerQuickAdapter {

        int tabType;
        String period;

        public void setRankParams(int tabType, String period) {
            this.tabType = tabType;
            this.period = period;
        }

        public RankDetailAdapter(RecyclerView boundRecyclerView) {
            super(boundRecyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_live_rank_list;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return new LiveRankItemViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }


        /**
         * Looks up the data by index and passes the display position and the stored period to the
         * holder.
         */
        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean mode) {
            ((LiveRankItemViewHolder) holder).bindView((LiveRankBaseModel) getData().get(index), period, position);
        }
    }
}
