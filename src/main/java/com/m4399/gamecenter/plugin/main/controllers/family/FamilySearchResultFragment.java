/*
 * Pull-to-refresh list of families that match a keyword. setSearchFamilyID stores the keyword,
 * passes it to the provider if one exists, and reloads. A provider created later picks up the
 * stored keyword instead. Each load replaces the adapter's rows with the provider's families, and
 * an empty result shows the no-result view. Tapping a family opens its detail page with its id and
 * name.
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
import com.m4399.gamecenter.plugin.main.models.family.BaseFamilyModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilySearchModel;
import com.m4399.gamecenter.plugin.main.family.FamilyKeywordSearchProvider;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilySearchViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FamilySearchResultFragment extends PullToRefreshRecyclerFragment
		implements RecyclerQuickAdapter.OnItemClickListener<ServerModel>  {

	private View noResultView;
	private SearchResultAdapter adapter;
	private FamilyKeywordSearchProvider familyProvider ;
	/**
	 * The keyword handed to FamilyKeywordSearchProvider. It is null until setSearchFamilyID is
	 * called.
	 */
	private String searchFamilyId;

	@Override
    protected RecyclerQuickAdapter getAdapter() {
        // Built lazily around recyclerView, so recyclerView must already be assigned when this is
        // first called.
        if (adapter == null) {
            adapter = new SearchResultAdapter(recyclerView);
        }
        return adapter;
	}

	@Override
    protected IPageDataProvider getPageDataProvider() {
		if (familyProvider == null) {
			familyProvider = new FamilyKeywordSearchProvider();
			// Gives a new provider the keyword stored so far. Later keyword changes reach it
			// through setSearchFamilyID.
			familyProvider.setFamilyKeyword(searchFamilyId);
		}
		return familyProvider;
	}

	@Override
	protected void onDataSetChanged() {
		noResultView.setVisibility(View.GONE);
		// Replaces all rows, so results from an earlier keyword do not remain.
		adapter.replaceAll(familyProvider.getFamilyModels());
	}

	@Override
	protected int configurePageDataLoadWhen() {
		return 3;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.m4399_fragment_family_search_result;
	}

	@Override
	protected void initView(ViewGroup container, Bundle savedInstanceState) {
		noResultView = mainView.findViewById(R.id.view_no_found);
		// Assigned before getAdapter on the next lines, because the adapter is constructed with
		// this view.
		recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		getAdapter().setOnItemClickListener(this);
	}

	public void setSearchFamilyID(String searchFamilyId) {
		// The view is null before initView, so a keyword set early skips this step.
		if(noResultView != null && noResultView.getVisibility() == View.VISIBLE) {
			noResultView.setVisibility(View.GONE);
		}
		this.searchFamilyId = searchFamilyId;

		// With no provider yet, the keyword waits in searchFamilyId until getPageDataProvider
		// creates one.
		if(familyProvider != null) {
			familyProvider.setFamilyKeyword(searchFamilyId);
		}
		onReloadData();
	}

	@Override
	public void onItemClick(View view, ServerModel model, int position) {
		// Every row comes from the provider's family list, and this cast assumes each row is a
		// FamilySearchModel.
		FamilySearchModel familyModel = (FamilySearchModel) model;

		Bundle familyBundle = new Bundle();
		familyBundle.putInt("intent.extra.family.id", familyModel.getId());
		familyBundle.putString("intent.extra.family.name", familyModel.getName());
		RouteManager.getInstance().openFamilyDetail(getContext(), familyBundle);

		UMengEventUtils.onEvent("app_family_search_cell");
	}

	@Override
	protected void onDataSetEmpty() {
		noResultView.setVisibility(View.VISIBLE);
	}

	public static class SearchResultAdapter extends RecyclerQuickAdapter {
		public SearchResultAdapter(RecyclerView recyclerView) {
			super(recyclerView);
		}

		@Override
		protected int getItemLayoutID(int viewType) {
			return R.layout.m4399_view_family_list_cell;
		}

		@Override
		protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
			return new FamilySearchViewHolder(getContext(), itemView);
		}

		@Override
		protected int getViewType(int position) {
			// There is a single row type, so every row uses the same cell layout.
			return 0;
		}

		@Override
		protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isLastRaw) {
			// Binds through the BaseFamilyModel type, which the cast in onItemClick narrows
			// further.
			BaseFamilyModel model = (BaseFamilyModel) getData().get(position);
			((FamilySearchViewHolder) holder).bindView(model);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After destroying the adapter, the field is set to null so a later getAdapter builds a
		// fresh one.
		if (adapter != null) {
			adapter.onDestroy();
			adapter = null;
		}
	}
}
