/*
 * Shows one rank tab's game list and decides when that list is loaded, reused or shown as empty.
 * Its data lives in a private GameTopProvider. setProviderRequestParams sets the tab parameters.
 * setDataProvider may copy in games the parent screen already fetched. Three flags (external data,
 * provider ready, view created) gate showDataIfVisible, which runs only once the view exists, the
 * page is visible and the provider is set. Item clicks open game details, and download starts in
 * the list are reported as analytics events named by the tab type.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.home.provider.GameTopProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.TabModel;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.gamecenter.plugin.main.viewholder.home.GameRankViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class RankListFragment extends PullToRefreshRecyclerFragment {

    /**
     * Owned by this page; the parent's provider is never kept, only its state copied in
     * setDataProvider.
     */
    private GameTopProvider dataProvider = new GameTopProvider();
    private RankListAdapter adapter;
    private TabModel tabModel;
    /**
     * True when games were copied from the parent's provider, so an empty result shows the empty
     * view instead of triggering a new request.
     */
    private boolean hasExternalData = false;
    /**
     * Set once setDataProvider has run, whether or not external data was given; until then no load
     * or display is attempted.
     */
    private boolean providerReady = false;
    /**
     * Guards the visibility callbacks, which the pager can call before the view exists.
     */
    private boolean viewCreated = false;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (adapter != null) {
            adapter.onUserVisible(visible);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // setUserVisibleHint can arrive before onViewCreated, when there is no view to fill yet.
        if (viewCreated && dataProvider != null) {
            if (adapter != null) {
                adapter.onUserVisible(visible);
            }
            showDataIfVisible(visible);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Covers pages made visible before their view existed; showDataIfVisible was skipped then
        // because viewCreated was false.
        showDataIfVisible(getUserVisible());
        adapter.onUserVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onUserVisible(getUserVisible());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the flags and the provider so a recreated page starts from an empty state and
        // loads again.
        viewCreated = false;
        hasExternalData = false;
        dataProvider.reset();
        if (getNoMoreView() != null) {
            getNoMoreView().setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    protected void initView(ViewGroup parentView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RankListAdapter(recyclerView);
        adapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                // The position indexes the provider's list, which refreshGameList copies into the
                // adapter, so both refer to the same game.
                Object gameModel = dataProvider.getGameList().get(position);
                RouteManager.getInstance().openGameDetail(RankListFragment.this.getActivity(), (GameModel) gameModel);
                String tabType = dataProvider.getRankTabInfo().getTabType();
                if (tabType != null) {
                    String uMengEvent;
                    // Known tab types map to fixed event names and stat groups; any other type,
                    // for example "hot", builds "ad_games_rank_into_hot" and is counted in the
                    // HOT_DETAIL group.
                    switch (tabType) {
                        case "net":
                            uMengEvent = "ad_games_rank_month_into";
                            UmengStructureUtils.commitStat(GameStatStructure.NET_DETAIL);
                            break;
                        case "single":
                            uMengEvent = "ad_games_rank_total_into";
                            UmengStructureUtils.commitStat(GameStatStructure.OFFLINE_DETAIL);
                            break;
                        case "new":
                            uMengEvent = "ad_games_rank_week_into";
                            UmengStructureUtils.commitStat(GameStatStructure.NEW_DETAIL);
                            break;
                        default:
                            uMengEvent = "ad_games_rank_into_" + tabType;
                            UmengStructureUtils.commitStat(GameStatStructure.HOT_DETAIL);
                            break;
                    }
                    if (!TextUtils.isEmpty(uMengEvent))
                        UMengEventUtils.onEvent(uMengEvent, String.valueOf(position + 1));
                }
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {

        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                // The first item gets the base padding above it; every other item gets a 0.5dp
                // gap, converted to pixels. A view with no adapter position (-1) also falls into
                // the gap case.
                if (itemPosition == 0) {
                    float top = getResources().getDimension(R.dimen.md_base_padding);
                    outRect.top = (int) top;
                } else {
                    outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                }

            }
        };
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    protected void onDataSetChanged() {
        try {
            refreshGameList();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshGameList();
                }
            });
        }
    }

    private void refreshGameList() {
        // The "no more" footer is hidden in onDestroy and shown again on every refresh.
        if (getNoMoreView() != null) {
            getNoMoreView().setVisibility(View.VISIBLE);
        }
        // Replaces the adapter data only when the length or contents differ from the provider's
        // list, so an unchanged list is not rebound.
        if (adapter.getData().size() != dataProvider.getGameList().size()) {
            adapter.replaceAll(dataProvider.getGameList());
        } else if (!(adapter.getData().equals(dataProvider.getGameList()))) {
            adapter.replaceAll(dataProvider.getGameList());
        }
    }

    /**
     * A non-null provider has its games, paging state (haveMore, start key), response content and
     * loaded flag copied, so paging continues from the parent's first page. Null means the page
     * loads on its own.
     */
    public void setDataProvider(GameTopProvider dataProvider) {
        if (dataProvider != null) {
            hasExternalData = true;
            this.dataProvider.setGameList(dataProvider.getGameList());
            this.dataProvider.setHaveMore(dataProvider.haveMore());
            this.dataProvider.setDataLoaded();
            this.dataProvider.setStartKey(dataProvider.getStartKey());
            this.dataProvider.setResponseContent(dataProvider.getResponseContent());
        }

        // Re-applies the tab set by setProviderRequestParams; if that call has not happened yet,
        // the stored tabModel is still null.
        this.dataProvider.setRankTabModel(tabModel);
        providerReady = true;
        // Usually runs before the view exists and does nothing then; onViewCreated repeats the
        // check.
        showDataIfVisible(getUserVisible());
    }

    private void showDataIfVisible(boolean visible) {
        if (viewCreated && visible && providerReady) {
            // Decision order: show existing games; if data was handed over but is empty, show the
            // empty view; if nothing has been loaded yet, request it; otherwise the completed load
            // returned nothing, so show the empty view.
            if (!dataProvider.isEmpty()) {
                onDataSetChanged();
            } else if (hasExternalData) {
                onDataSetEmpty();
            } else if (!dataProvider.isDataLoaded()) {
                onReloadData();
            } else {
                onDataSetEmpty();
            }
        }
    }

    /**
     * 设置榜单请求参数
     *
     * @param tabModel 表头中单个tab模型
     */
    public void setProviderRequestParams(TabModel tabModel) {
        this.tabModel = tabModel;
        // Also applied directly to the provider, so the parameters are in place even before
        // setDataProvider.
        dataProvider.setRankTabModel(tabModel);
    }


    /**
     * Inner class, so the download handler can read the enclosing fragment's provider to find the
     * tab type.
     */
    private class RankListAdapter extends DownloadCellAdapter {
        public RankListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_rank_list;
        }

        @Override
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Keep
        public void onDownloadChanged(NotifDownloadChangedInfo notify) {
            super.onDownloadChanged(notify);
            //下载游戏时，增加行为统计
            if (notify.getDownloadChangedKind() == DownloadChangedKind.Add) {
                String tabType = dataProvider.getRankTabInfo().getTabType();
                if (tabType != null) {
                    String uMengEvent;
                    switch (tabType) {
                        case "net":
                            uMengEvent = "ad_games_rank_month_download";
                            UmengStructureUtils.commitStat(GameStatStructure.NET_LIST);
                            break;
                        case "single":
                            uMengEvent = "ad_games_rank_total_download";
                            UmengStructureUtils.commitStat(GameStatStructure.OFFLINE_LIST);
                            break;
                        case "new":
                            uMengEvent = "ad_games_rank_week_download";
                            UmengStructureUtils.commitStat(GameStatStructure.NEW_LIST);
                            break;
                        default:
                            uMengEvent = "ad_games_rank_download_" + tabType;
                            UmengStructureUtils.commitStat(GameStatStructure.HOT_LIST);
                            break;
                    }
                    // The list position is reported only when getDownloadCell returns a holder for
                    // the package; the rank is the holder's layout position plus one.
                    if (!TextUtils.isEmpty(uMengEvent) && notify.getDownloadModel() != null &&
                            getDownloadCell(notify.getDownloadModel().getPackageName()) != null) {
                        UMengEventUtils.onEvent(uMengEvent, String.valueOf(getDownloadCell(notify.getDownloadModel()
                                .getPackageName()).getLayoutPosition() + 1));
                    }
                }
            }
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View convertView, int position) {
            return createRankCellHolder(convertView, position);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder recyclerQuickViewHolder,
                                            int itemViewType, int position, boolean isInEditMode) {
            bindRankCell((GameRankViewHolder) recyclerQuickViewHolder, itemViewType, position,
                    isInEditMode);

        }

        protected void bindRankCell(GameRankViewHolder recyclerQuickViewHolder, int itemViewType,
                                    int position, boolean isInEditMode) {
            // The item is read from the adapter's own data, which refreshGameList keeps equal to
            // the provider's game list.
            GameModel gameModel = (GameModel) getData().get(position);
            recyclerQuickViewHolder.bindView(gameModel);
            recyclerQuickViewHolder.setRank(itemViewType + 1);
        }

        protected GameRankViewHolder createRankCellHolder(View convertView, int position) {
            GameRankViewHolder viewHolder = new GameRankViewHolder(getContext(), convertView);
            viewHolder.setShowGameType(true);
            viewHolder.setGameSizeFloat(false);
            return viewHolder;
        }
    }
}
