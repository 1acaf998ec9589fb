/*
 * Builds the necessary-apps home screen: a carousel header above a list of categories, each
 * category cell holding a grid of apps. NecessaryAppProvider supplies both the gallery entries and
 * the category list; onDataSetChanged pushes them into the header and the adapter. Clicks on the
 * carousel, a category cell or a grid app all route through RouteManager and log a UMeng event.
 * The toolbar's download menu count is refreshed from an RxBus download tag and from
 * DownloadChangedListener callbacks. RxBus registration in onCreate is paired with unregistration
 * in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.home.provider.NecessaryAppProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.NecessaryAppItemModel;
import com.m4399.gamecenter.plugin.main.models.home.NecessaryAppModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;
import com.m4399.gamecenter.plugin.main.viewholder.home.CarouselViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.tag.NecessaryAppViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CarouseView;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

public class NecessaryAppFragment extends PullToRefreshRecyclerFragment implements DownloadChangedListener, CarouseView.OnCarouseItemClickListener{
	private ItemAdapter listAdapter;
	private NecessaryAppProvider dataProvider;
	private CarouselViewHolder headerHolder;

	@Override
	protected int getLayoutID() {
		return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, before initView, because the carousel delegate and the adapter read
		// from it.
		dataProvider = new NecessaryAppProvider();
		RxBus.get().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RxBus.get().unregister(this);
		if(listAdapter != null){
			listAdapter.onDestroy();
		}
	}

	/**
	 * RxBus delivers download-changed notifications here by tag; each one recounts the toolbar's
	 * downloading badge.
	 */
	@Subscribe(tags = { @Tag("tag.download.changed") })
	@Keep
	public void onDownloadChanged(NotifDownloadChangedInfo info) {
		MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
	}

	@Override
	protected IPageDataProvider getPageDataProvider() {
		return dataProvider;
	}

	@Override
	protected void onDataSetChanged() {
		// Assumes initView already created headerHolder. With no gallery entries the carousel is
		// hidden and stops auto-playing; otherwise its item count is updated before auto-play
		// resumes, so paging uses the new size.
		if (dataProvider.getGallarys().isEmpty()) {
			headerHolder.getCarouseView().setVisibility(View.GONE);
			headerHolder.getCarouseView().setAutoPlay(false);
		}else{
			headerHolder.getCarouseView().setVisibility(View.VISIBLE);
			headerHolder.getCarouseView().updateDataSetCount(dataProvider.getGallarys().size());
			headerHolder.getCarouseView().setAutoPlay(true);
		}
		listAdapter.replaceAll(dataProvider.getData());
	}

	@Override
	protected void onUserVisible(boolean isVisibleToUser) {
		super.onUserVisible(isVisibleToUser);
		if (headerHolder != null && headerHolder.getCarouseView() != null) {
			headerHolder.getCarouseView().setAutoPlay(isVisibleToUser);
		}
	}

	@Override
	protected RecyclerView.Adapter getAdapter() {
		return listAdapter;
	}

	@Override
	protected int getPullMode() {
		return 0;
	}

	@Override
	protected int getMenuID() {
		return R.menu.m4399_menu_download_item_only;
	}

	@Override
	protected void initToolBar() {
		this.setupNavigationToolBar();
		getToolBar().setTitle(R.string.necessary_app);
		getToolBar().setTag(R.id.toolbar_umeng_download_param,"常用应用首页");
		MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
	}

	@Override
	protected void initView(ViewGroup container, Bundle savedInstanceState) {
		recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
		// Adds the md_base_padding dimension below every item, including the header.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.bottom = (int) getResources().getDimension(R.dimen.md_base_padding);
			}
		});
		listAdapter = new ItemAdapter(recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_carouse_header, recyclerView, false);
		headerHolder = new CarouselViewHolder(getActivity(), headerView);
		headerHolder.getCarouseView().setAutoPlay(true);
		// The carousel asks for each image URL by index, read from the provider's gallery list at
		// display time.
		headerHolder.getCarouseView().setCarouseGetDataDelegate(new CarouseView.OnCarouseGetDataDelegate() {
			@Override
			public String getCarouseImageUrl(int index) {
				return dataProvider.getGallarys().get(index).getImageUrl();
			}
		});
		headerHolder.getCarouseView().setCarouseItemClickListener(this);
		listAdapter.setHeaderView(headerHolder);
	}

	@Override
	public void onDownloadChanged(DownloadChangedKind kind, DownloadModel entity) {
		// Progress ticks are ignored; only other change kinds, such as added or removed downloads,
		// update the badge count.
		if (DownloadChangedKind.Progess != kind) {
			MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
		}
	}



	@Override
	public void onCarouseItemClick(int pos) {
		GalleryModel galleryModel = dataProvider.getGallarys().get(pos);
		Bundle bundle = new Bundle();
		RouteManager routeManager = RouteManager.getInstance();
		switch (galleryModel.getType()){
			case 4:
				bundle.putInt("intent.extra.activity.id",galleryModel.getGalleryExtModel().getId());
				bundle.putString("intent.extra.activity.title",galleryModel.getTitle());
				bundle.putString("intent.extra.activity.url", galleryModel.getGalleryExtModel().getUrl());
				routeManager.openActivitiesDetail(getContext(), bundle);
				break;
			case 6:
				bundle.putInt("intent.extra.game.id", galleryModel.getGalleryExtModel().getId());
				routeManager.openGameDetail(getContext(),bundle);
				break;
		}
		UMengEventUtils.onEvent("app_necessary_slider","第"+(pos+1)+"张");
	}

	/**
	 * Single view type, one category per row, using the category cell layout.
	 */
	private class ItemAdapter extends RecyclerQuickAdapter {

		public ItemAdapter(RecyclerView recyclerView) {
			super(recyclerView);
		}

		@Override
		protected int getItemLayoutID(int viewType) {
			return R.layout.m4399_cell_necessary_app;
		}

		@Override
		protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
			return new ItemViewHolder(getContext(), view);
		}

		@Override
		protected int getViewType(int position) {
			return 0;
		}

		@Override
		protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
			((ItemViewHolder)holder).bindData(dataProvider.getData().get(index));
		}
	}

	private class ItemViewHolder extends RecyclerQuickViewHolder implements GridViewLayout.OnItemClickListener {

		private TextView typeNameView;
		private TextView typeCountView;
		private GridViewLayout gridView;
		/**
		 * Set by bindData and read by the root and grid click handlers, so clicks always act on
		 * the last bound category.
		 */
		private NecessaryAppItemModel item;

		public ItemViewHolder(Context context, View itemView) {
			super(context, itemView);
		}

		@Override
		protected void initView() {
			typeNameView = (TextView) findViewById(R.id.tv_necessary_app_type_name);
			typeCountView = (TextView) findViewById(R.id.tv_necessary_app_type_count);
			gridView = (GridViewLayout) findViewById(R.id.grid_view_layout);
			findViewById(R.id.rl_necessary_item_root).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The category's type id and title are passed to
					// RouteManager.openNecessaryAppAll, which opens that category's full list.
					bundle.putInt("intent.extra.category.tag.id", item.getTypeId());
					bundle.putString("intent.extra.category.title", item.getTitle());
					RouteManager.getInstance().openNecessaryAppAll(NecessaryAppFragment.this.getActivity(), bundle);
					UMengEventUtils.onEvent("app_necessary_app_more", item.getTitle());
				}
			});
		}

		/**
		 * Created on the first bind and reused when this holder is rebound to another category.
		 */
		private GridAdapter gridAdapter;

		public void bindData(NecessaryAppItemModel itemModel){
			// A null model leaves the holder showing whatever it was last bound to.
			if(itemModel == null){
				return;
			}
			item = itemModel;
			typeNameView.setText(itemModel.getTitle());
			// The total count is wrapped in a font tag so Html.fromHtml colours only the number.
			typeCountView.setText(Html.fromHtml("全部 <font color=#ffa92d>"+itemModel.getCount()+"</font> 款"));
			if(gridAdapter == null){
				gridAdapter = new GridAdapter(getContext());
			}
			List<NecessaryAppModel> gridList = itemModel.getNecessaryAppItemList();
			// The category title is stored on the grid adapter before the data is replaced, so
			// each app cell is bound with it.
			gridAdapter.setTagName(itemModel.getTitle());
			gridAdapter.replaceAll(gridList);

			// Integer division by four: 8 apps give 2 rows, 4 give 1.
			int rows = gridList.size()/4;
			gridView.setNumRows(rows);
			gridView.setOnItemClickListener(this);
			gridView.setAdapter(gridAdapter);
		}

		@Override
		public void onItemClick(ViewGroup parent, View view, int position) {
			// Reads from the grid adapter's current data, which bindData replaced with this
			// category's apps.
			NecessaryAppModel model = gridAdapter.getData().get(position);
			Bundle bundle = new Bundle();
			bundle.putInt("intent.extra.game.id", model.getAppId());
			bundle.putString("intent.extra.game.name", model.getAppName());
			RouteManager.getInstance().openGameDetail(NecessaryAppFragment.this.getActivity(), bundle);
			UMengEventUtils.onEvent("app_necessary_app_detail", item.getTitle() + " == " + model.getAppName());
		}
	}

	/**
	 * Static and created per holder; the category title in tagName is handed to every
	 * NecessaryAppViewHolder it binds.
	 */
	private static class GridAdapter extends GridViewLayout.GridViewLayoutAdapter<NecessaryAppModel, GridViewLayout.GridViewLayoutViewHolder>{

		private String tagName;
		@Override
		protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View root) {
			// Delegates to createHolder, so the views created are always NecessaryAppViewHolder,
			// which the cast in onBindView relies on.
			return createHolder(root);
		}

		@Override
		protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
			bindHolder((NecessaryAppViewHolder) holder, position);
		}

		public void setTagName(String tagName) {
			this.tagName = tagName;
		}

		public GridAdapter(Context context) {
			super(context);
		}

		@Override
		protected int getItemLayoutID() {
			return R.layout.m4399_view_necessary_app_grid_item;
		}

		protected NecessaryAppViewHolder createHolder(View view) {
			return new NecessaryAppViewHolder(getContext(), view);
		}

		protected void bindHolder(NecessaryAppViewHolder holder, int position) {
			holder.bindView(getData().get(position),tagName);
		}
	}
}
