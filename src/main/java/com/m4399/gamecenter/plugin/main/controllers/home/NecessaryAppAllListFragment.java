/*
 * Shows one tab of recommended apps as a pull-to-refresh list backed by its own
 * AppRecommendProvider. The host either sets a tab id and lets the fragment load, or hands over an
 * already filled provider whose state is copied in. Three flags (view created, data handed over,
 * copied data present) gate showDataIfVisible, which is run from setDataProvider,
 * setUserVisibleHint and onViewCreated. Data appears only once all three callers' conditions have
 * been met, in whatever order they arrive.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GameListAdapter;
import com.m4399.gamecenter.plugin.main.home.provider.AppRecommendProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

public class NecessaryAppAllListFragment extends PullToRefreshRecyclerFragment{
	/**
	 * Owned by this fragment for its whole life; setDataProvider copies another provider's state
	 * into it instead of replacing it, so getPageDataProvider keeps returning the same object.
	 */
	private AppRecommendProvider dataProvider = new AppRecommendProvider();
	private GameListAdapter listAdapter;
	private int tabId;
	private String tagName;
	private boolean viewCreated = false;
	private boolean dataProvided = false;
	/**
	 * True only when setDataProvider received a non-null provider; an empty copied list then shows
	 * the empty state instead of starting a load.
	 */
	private boolean hasProviderData = false;

	public void setProviderRequestParams(int tabId) {
		this.tabId = tabId;
		dataProvider.setTabId(this.tabId);
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	/**
	 * A null argument still marks data as provided, so the fragment falls back to loading by tab
	 * id itself. The tab id is reapplied after the copy so later page requests use it.
	 */
	public void setDataProvider(AppRecommendProvider dataProvider) {
		if (dataProvider != null) {
			hasProviderData = true;
			this.dataProvider.setAppList(dataProvider.getAppList());
			this.dataProvider.setHaveMore(dataProvider.haveMore());
			this.dataProvider.setDataLoaded();
			this.dataProvider.setStartKey(dataProvider.getStartKey());
		}
		this.dataProvider.setTabId(tabId);
		dataProvided = true;
		showDataIfVisible(getUserVisible());
	}

	/**
	 * Decision example: a copied provider with an empty list shows the empty view; no copied data
	 * and nothing loaded yet triggers onReloadData; no copied data but already loaded and empty
	 * shows the empty view.
	 */
	private void showDataIfVisible(boolean isVisibleToUser) {
		if (viewCreated && isVisibleToUser && dataProvided) {
			if (!dataProvider.isEmpty()) {
				onDataSetChanged();
			} else if (hasProviderData) {
				onDataSetEmpty();
			} else {
				if (!dataProvider.isDataLoaded()) {
					onReloadData();
				} else {
					onDataSetEmpty();
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Before the view exists this only records the hint in super; onViewCreated later repeats
		// the check with getUserVisible().
		if (viewCreated && dataProvider != null) {
			if (listAdapter != null) {
				listAdapter.onUserVisible(isVisibleToUser);
			}
			showDataIfVisible(isVisibleToUser);
		}
	}

	@Override
	protected RecyclerView.Adapter getAdapter() {
		return listAdapter;
	}

	@Override
	protected IPageDataProvider getPageDataProvider() {
		return dataProvider;
	}

	/**
	 * The adapter is replaced only when its list differs from the provider's in size or content,
	 * so an unchanged list is not rebound. The download event parameters are set before each
	 * replacement.
	 */
	private void bindAppList(){
		if (getNoMoreView() != null) getNoMoreView().setVisibility(View.VISIBLE);
		if (listAdapter.getData().size() != dataProvider.getAppList().size()) {
			listAdapter.setListDownBtnUmeng("app_necessary_list_download", tagName, true);
			listAdapter.replaceAll(dataProvider.getAppList());
		}else if (!listAdapter.getData().equals(dataProvider.getAppList())) {
			listAdapter.setListDownBtnUmeng("app_necessary_list_download", tagName, true);
			listAdapter.replaceAll(dataProvider.getAppList());
		}
	}

	@Override
	protected void onDataSetChanged() {
		try{
			bindAppList();
		}catch (IllegalStateException ilex){
			ilex.printStackTrace();
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					bindAppList();
				}
			});
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
	}

	@Override
	protected void initView(ViewGroup container, Bundle savedInstanceState) {
		recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		listAdapter = new GameListAdapter(recyclerView);
		listAdapter.setShowDownloadRecommend(false);
		listAdapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, Object item, int position) {
				openAppDetail(position);
			}

			private void openAppDetail(int position){
				// Guards against a click position at or beyond the provider's list size, e.g.
				// position 5 with 5 apps returns without navigating.
				if(dataProvider==null || dataProvider.getAppList().size() <= position){
					return;
				}
				GameModel gameModel = dataProvider.getAppList().get(position);
				RouteManager.getInstance().openGameDetail(getActivity(),gameModel);
				UMengEventUtils.onEvent("app_necessary_list_detail",tagName + " == " + gameModel.getAppName());
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must be set before calling showDataIfVisible, or it returns without doing anything.
		viewCreated = true;
		showDataIfVisible(getUserVisible());
		// The adapter is marked visible here whatever the visibility hint is; setUserVisibleHint
		// and onResume later pass the real value.
		listAdapter.onUserVisible(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listAdapter != null) {
			listAdapter.onUserVisible(getUserVisible());
		}
	}

	@Override
	protected int configurePageDataLoadWhen() {
		return 3;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing these flags and resetting the provider means a reused instance shows nothing
		// until a view is created again and reloads instead of reusing copied data.
		viewCreated = false;
		hasProviderData = false;
		dataProvider.reset();
		if (listAdapter != null) {
			listAdapter.onDestroy();
		}
		if (getNoMoreView() != null) getNoMoreView().setVisibility(View.GONE);
	}
}
