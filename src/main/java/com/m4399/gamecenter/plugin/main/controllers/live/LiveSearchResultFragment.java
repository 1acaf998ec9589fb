/*
 * Searches live content for one keyword and shows one result type at a time. The provider is
 * created on first request with the keyword and the current type, which is rooms at first. The
 * first non-empty tab list from the server is kept and shown as a segment bar. Picking a tab
 * stores its type, resets the provider, clears the rows and reloads. On each data change the
 * stored type picks which of the provider's three lists fills the adapter, and the adapter chooses
 * a row layout and holder from each model's class.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveClickResolver;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.TabModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveFollowedAnchorModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveSearchGameModel;
import com.m4399.gamecenter.plugin.main.provider.live.LiveSearchProvider;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveFollowedAnchorViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveRoomViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveSearchGameViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Live search results for one keyword. The first answer also brings the result types (rooms,
 * games, anchors), shown as tabs; picking a tab searches again for that type.
 */
public class LiveSearchResultFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener, OnTabSelectListener {
    /**
     * Read only when the provider is created, so setKeyWord has to come before the first
     * getPageDataProvider call.
     */
    private String keyWord;
    private LiveSearchProvider dataProvider;
    private ResultAdapter adapter;
    private SegmentTabLayout tabLayout;
    /**
     * Stays empty until an answer carries tabs, and while it is empty the tab bar stays hidden.
     */
    private List<TabModel> tabs = new ArrayList<>();
    /**
     * Decides which provider list onDataSetChanged shows; it starts as the live-room type.
     */
    private String searchType = LiveSearchProvider.SEARCH_TYPE_LIVE;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_live_search_result;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // The provider is created lazily and reused, so later setKeyWord calls never reach it.
        if (dataProvider == null) {
            dataProvider = new LiveSearchProvider();
            dataProvider.setKey(keyWord);
            TabModel tabModel = new TabModel();
            // This TabModel carries only the type; the server's tabs replace it when the user
            // picks a tab.
            tabModel.setTabType(searchType);
            dataProvider.setType(tabModel);
        }
        return dataProvider;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        tabLayout = (SegmentTabLayout) mainView.findViewById(R.id.tab_indicator);
        tabLayout.setOnTabSelectListener(this);
        // Hidden until the first answer that has tabs.
        tabLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ResultAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDataSetChanged() {
        // The tabs are taken from the first answer only, so switching keeps their order.
        if (tabs.isEmpty() && !dataProvider.getTabList().isEmpty()) {
            tabs.addAll(dataProvider.getTabList());
            // The titles array is built in the same order as tabs, so the position a tab click
            // reports indexes the matching TabModel in onTabSelect.
            String[] titles = new String[tabs.size()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = tabs.get(i).getTabTitle();
            }
            tabLayout.setTabData(titles);
            tabLayout.setVisibility(View.VISIBLE);
        }
        // Example: after a tab with SEARCH_TYPE_GAME is picked, the game list fills the rows. Any
        // type other than game or people, including the starting live type, shows the room list.
        switch (searchType) {
            case LiveSearchProvider.SEARCH_TYPE_GAME:
                adapter.replaceAll(dataProvider.getListGameList());
                break;
            case LiveSearchProvider.SEARCH_TYPE_PEOPLE:
                adapter.replaceAll(dataProvider.getLivePeopleList());
                break;
            default:
                adapter.replaceAll(dataProvider.getLiveRoomList());
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // position indexes tabs, which match the titles given to the tab layout.
        searchType = tabs.get(position).getTabType();
        // Reset comes before the new type is set, so the reload starts at page one for that type.
        dataProvider.reset();
        dataProvider.setType(tabs.get(position));
        // Old rows are cleared at once so the previous type's results don't stay on screen while
        // the new search loads.
        adapter.replaceAll(new ArrayList<ServerModel>());
        onReloadData();
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // Dispatch is by model class, which matches the row types the adapter builds. Any other
        // kind of row is ignored.
        if (data instanceof LiveModel) {
            LiveClickResolver.resolveLiveClick(getContext(), (LiveModel) data);
        } else if (data instanceof LiveFollowedAnchorModel) {
            // An anchor row plays that anchor's room directly by its room id.
            LiveVideoPlayer.playLiveTv(getContext(), ((LiveFollowedAnchorModel) data).getRoomID());
        } else if (data instanceof LiveSearchGameModel) {
            LiveSearchGameModel game = (LiveSearchGameModel) data;
            Bundle bundle = new Bundle();
            // The game's id and name go out as category-tag extras for the per-game live list.
            bundle.putInt("intent.extra.category.tag.id", game.getGameId());
            bundle.putString("intent.extra.category.tag.name", game.getGameName());
            RouteManager.getInstance().openLiveAllFromGame(getContext(), bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    private static class ResultAdapter extends RecyclerQuickAdapter<ServerModel, RecyclerQuickViewHolder> {
        private static final int TYPE_ROOM = 0;
        private static final int TYPE_GAME = 1;
        private static final int TYPE_ANCHOR = 2;

        ResultAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            // The model's class decides the row type: a game, an anchor, or otherwise a room,
            // which includes any unrecognised model.
            ServerModel model = getData().get(position);
            if (model instanceof LiveSearchGameModel) return TYPE_GAME;
            if (model instanceof LiveFollowedAnchorModel) return TYPE_ANCHOR;
            return TYPE_ROOM;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            switch (viewType) {
                case TYPE_GAME:
                    return R.layout.m4399_cell_live_search_game;
                case TYPE_ANCHOR:
                    return R.layout.m4399_cell_followed_anchor_cell;
                default:
                    return R.layout.m4399_cell_home_live_list;
            }
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            switch (viewType) {
                case TYPE_GAME:
                    return new LiveSearchGameViewHolder(getContext(), itemView);
                case TYPE_ANCHOR:
                    return new LiveFollowedAnchorViewHolder(getContext(), itemView);
                default:
                    return new LiveRoomViewHolder(getContext(), itemView);
            }
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            ServerModel model = getData().get(index);
            // The holder class follows the view type that getViewType picked from the same model's
            // class, so each cast matches the model it binds.
            if (holder instanceof LiveSearchGameViewHolder) {
                ((LiveSearchGameViewHolder) holder).bindView((LiveSearchGameModel) model);
            } else if (holder instanceof LiveFollowedAnchorViewHolder) {
                ((LiveFollowedAnchorViewHolder) holder).bindView((LiveFollowedAnchorModel) model);
            } else {
                ((LiveRoomViewHolder) holder).bindView((LiveModel) model);
            }
        }
    }
}
