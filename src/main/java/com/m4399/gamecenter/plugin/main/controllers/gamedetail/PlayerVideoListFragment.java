/*
 * Shows a pull-to-refresh list of player videos for one game, with an optional header item and
 * bottom entry that lead to a game detail page. The game id comes from the fragment bundle and is
 * given to a GameTogetherVideoProvider in onCreate. In onDataSetChanged the provider's loaded
 * objects replace the adapter's contents. A private adapter tells item kinds apart by class: an
 * Integer is the header, plus the video model and the bottom model. Header and bottom clicks go
 * through onItemClick, and the header image also carries its own click listener.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherBottomModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherVideoModel;
import com.m4399.gamecenter.plugin.main.providers.GameTogetherVideoProvider;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.GameDetailTogetherBottomViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.GameDetailTogetherVideoViewHolder;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GamePlayTogetherVideoItemCell;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class PlayerVideoListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private VideoListAdapter adapter;

    private GameTogetherVideoProvider dataProvider;

    /**
     * Filled from the bundle key intent.extra.game.id, and 0 until initData runs.
     */
    private int gameId;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        // Builds the list and its adapter here. The fragment registers itself as the adapter's
        // click listener, which is how header and bottom items navigate.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VideoListAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle("玩家视频");
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return this.dataProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider receives gameId as it stands when onCreate runs. initData must already have
        // filled it, or the provider is set up with 0.
        dataProvider = new GameTogetherVideoProvider();
        dataProvider.setGameID(gameId);
    }

    @Override
    protected void initData(Bundle bundle) {
        gameId = bundle.getInt("intent.extra.game.id");
    }

    @Override
    protected void onDataSetChanged() {
        // An empty result leaves the adapter's current items in place instead of clearing the
        // list.
        if (!dataProvider.getObjects().isEmpty()) {
            adapter.replaceAll(dataProvider.getObjects());
        }
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // Both branches open the game detail page with a fixed game name. A bottom model supplies
        // its own game id, whereas an Integer item is the header and is itself the id. Only the
        // header path also logs an analytics event.
        if (o instanceof GameDetailTogetherBottomModel) {
            GameDetailTogetherBottomModel model = (GameDetailTogetherBottomModel) o;
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", model.getGameID());
            bundle.putString("intent.extra.game.name", "4399游拍");
            RouteManager.getInstance().openGameDetail(getActivity(), bundle);
        } else if (o instanceof Integer) {
            int id = (int) o;
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", id);
            bundle.putString("intent.extra.game.name", "4399游拍");
            RouteManager.getInstance().openGameDetail(getActivity(), bundle);
            UMengEventUtils.onEvent("ad_game_details_play_more_youpai_video_topbanner");
        }
    }

    /**
     * Local type codes: 1 is the header holding an Integer game id, 2 a video and 3 the bottom
     * entry.
     */
    private class VideoListAdapter extends RecyclerQuickAdapter {
        public VideoListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            // Any other type gives layout 0.
            return viewType == 2 ? R.layout.m4399_view_game_detail_together_video_cell
                    : viewType == 3 ? R.layout.m4399_view_game_detail_together_bottom_cell
                    : viewType == 1 ? R.layout.m4399_view_player_video_list_header : 0;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
            // Any type other than 2 or 3 falls through to the header holder.
            return viewType == 2 ? new GameDetailTogetherVideoViewHolder(PlayerVideoListFragment.this.getActivity(), view)
                    : viewType == 3 ? new GameDetailTogetherBottomViewHolder(PlayerVideoListFragment.this.getActivity(), view)
                    : new YouPaiViewHolder(PlayerVideoListFragment.this.getActivity(), view);
        }


        @Override
        protected int getViewType(int position) {
            // Any class other than the three handled throws IllegalStateException naming it.
            Object object = getData().get(position);
            int type;
            if (object instanceof GameDetailTogetherVideoModel) {
                type = 2;
            } else if (object instanceof GameDetailTogetherBottomModel) {
                type = 3;
            } else if (object instanceof Integer) {
                type = 1;
            } else {
                throw new IllegalStateException("not define type the data model of " + object.getClass().getSimpleName());
            }
            return type;

        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean isLastCell) {
            // Chooses the branch from the type recomputed for the position. Videos are marked as
            // shown from the player video list rather than the game detail page.
            int type = getViewType(position);
            Object data = getData().get(viewType);
            if (type == 2) {
                ((GameDetailTogetherVideoViewHolder) viewHolder).bindView((GameDetailTogetherVideoModel) data);
                ((GameDetailTogetherVideoViewHolder) viewHolder).setFrom(GamePlayTogetherVideoItemCell.FROM_PLAYER_VIDEO_LIST);
            } else if (type == 3) {
                ((GameDetailTogetherBottomViewHolder) viewHolder).bindView((GameDetailTogetherBottomModel) data);
            } else if (type == 1) {
                ((YouPaiViewHolder) viewHolder).bindGameId((Integer) getData().get(viewType));
            }
        }

    }

    /**
     * Header holder whose image opens the game detail page for the bound id.
     */
    private class YouPaiViewHolder extends RecyclerQuickViewHolder {
        private View youPaiView;

        public YouPaiViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            youPaiView = itemView.findViewById(R.id.iv_you_pai);
        }

        public void bindGameId(int gameId) {
            // Each bind installs a new listener that captures this call's gameId and replaces the
            // previous one, so a recycled header opens the id it was last bound with. Unlike the
            // onItemClick path, it passes no game name.
            youPaiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.game.id", gameId);
                    RouteManager.getInstance().openGameDetail(PlayerVideoListFragment.this.getActivity(), bundle);
                    UMengEventUtils.onEvent("ad_game_details_play_more_youpai_video_topbanner");
                }
            });
        }
    }
}
