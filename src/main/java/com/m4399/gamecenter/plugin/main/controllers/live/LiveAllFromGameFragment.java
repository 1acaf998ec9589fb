/*
 * Shows the live rooms of one category tab as a two-column pull-to-refresh grid, with the tab name
 * as the toolbar title. The tab id and name come from the launch extras. The id is applied to a
 * lazily created LiveListByGameProvider, and each finished load replaces every row of the adapter
 * with the provider's room list. Tapping a room passes its LiveModel to LiveClickResolver.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.live.LiveAllRoomAdapter;
import com.m4399.gamecenter.plugin.main.helper.LiveClickResolver;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.provider.live.LiveListByGameProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

public class LiveAllFromGameFragment extends PullToRefreshRecyclerFragment {

    private LiveListByGameProvider dataProvider;
    private int tabId;
    private String tabName;
    private LiveAllRoomAdapter adapter;
    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // A missing id extra reads as 0.
        tabId = bundle.getInt("intent.extra.category.tag.id");
        tabName = bundle.getString("intent.extra.category.tag.name");
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(tabName);
    }
    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Built on the first call and reused, so the click listener and the show-all flag are set
        // only once.
        if (adapter == null) {
            adapter = new LiveAllRoomAdapter(recyclerView);
            adapter.setShowAllTab(true);
            adapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object data, int position) {
                    LiveClickResolver.resolveLiveClick(getContext(), (LiveModel) data);
                }
            });
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new LiveListByGameProvider();
        }
        // The tab id is applied on every call, not only when the provider is created.
        dataProvider.setTabId(tabId);
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        getAdapter().replaceAll(dataProvider.getAllGoingLiveList());
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        EmptyView emptyView = super.onCreateEmptyView();
        emptyView.setEmptyBtnVisiable(View.GONE);
        emptyView.setEmptyIcon(R.mipmap.m4399_png_no_data_douwa);
        return emptyView.setEmptyTip(R.string.live_all_from_game_empty_title);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        // Two columns. The span lookup gives full width only to the row whose index equals the
        // data size, the extra row after the last room. With 5 rooms, positions 0 to 4 take one
        // span each and position 5 takes both.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getData().size() == position ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Reuses the list fragment's decoration, so both grids get the same gutters.
        return new LiveAllListFragment.LiveAllItemDecoration(getContext());
    }

    @Override
    protected int configurePageDataLoadWhen() {
        // Load-timing setting read by the base class. LiveAllListFragment returns 3 here.
        return 1;
    }
}
