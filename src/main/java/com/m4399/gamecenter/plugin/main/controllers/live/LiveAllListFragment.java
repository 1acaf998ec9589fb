/*
 * Each page keeps its own LiveListByGameProvider for its tab. The owning screen calls
 * setProviderRequestParams and then setDataProvider. A non-null argument copies the rooms, the
 * paging key and the loaded state from the screen's provider, so the page shows them without a
 * request. A null argument leaves the page to request its own data. onViewCreated and
 * setUserVisibleHint both go through showDataIfVisible, which binds rows, shows the empty view or
 * starts a reload. The nested decoration adds side gutters to the two-column grid.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.live.LiveAllRoomAdapter;
import com.m4399.gamecenter.plugin.main.helper.LiveClickResolver;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.provider.live.LiveListByGameProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

/**
 * One page of LiveAllFragment's pager. It shows data only after three things are true: the view
 * exists, the page is visible, and setDataProvider has run. Until then showDataIfVisible does
 * nothing.
 */
public class LiveAllListFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Owned by this page. setDataProvider copies state into it and does not keep the caller's
     * provider, so each page pages on its own.
     */
    private LiveListByGameProvider dataProvider = new LiveListByGameProvider();
    private LiveAllRoomAdapter adapter;
    private int providerTabId;
    private boolean viewCreated = false;
    private boolean providerSet = false;
    /**
     * Set when setDataProvider received loaded data, so an empty copied result shows the empty
     * view and does not start a request.
     */
    private boolean hasProviderData = false;

    /**
     * Call before setDataProvider, which applies providerTabId to the provider again.
     */
    public void setProviderRequestParams(int providerTabId) {
        this.providerTabId = providerTabId;
        dataProvider.setTabId(providerTabId);
    }

    public void setDataProvider(LiveListByGameProvider provider) {
        if (provider != null) {
            hasProviderData = true;
            // Copies the list, the more-pages flag, the loaded flag and the start key, so paging
            // can carry on from where the screen's load stopped.
            dataProvider.setAllGoingLiveList(provider.getAllGoingLiveList());
            dataProvider.setHaveMore(provider.haveMore());
            dataProvider.setDataLoaded();
            dataProvider.setStartKey(provider.getStartKey());
        }
        dataProvider.setTabId(providerTabId);
        providerSet = true;
        // The page may not be visible yet, or its view may not exist. In that case nothing happens
        // until setUserVisibleHint or onViewCreated calls showDataIfVisible again.
        showDataIfVisible(getUserVisible());
    }

    private void showDataIfVisible(boolean userVisible) {
        if (viewCreated && userVisible && providerSet) {
            if (!dataProvider.isEmpty()) {
                onDataSetChanged();
            } else if (hasProviderData){
                onDataSetEmpty();
            } else if (!dataProvider.isDataLoaded()) {
                onReloadData();
            } else {
                onDataSetEmpty();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ignored before onViewCreated, which checks visibility on its own.
        if (viewCreated && dataProvider != null) {
            showDataIfVisible(isVisibleToUser);
        }
    }
    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    private void bindLiveList() {
        if (getNoMoreView() != null) {
            getNoMoreView().setVisibility(View.VISIBLE);
        }
        // Rows are replaced only when the size or the contents differ from the provider's list, so
        // showing a page again with unchanged data does not rebind it. The all-tab flag is set
        // before each replace, true only for tab id 0.
        if (adapter.getData().size() != dataProvider.getAllGoingLiveList().size()) {
            adapter.setShowAllTab(providerTabId == 0);
            adapter.replaceAll		(dataProvider.getAllGoingLiveList());
        } else if (!adapter.getData().equals(dataProvider.getAllGoingLiveList())) {
            adapter.setShowAllTab(providerTabId == 0);
            adapter.replaceAll(dataProvider.getAllGoingLiveList());
        }
    }

    @Override
    protected void onDataSetChanged() {
        // If binding throws IllegalStateException, it is retried once in a message posted to this
        // thread's looper. An exception in that retry is not caught.
        try {
            bindLiveList();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            // retry on a later pass of the message loop
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    bindLiveList();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading view may not exist yet at onCreate. When it does, its background is made
        // white to match the list.
        if (mLoadingView != null) {
            mLoadingView.findViewById(R.id.layout_loading).setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        EmptyView emptyView = super.onCreateEmptyView();
        emptyView.setBackgroundColor(Color.WHITE);
        return emptyView.setEmptyTip(R.string.live_detail_empty);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        // The span lookup gives full width to the row after the last room. With 4 rooms, position
        // 4 takes both columns.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getData().size() == position ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here, so getAdapter returns null before initView runs.
        adapter = new LiveAllRoomAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as ready, then tries to show data in case the page is already visible and
        // its provider set.
        viewCreated = true;
        showDataIfVisible(getUserVisible());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new LiveAllItemDecoration(getContext());
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        LiveClickResolver.resolveLiveClick(getContext(),
                (LiveModel) data);
        // Logs the room id, and then the game name, or 全部 on the tab with id 0.
        UMengEventUtils.onEvent("ad_games_live_all_room_list_click", String.valueOf(((LiveModel) data).getRoomId()));
        UMengEventUtils.onEvent("ad_games_live_category_page_room_click",
                providerTabId != 0 ? ((LiveModel) data).getGameName() :  "全部");

    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view and copied-data flags and resets the provider. providerSet is left as it
        // was.
        viewCreated = false;
        hasProviderData = false;
        dataProvider.reset();
        if (adapter != null) {
            adapter.onDestroy();
        }
        if (getNoMoreView() != null) {
            getNoMoreView().setVisibility(View.GONE);
        }
    }

    /**
     * Horizontal gutters for the two-column grid. Even positions get 16dp on the left, and odd
     * positions get 12dp on the left and 16dp on the right. A view with no adapter position (-1)
     * takes the odd branch, because -1 % 2 is -1.
     */
    public static class LiveAllItemDecoration extends RecyclerView.ItemDecoration{
        private Context context;

        public LiveAllItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            if(position % 2 == 0){
                outRect.left = DensityUtils.dip2px(context, 16);
            }else{

                outRect.left = DensityUtils.dip2px(context, 12);
                outRect.right = DensityUtils.dip2px(context, 16);
            }
        }
    }
}
