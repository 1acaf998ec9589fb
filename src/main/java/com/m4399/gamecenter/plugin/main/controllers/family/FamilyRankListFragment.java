/*
 * Loads and shows one family ranking list; an int rank type read in initData picks both the data
 * provider and the click analytics event. getPageDataProvider builds the provider lazily. Each
 * load then puts the user's own family info in the header, appends the ranked families, and passes
 * tags to an optional FamilyTagsCallback when the provider is tag-based. A NestedScrollView holds
 * views given to addCustomView and is hidden when the loading view is detached. Tapping a row
 * opens that family's detail page.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.family.FamilyHotRankProvider;
import com.m4399.gamecenter.plugin.main.family.FamilyNewestRankProvider;
import com.m4399.gamecenter.plugin.main.family.FamilyRankProvider;
import com.m4399.gamecenter.plugin.main.family.FamilyTagRankProvider;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyTagsCallback;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyRankModel;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyRankHeaderViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyRankViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

public class FamilyRankListFragment extends NetworkFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private RecyclerView rankList;
    /**
     * Built on the first getPageDataProvider call, so rankType must already hold its value from
     * initData by then.
     */
    private FamilyRankProvider dataProvider;
    private FamilyRankHeaderViewHolder headerView;
    private FamilyTagsCallback tagSetListener;
    private NestedScrollView scrollView;
    private RankListAdapter adapter;
    private int rankType;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            // Types 1 and 4 share the hot provider and types 2 and 5 share the newest provider.
            // Types 0 and 3 both use the tag provider, with both flags set to 1 for type 0 and 0
            // for type 3. Any other value leaves the provider null.
            switch (rankType) {
                case 0:
                    dataProvider = new FamilyTagRankProvider();
                    ((FamilyTagRankProvider) dataProvider).setShowTagGroup(1);
                    ((FamilyTagRankProvider) dataProvider).setFilterFull(1);
                    break;
                case 1:
                case 4:
                    dataProvider = new FamilyHotRankProvider();
                    break;
                case 2:
                case 5:
                    dataProvider = new FamilyNewestRankProvider();
                    break;
                case 3:
                    dataProvider = new FamilyTagRankProvider();
                    ((FamilyTagRankProvider) dataProvider).setShowTagGroup(0);
                    ((FamilyTagRankProvider) dataProvider).setFilterFull(0);
                    break;
            }
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        headerView.setMyFamilyInfo(dataProvider.getMyFamilyInfo(), rankType);
        // addAll appends rather than replacing, so rows from one load are added after those
        // already in the adapter.
        adapter.addAll(dataProvider.getFamilyRankList());
        // Tags are delivered only when a listener has been set and the provider is the tag kind;
        // the other providers never pass tags on.
        if (tagSetListener != null && dataProvider instanceof FamilyTagRankProvider) {
            tagSetListener.setTags(((FamilyTagRankProvider) dataProvider).getFamilyTags());
        }
    }

    @Override
    protected void onDetachLoadingView() {
        if (scrollView != null) {
            scrollView.setVisibility(View.GONE);
        }
        super.onDetachLoadingView();
    }

    @Override
    public void addCustomView(View view) {
        // scrollView is null until initView runs. A view that already has a parent is not moved,
        // but the scroll view is still made visible.
        if (this.scrollView != null) {
            scrollView.setVisibility(View.VISIBLE);
            if (view != null && view.getParent() == null) {
                // Clearing the scroll view first keeps at most one custom view in it.
                this.scrollView.removeAllViews();
                this.scrollView.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_rank_list;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        rankList = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        rankList.setLayoutManager(new LinearLayoutManager(getContext()));
        rankList.addItemDecoration(createDividerDecoration());
        // The adapter and the header holder take rankType by value here, so initData must have set
        // it before initView runs.
        adapter = new RankListAdapter(rankList, rankType);
        View headerRootView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_family_rank_list_header, rankList, false);
        headerView = new FamilyRankHeaderViewHolder(getContext(), headerRootView, rankType);
        adapter.setHeaderView(headerView);
        rankList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        scrollView = (NestedScrollView) mainView.findViewById(R.id.nested_scroll_dataLoad);
    }

    // Divider between rank list items
    private RecyclerView.ItemDecoration createDividerDecoration() {
        // Spaces items 0.5dp apart, converted to pixels for the current screen density.
        return new BaseFragment.DefaultSpaceItemDecoration(DensityUtils.dip2px(getContext(), 0.5f));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getInt returns 0 when the key is absent, which selects the tag provider with both flags
        // set to 1.
        rankType = savedInstanceState.getInt("intent.extra.family.rank.type");
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    /**
     * Optional and set by the host; while it is null, tags from the provider are not passed on.
     */
    public void setFamilyRankTagSetListener(FamilyTagsCallback familyRankTagSetListener) {
        this.tagSetListener = familyRankTagSetListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        FamilyRankModel model = (FamilyRankModel) data;
        // A null row model is ignored, so neither navigation nor analytics happens.
        if (model != null) {
            Bundle b = new Bundle();
            b.putInt("intent.extra.family.id", model.getId());
            b.putString("intent.extra.family.name", model.getName());
            RouteManager.getInstance().openFamilyDetail(getContext(), b);
            reportItemClickEvent();
        }
    }

    // Reports the item click event for the current rank type
    private void reportItemClickEvent() {
        // Each rank type logs its own event; an unlisted type logs nothing.
        switch (rankType) {
            case 0:
                UMengEventUtils.onEvent("family_search_rank_talk_list");
                break;
            case 1:
                UMengEventUtils.onEvent("family_search_rank_star_list");
                break;
            case 2:
                UMengEventUtils.onEvent("family_search_rank_newborn_list");
                break;
            case 3:
                UMengEventUtils.onEvent("app_family_rank_talk_list");
                break;
            case 4:
                UMengEventUtils.onEvent("app_family_rank_star_list");
                break;
            case 5:
                UMengEventUtils.onEvent("app_family_rank_newborn_list");
                break;
        }
    }

    /**
     * Binds every row with the same cell layout and holder, since getViewType always returns 0.
     */
    private static class RankListAdapter extends com.m4399.support.quick.RecyclerQuickAdapter<FamilyRankModel, FamilyRankViewHolder> {
        private int rankType;

        @Override
        protected FamilyRankViewHolder createItemViewHolder(View itemView, int viewType) {
            return createRankViewHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(FamilyRankViewHolder holder, int position, int index, boolean isScrolling) {
            bindRankItem(holder, position, index, isScrolling);
        }

        public RankListAdapter(RecyclerView recyclerView, int rankType) {
            super(recyclerView);
            this.rankType = rankType;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_family_rank_list;
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        protected FamilyRankViewHolder createRankViewHolder(View itemView, int viewType) {
            return new FamilyRankViewHolder(getContext(), itemView);
        }

        protected void bindRankItem(FamilyRankViewHolder baseViewHolder, int position, int index, boolean isScrolling) {
            // The rank number is written into the model from index, not position: index 0 shows 1
            // and index 4 shows 5, whatever header comes before the rows.
            this.getData().get(index).setFamilyRankNum(index + 1);
            baseViewHolder.bindView(getData().get(index), rankType);
        }
    }
}
