/*
 * Shows followed anchors' live rooms from a LiveMySubscribeProvider, replacing every adapter row
 * with the provider's list on each data change. The provider is created on first request and then
 * reused. The adapter is built in initView. Only rows holding a LiveModel react to taps, and they
 * are opened through LiveClickResolver.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.live.MySubscribeLiveAdapter;
import com.m4399.gamecenter.plugin.main.helper.LiveClickResolver;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.provider.live.LiveMySubscribeProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * Live rooms of followed anchors that are on air. The provider's list starts with a section
 * marker, which the adapter shows as its header row.
 */
public class MySubscribeLiveFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener {
    private MySubscribeLiveAdapter adapter;
    private LiveMySubscribeProvider dataProvider;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initToolBar() {
        // The navigation toolbar is set up first, so the title is applied to the toolbar that call
        // prepares.
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.my_subscribe_live_title);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Created once and reused, so refreshes and later pages go through the same provider.
        if (dataProvider == null) {
            dataProvider = new LiveMySubscribeProvider();
        }
        return dataProvider;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MySubscribeLiveAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDataSetChanged() {
        // The whole list is replaced each time, header row included, instead of new rows being
        // appended.
        adapter.replaceAll(dataProvider.getMySubscribeLiveGoingList());
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // Any row that is not a LiveModel is ignored.
        if (data instanceof LiveModel) {
            LiveClickResolver.resolveLiveClick(getContext(), (LiveModel) data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never built.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }
}
