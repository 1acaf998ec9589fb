/*
 * Shows the families filed under one tag category and opens a family's detail page on tap. The
 * owner picks the category by calling setFamilyList with a tag id. That call empties the visible
 * rows, passes the id to the lazily made provider and reloads, and onDataSetChanged then replaces
 * the rows with the provider's family list. Each row is drawn by FamilySearchSimpleViewHolder from
 * a FamilySearchModel.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilySearchModel;
import com.m4399.gamecenter.plugin.main.family.TagFamilyListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilySearchSimpleViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

public class FamilyListInTagCategoryFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener<ServerModel> {
    /**
     * Null until getPageDataProvider first creates it.
     */
    private TagFamilyListProvider familyProvider;
    private FamilyListAdapter adapter;


    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Built lazily once. It needs recyclerView already assigned, which initView does before
        // calling it.
        if (adapter == null) {
            adapter = new FamilyListAdapter(recyclerView);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (familyProvider == null) {
            familyProvider = new TagFamilyListProvider();
        }
        return familyProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Replaces all rows with the provider's list instead of appending.
        adapter.replaceAll(familyProvider.getFamilyList());
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup viewGroup, Bundle bundle) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(0));
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bai_ffffff));
        // getAdapter runs here so the click listener is set on the adapter the list will use.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    public void setFamilyList(int tagId) {
        // Rows of the old tag are cleared at once, so they do not stay visible while the new tag
        // loads.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        // The id is only stored when the provider already exists.
        if (familyProvider != null) {
            familyProvider.setTagId(tagId);
        }
        onReloadData();
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    public void onItemClick(View v, ServerModel model, int position) {
        // The cast holds because the adapter only holds FamilySearchModel rows. The family's id
        // and name travel to the detail screen in the bundle.
        FamilySearchModel familySearchModel = (FamilySearchModel) model;
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.family.id", familySearchModel.getId());
        bundle.putString("intent.extra.family.name", familySearchModel.getName());

        RouteManager.getInstance().openFamilyDetail(getContext(), bundle);
    }

    /**
     * Uses one view type and one cell layout for all rows.
     */
    private static class FamilyListAdapter extends RecyclerQuickAdapter<FamilySearchModel, FamilySearchSimpleViewHolder> {

        public FamilyListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int i) {
            return R.layout.m4399_cell_family_list_in_category;
        }

        @Override
        protected FamilySearchSimpleViewHolder createItemViewHolder(View itemView, int itemType) {
            return new FamilySearchSimpleViewHolder(getContext(), itemView);
        }

        @Override
        protected void onBindItemViewHolder(FamilySearchSimpleViewHolder viewHolder, int position, int viewType, boolean isLastRow) {
            viewHolder.bindView(getData().get(position));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released and nulled on destroy, so getAdapter would build a new one
        // afterwards.
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }
}
