/*
 * Shows followed and recommended anchors in a single-column pull-to-refresh list. A lazily created
 * LiveFollowedAnchorProvider returns both lists. After each load, onDataSetChanged flattens them
 * into one row list and adds header and separator rows, which are LiveFollowedAnchorModel items
 * told apart by anchor type. The nested adapter uses that anchor type as the view type to pick the
 * layout and the holder. Tapping a type 1 or 2 row logs an analytics event and opens that room's
 * stream. A pull-to-refresh stores a preference flag before the base refresh runs.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.models.live.LiveFollowedAnchorModel;
import com.m4399.gamecenter.plugin.main.provider.live.LiveFollowedAnchorProvider;
import com.m4399.gamecenter.plugin.main.viewholder.live.DivisionLineViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveFollowedAnchorViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveRecommendHeaderViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveFollowListFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Created in initView, so getAdapter returns null before that.
     */
    private LiveFollowListAdapter followAdapter;
    /**
     * Created on the first getPageDataProvider call. onDataSetChanged reads the followed and
     * recommended lists from it.
     */
    private LiveFollowedAnchorProvider dataProvider;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return followAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new LiveFollowedAnchorProvider();
        }
        return dataProvider;
    }
    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(getActivity().getString(R.string.followed_anchor_title));
    }
    /**
     * The flag is written before super.onRefresh, so it is already stored when the refresh load
     * starts.
     */
    @Override
    public void onRefresh() {
        Config.setValue(PrefKey.LIVE_FOLLOWED_IS_ON_REFRESH, true);
        super.onRefresh();
    }

    /**
     * Rows get a type 4 header before followed anchors, a type 5 header before recommendations and
     * a type 3 separator. With 2 followed (F) and 3 recommended (R) the rows are 4, F, F, 3, R, R,
     * R. With no followed anchors they are 5, 3, R, R, R, with the header before the separator.
     * With followed anchors only they are 4, F, F. When both lists are empty, the list is left
     * empty.
     */
    @Override
    protected void onDataSetChanged() {
        List<LiveFollowedAnchorModel> models= new ArrayList<>();
        if (dataProvider.getFollowedAnchors().isEmpty()) {
            //如果推荐列表不为空，则显示推荐列表
            if (!dataProvider.getRecommendAnchors().isEmpty()) {
                LiveFollowedAnchorModel mDivisionLine =
                        new LiveFollowedAnchorModel();
                mDivisionLine.setAnchorType(3);
                LiveFollowedAnchorModel recommendTitle = new LiveFollowedAnchorModel();
                recommendTitle.setAnchorType(5);
                models.add(recommendTitle);
                models.add(mDivisionLine);
                models.addAll(dataProvider.getRecommendAnchors());
            }
        } else {
            // Both lists are non-empty, so the separator goes between the followed block and the
            // recommended block.
            if (!dataProvider.getRecommendAnchors().isEmpty()) {
                LiveFollowedAnchorModel followedTitle = new LiveFollowedAnchorModel();
                followedTitle.setAnchorType(4);
                LiveFollowedAnchorModel mDivisionLine =
                        new LiveFollowedAnchorModel();
                mDivisionLine.setAnchorType(3);
                models.add(followedTitle);
                models.addAll(dataProvider.getFollowedAnchors());
                models.add(mDivisionLine);
                models.addAll(dataProvider.getRecommendAnchors());
            } else {
                LiveFollowedAnchorModel followedTitle = new LiveFollowedAnchorModel();
                followedTitle.setAnchorType(4);
                models.add(followedTitle);
                models.addAll(dataProvider.getFollowedAnchors());
            }
        }
        // Header and separator rows are new objects on every load. The whole list is swapped each
        // time.
        followAdapter.replaceAll(models);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        followAdapter = new LiveFollowListAdapter(recyclerView);
        followAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // Header and separator rows (types 3 to 5) match no case and do nothing on tap.
        if (data instanceof LiveFollowedAnchorModel) {
            LiveFollowedAnchorModel model = (LiveFollowedAnchorModel) data;
            switch (model.getAnchorType()) {
                case 1:
                    UMengEventUtils.onEvent("ad_games_live_follow_list_click",
                            model.isLiveGoing() ? "直播中" : "休息中");
                    LiveVideoPlayer.playLiveTv(getContext(),  model.getRoomID());
                    break;
                case 2:
                    UMengEventUtils.onEvent("ad_games_live_follow_list_click",
                            model.isLiveGoing() ? "直播中" : "休息中");
                    LiveVideoPlayer.playLiveTv(getContext(), model.getRoomID());
                    // Type 2 rows also log the tapped slot, numbered from 1, so getPosition 0 is
                    // reported as slot 1. The label depends on isGameRecommend.
                    UMengEventUtils.onEvent("ad_games_live_follow_recommend",
                            model.isGameRecommend()
                                    ? "游戏推荐主播--" + (model.getPosition() + 1)
                                    : "默认推荐主播--" + (model.getPosition() + 1));

                    break;
            }
        }
    }

    /**
     * Maps anchor types 1 to 5 to layouts and holders, and both switches must cover the same types
     * that onDataSetChanged produces. Types 1 and 2 share the anchor cell, 4 and 5 share the
     * header cell, and 3 has its own layout. Any other type gets layout 0 and a null holder.
     */
    private static class LiveFollowListAdapter extends RecyclerQuickAdapter {

        public LiveFollowListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            int layoutId;
            switch (viewType){
                case 1:
                case 2:
                    layoutId = R.layout.m4399_cell_followed_anchor_cell;
                    break;
                case 3:
                    layoutId = R.layout.m4399_cell_recommend_anchor_titlel;
                    break;
                case 4:
                case 5:
                    layoutId = R.layout.m4399_view_live_followed_header;
                    break;
                default:
                    layoutId = 0;
                    break;
            }
            return layoutId;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            RecyclerQuickViewHolder viewHolder;
            switch (viewType){
                case 1:
                case 2:
                    viewHolder = new LiveFollowedAnchorViewHolder(getContext(), itemView);
                    break;
                case 3:
                    viewHolder = new DivisionLineViewHolder(getContext(), itemView);
                    break;
                case 4:
                case 5:
                    viewHolder = new LiveRecommendHeaderViewHolder(getContext(), itemView);
                    break;
                default:
                    viewHolder =null;
                    break;
            }
            return viewHolder;
        }

        /**
         * The view type is the row's anchor type, so every row must be a LiveFollowedAnchorModel
         * or the cast throws ClassCastException.
         */
        @Override
        protected int getViewType(int position) {
            LiveFollowedAnchorModel model = (LiveFollowedAnchorModel) getData().get(position);
            return model.getAnchorType();
        }

        /**
         * Switches on the position's view type to cast the holder to the class that
         * createItemViewHolder made for that type.
         */
        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean isLastItem) {
            switch (getItemViewType(position)){
                case 1:
                case 2:
                    ((LiveFollowedAnchorViewHolder)viewHolder).bindView((LiveFollowedAnchorModel) getData().get(viewType));
                    break;
                case 3:
                    ((DivisionLineViewHolder)viewHolder).bindView(viewType);
                    break;
                case 4:
                case 5:
                    ((LiveRecommendHeaderViewHolder)viewHolder).bindView((LiveFollowedAnchorModel) getData().get(viewType));
                    break;
                default:
                    break;
            }
        }


    }
}
