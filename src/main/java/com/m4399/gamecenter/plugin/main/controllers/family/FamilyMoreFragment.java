/*
 * Lists more families in a pull-to-refresh list, where tapping a row opens that family's detail
 * page. A FamilyMoreListProvider loads the data, onDataSetChanged copies its models into a
 * SearchResultAdapter borrowed from FamilySearchResultFragment, and item clicks route to the
 * detail page with the family's id and name.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMoreModel;
import com.m4399.gamecenter.plugin.main.family.FamilyMoreListProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 功能：更多公会页面
 */

public class FamilyMoreFragment extends PullToRefreshRecyclerFragment implements
        RecyclerQuickAdapter.OnItemClickListener<ServerModel> {

    private FamilyMoreListProvider moreProvider;
    /**
     * Row adapter from the search results page, reused here so both pages build family rows with
     * the same adapter.
     */
    private FamilySearchResultFragment.SearchResultAdapter searchAdapter;

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.family_more);
    }

    @Override
    public void onItemClick(View itemView, ServerModel data, int position) {
        // The cast assumes every row holds a FamilyMoreModel, which holds because the adapter is
        // filled only from the provider's family models.
        FamilyMoreModel familyModel = (FamilyMoreModel) data;
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.family.id", familyModel.getId());
        bundle.putString("intent.extra.family.name", familyModel.getName());
        RouteManager.getInstance().openFamilyDetail(getContext(), bundle);

        UMengEventUtils.onEvent("app_family_more_item", familyModel.getName());
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Built lazily so that initView and the base class share one adapter instance; it needs
        // recyclerView to be assigned first.
        if (searchAdapter == null) {
            searchAdapter = new FamilySearchResultFragment.SearchResultAdapter(recyclerView);
        }
        return searchAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Built lazily so the same provider is returned on every call, and onDataSetChanged reads
        // the data the base class loaded into it.
        if (moreProvider == null) {
            moreProvider = new FamilyMoreListProvider();
        }
        return moreProvider;
    }

    @Override
    protected void onDataSetChanged() {
        searchAdapter.replaceAll(moreProvider.getFamilyModels());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // recyclerView must be assigned before getAdapter is called here, because the adapter is
        // built with it.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released and cleared after the base teardown; the null check covers a
        // view that was never built.
        if (searchAdapter != null) {
            searchAdapter.onDestroy();
            searchAdapter = null;
        }
    }
}
