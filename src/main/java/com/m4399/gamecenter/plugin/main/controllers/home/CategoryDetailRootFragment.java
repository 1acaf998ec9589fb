/*
 * Hosts a category detail screen: a toolbar, an optional tag strip, a size filter drop-down and a
 * ViewPager of list fragments, one per tab. Arguments arrive in initData and are pushed into the
 * shared CategoryGameListProvider. initView builds three placeholder tabs, and each
 * onDataSetChanged either rebinds them or rebuilds them to match the tab list the provider
 * returned. Tag clicks and size picks are forwarded to every CategoryDetailListFragment in the
 * child fragment manager through switchProviderTagId, and page switches, tag clicks and size picks
 * also send UMeng events. The AppBarLayout offset listener re-expands the bar when the visible
 * list sits at its top.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.home.provider.CategoryGameListProvider;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.home.CategoryGameSizeModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;
import com.m4399.gamecenter.plugin.main.models.home.TabModel;
import com.m4399.gamecenter.plugin.main.views.home.CategoryDetailTagsView;
import com.m4399.gamecenter.plugin.main.views.home.CategoryGameSizePopup;
import com.m4399.gamecenter.plugin.main.widget.ArrowView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.controllers.OnDoubleClickListener;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;

import java.util.List;

/**
 * 分类详情主界面
 */

public class CategoryDetailRootFragment extends NetworkFragment
		implements AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener, View.OnClickListener,
		CategoryDetailTagsView.OnTagClickListener, RecyclerQuickAdapter.OnItemClickListener {

	//数据接口
	private CategoryGameListProvider dataProvider = new CategoryGameListProvider();

	//数据接口传参
	private int categoryId;
	/**
	 * Decides how ids reach the provider: with 2, setProviderIds gets tagId and categoryId in
	 * swapped order; with 1, updateCategoryTags leaves the category's tag list as it came in.
	 */
	private int tagsType;
	private int tagId;
	/**
	 * Read from the arguments; bindTagsView clears it once the tag list comes back empty, after
	 * which the strip stays hidden.
	 */
	private boolean showTagTab;
	private String categoryTitle;
	/**
	 * Set once placeholder or server tabs exist; initView creates default tabs only while it is
	 * false.
	 */
	private boolean tabsInitialized = false;
	private boolean isNewGame = false;
	/**
	 * Null until the first non-empty size list arrives, then an empty model; onItemClick applies a
	 * filter change only when this is non-null.
	 */
	private CategoryGameSizeModel selectedSize;
	private String tagName;

	//主要控件
	private AppBarLayout appBarLayout;
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private CategoryDetailTagsView tagsView;
	private ArrowView allSizeView;
	private CategoryGameSizePopup sizePopup;

	//列表模型数据
	private CategoryModel category;
	private TabPageIndicatorAdapter pagerAdapter;
	/**
	 * Parallel to the titles in pagerAdapter; bindTabs indexes it by tab position, so its length
	 * must match the provider's tab count.
	 */
	private CategoryDetailListFragment[] listFragments;

	/**
	 * Last AppBarLayout offset seen; scrollCount counts callbacks that repeat it.
	 */
	private int lastOffset;
	private int scrollCount;

	@Override
	protected IPageDataProvider getPageDataProvider() {
		return dataProvider;
	}

	@Override
	protected void onDataSetChanged() {
		// Runs after each provider load. The size filter is set up only the first time sizes
		// appear, so a reload keeps the user's choice. Tabs are rebuilt only when their count
		// changes, e.g. the three placeholders against a reply with two tabs; otherwise titles and
		// params are rebound in place.
		List<CategoryGameSizeModel> sizeList = dataProvider.getSizeList();
		if (sizeList.isEmpty()) {
			allSizeView.setVisibility(View.GONE);
		} else if (selectedSize == null) {
			allSizeView.setVisibility(View.VISIBLE);
			selectedSize = new CategoryGameSizeModel();
			getSizeDropDown().bindData(sizeList);
			// The label starts as the first size's title, but that entry is not stored in
			// selectedSize.
			allSizeView.getTxtView().setText(sizeList.get(0).getTitle());
		}
		bindTagsView();
		List<TabModel> tabModelList = dataProvider.getTabList();
		if (tabModelList.size() != listFragments.length) {
			createTabs(tabModelList);
			tabsInitialized = true;
		} else {
			bindTabs(tabModelList);
		}
		if (!TextUtils.isEmpty(dataProvider.getKindName())) {
			getToolBar().setTitle(dataProvider.getKindName());
		}
	}

	/**
	 * 绑定TAB信息
	 */
	private void bindTabs(List<TabModel> tabModelList) {
		// The caller guarantees tabModelList.size() equals listFragments.length. Only the tab the
		// provider marks selected is given the shared dataProvider; the rest get null.
		for (int i = 0; i < tabModelList.size(); i++) {
			TabModel tabModel = tabModelList.get(i);
			pagerAdapter.setTabTitle(i, tabModel.getTabTitle());
			listFragments[i].setTitle(tabModel.getTabTitle());
			listFragments[i].setProviderParams(categoryId, tagId, tabModel.getTabType(), tagsType);
			listFragments[i].setNewGame(isNewGame);
			listFragments[i].setDataProvider(tabModel.isTabSelected() ? dataProvider : null);
		}
		tabLayout.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate. The popup is dismissed so its window does not
		// outlive the fragment.
		RxBus.get().unregister(this);
		if (sizePopup != null) {
			sizePopup.dismiss();
			sizePopup = null;
		}
	}

	@Override
	protected int getMenuID() {
		return R.menu.m4399_menu_download_item_only;
	}

	/**
	 * 创建默认的三个TAB及对应的列表Fragment
	 */
	private void createDefaultTabs() {
		// Placeholders shown before the first load: three lists with an empty tab type, later
		// replaced or rebound in onDataSetChanged.
		listFragments = new CategoryDetailListFragment[3];
		String tags[] = new String[]{"推荐", "最热", "最新"};
		for (int i = 0; i < 3; i++) {
			listFragments[i] = new CategoryDetailListFragment();
			listFragments[i].setProviderParams(categoryId, tagId, "", tagsType);
		}
		if (pagerAdapter == null) {
			pagerAdapter = new TabPageIndicatorAdapter(getChildFragmentManager());
		}
		pagerAdapter.setDataSource(listFragments, tags);
		// With three pages, a limit of 2 keeps every page alive whichever one is current.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		tabLayout.setCurrentTab(0);
	}

	/**
	 * 显示返回的TAB，并创建对应的列表Fragment
	 */
	private void createTabs(List<TabModel> tabModelList) {
		// Builds one list fragment per returned tab. Only the tab marked selected is handed the
		// loaded dataProvider; the others get null.
		listFragments = new CategoryDetailListFragment[tabModelList.size()];
		String[] strings = new String[tabModelList.size()];
		for (int i = 0; i < tabModelList.size(); i++) {
			TabModel tabModel = tabModelList.get(i);
			listFragments[i] = new CategoryDetailListFragment();
			listFragments[i].setProviderParams(categoryId, tagId, tabModel.getTabType(), tagsType);
			listFragments[i].setNewGame(isNewGame);
			strings[i] = tabModel.getTabTitle();
			listFragments[i].setDataProvider(tabModel.isTabSelected() ? dataProvider : null);
		}
		if (pagerAdapter == null) {
			pagerAdapter = new TabPageIndicatorAdapter(getChildFragmentManager());
		}
		pagerAdapter.setDataSource(listFragments, strings);
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setCurrentTab(dataProvider.getDefaultTabIndex());
		tabLayout.setViewPager(viewPager);
		pagerAdapter.notifyDataSetChanged();
	}

	private void bindTagsView() {
		// Hides the strip when it is disabled or when the refreshed tag list is empty. Otherwise
		// it binds the strip with the current tag id and name, listens for tag clicks and sets the
		// page trace suffix to the tag name.
		if (!showTagTab) {
			//不显示标签
			tagsView.setVisibility(View.GONE);
		} else {
			updateCategoryTags();
			// updateCategoryTags has just made sure category is non-null, so this check cannot
			// fail on a missing model.
			if (category.getCategoryTagList().isEmpty()) {
				//没有标签也不显示
				showTagTab = false;
				tagsView.setVisibility(View.GONE);
			} else {
				//显示标签
				tagsView.setTagId(tagId);
				tagsView.setTagName(tagName);
				tagsView.setVisibility(View.VISIBLE);
				tagsView.bindTagsInfo(getActivity(), category);
				tagsView.setOnTagClickListener(this);
				getPageTracer().setSufTrace(tagName);
				// Calls the parent changeSkin directly, reapplying the skin now that the strip is
				// visible.
				super.changeSkin();
			}
		}
	}

	private void updateCategoryTags() {
		// Creates category when none came in the arguments. With tagsType 1 its tag list is left
		// as it came from the arguments; any other value replaces it with the provider's list.
		if (category == null) {
			category = new CategoryModel();
		}
		if (tagsType != 1) {
			category.setTagList(dataProvider.getTagList());
		}
	}

	/**
	 * 统计分类和TAB事件
	 */
	private void trackCategoryEvent(int tabIndex, int smallCategoryId, int type) {
		// tabIndex is 1-based (onPageSelected adds 1), and type 1 means a page switch while 2
		// means a tag click. Example: category "A" with tag "B" on page 2 sends "ad_category_hot"
		// with path "A.B"; a tag id not found in the category uses the "all" string in place of
		// "B". Nothing is sent while category is null.
		if (category == null) {
			return;
		}

		String modelName = null;
		String eventName = "" ;
		CategoryTagModel smallCategory = category.getCategoryTag(smallCategoryId);
		String smallCategoryName = smallCategory != null ? smallCategory.getName() : getString(R.string.all);
		String parentName = category.getName();
		String path = parentName + "." + smallCategoryName;
		if (type == 1) {
			switch (tabIndex) {
				case 1:
					modelName = smallCategoryName + "_" + "推荐";
					eventName = "ad_category_Recommend";
					break;
				case 2:
					modelName = smallCategoryName + "_" + "最热";
					eventName = "ad_category_hot";
					break;
				case 3:
					modelName = smallCategoryName + "_" + "最新";
					eventName = "ad_category_new";
					break;
				default:
					modelName = smallCategoryName;
					break;
			}
		} else {
			modelName = smallCategoryName;
			eventName = "ad_games_category";
		}
		UMengEventUtils.onEvent(eventName, path);
		if (isNewGame) {
			UMengEventUtils.onEvent("app_newgame_all_newgame_type", modelName + "_" + modelName);
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// Every value comes from the argument bundle under these keys; a missing int reads as 0
		// and a missing boolean as false.
		categoryId = savedInstanceState.getInt("intent.extra.category.id");
		tagId = savedInstanceState.getInt("intent.extra.category.tag.id");
		showTagTab = savedInstanceState.getBoolean("intent.extra.category.is.show.tag.tab");
		tagsType = savedInstanceState.getInt("intent.extra.category.tags.type");
		categoryTitle = savedInstanceState.getString("intent.extra.category.title");
		tagName = savedInstanceState.getString("intent.extra.category.tag.name");
		// An empty or missing tag name falls back to the "all" string, which the toolbar and the
		// tag strip then show.
		tagName = TextUtils.isEmpty(tagName) ? getString(R.string.all) : tagName;
		category = savedInstanceState.getParcelable("intent.extra.category");
		isNewGame = savedInstanceState.getBoolean("intent.extra.category.form.new.game", false);
		// With tagsType 2 the provider's setTagId receives tagId and setCategoryId receives
		// categoryId. With any other value the two are crossed, so setTagId receives categoryId.
		setProviderIds(tagsType == 2 ? tagId : categoryId, tagsType == 2 ? categoryId : tagId);
		dataProvider.setNewGame(isNewGame);

		//查询参数
		if (IntentHelper.isStartByWeb(getActivity())) {
			// When the screen is opened from a web link, the URI's id replaces tagId and the
			// provider ids are set again. A non-empty title overrides categoryTitle and is also
			// written back into the bundle.
			ArrayMap params = IntentHelper.getUriParams(getActivity().getIntent());
			this.tagId = NumberUtils.toInt((String) params.get("id"));
			setProviderIds(tagsType == 2 ? tagId : categoryId, tagsType == 2 ? categoryId : tagId);
			String name = (String) params.get("title");
			if (!TextUtils.isEmpty(name)) {
				savedInstanceState.putString("intent.extra.category.title", name);
				categoryTitle = name;
			}
		}
	}

	/**
	 * The first argument goes to the provider's setTagId and the second to setCategoryId; callers
	 * choose the order from tagsType.
	 */
	private void setProviderIds(int categoryId, int tagId) {
		dataProvider.setTagId(categoryId);
		dataProvider.setCategoryId(tagId);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.m4399_fragment_category_detail;
	}

	@Override
	protected void initToolBar() {
		setupNavigationToolBar();
		// Title priority is categoryTitle, then tagName, then the generic category detail string.
		String title = getString(R.string.category_detail);
		if (TextUtils.isEmpty(categoryTitle)) {
			title = TextUtils.isEmpty(tagName) ? title : tagName;
		} else {
			title = categoryTitle;
		}
		getToolBar().setTitle(title);
		getToolBar().setTag(R.id.toolbar_umeng_download_param, "找游戏");
		MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
		// Double-tapping the toolbar scrolls the current page's list to the top when that page is
		// a PullToRefreshRecyclerFragment.
		getToolBar().setOnClickListener(new OnDoubleClickListener() {
			@Override
			protected void onDoubleClick(View v) {
				if (getContext().getCurrentFragment() instanceof PullToRefreshRecyclerFragment) {
					((PullToRefreshRecyclerFragment) getContext().getCurrentFragment()).scrollToTop();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets onDownloadChanged receive download change events until onDestroy
		// unregisters.
		RxBus.get().register(this);
	}

	@Subscribe(tags = {@Tag("tag.download.changed")})
	@Keep
	public void onDownloadChanged(NotifDownloadChangedInfo notifyDownloadChangedInfo) {
		// Refreshes the count on the download menu item after each download change.
		MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
	}

	@Override
	protected int configurePageDataLoadWhen() {
		return 1;
	}

	@Override
	protected void initView(ViewGroup mainView, Bundle savedInstanceState) {
		appBarLayout = (AppBarLayout) this.mainView.findViewById(R.id.appbar_layout);
		tabLayout = (SlidingTabLayout) this.mainView.findViewById(R.id.tab_indicator);
		viewPager = (ViewPager) this.mainView.findViewById(R.id.view_pager);
		viewPager.addOnPageChangeListener(this);
		tagsView = (CategoryDetailTagsView) this.mainView.findViewById(R.id.top_tags_tab_layout);
		allSizeView = (ArrowView) this.mainView.findViewById(R.id.av_all_size);
		// Placeholder tabs are built only while tabsInitialized is false; once it is set, a new
		// view skips this step.
		if (!tabsInitialized) {
			createDefaultTabs();
			tabsInitialized = true;
		}
		appBarLayout.addOnOffsetChangedListener(this);
		allSizeView.setClickListener(this);
	}

	/**
	 * 以渐变动画显示或隐藏TAB栏
	 */
	private void animateTabLayout(final boolean visible) {
		// The fade lasts 75 ms. fillAfter holds the end alpha until the delayed runnable sets the
		// real visibility and clears the animation. INVISIBLE keeps the strip's space, so the
		// views below do not move.
		float fromAlpha = visible ? 0.0f : 1.0f;
		float toAlpha = visible ? 1.0f : 0.0f;
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(75);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setFillAfter(true);
		tabLayout.startAnimation(alphaAnimation);
		tabLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				tabLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
				tabLayout.clearAnimation();
			}
		}, 75);
	}

	private String getSizeLabel() {
		// Falls back to the "all sizes" string when no size is picked or its title is empty, as
		// with the empty model set on first load.
		String content = selectedSize != null ? selectedSize.getTitle() : null;
		return TextUtils.isEmpty(content) ? getString(R.string.category_all_size) : content;
	}

	@Override
	protected void addSkinViews() {
		super.addSkinViews();
		ShopThemeManager.addSkinViewByFragment(this, tagsView, true);
		ShopThemeManager.addSkinViewByFragment(this, tabLayout);
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
		// Only a partly collapsed bar (negative offset) is checked. A new offset is just recorded.
		// A callback that repeats the last offset means the bar is not moving, and after more than
		// 15 such repeats (the 16th, for example) the bar expands if the current list shows item 0
		// with its top at 0. The counter resets only when an expand happens.
		if (verticalOffset < 0) {
			if (lastOffset != verticalOffset) {
				lastOffset = verticalOffset;
				return;
			}

			//当toolBar没有完全隐藏，且列表滑动到顶部时，主动触发展开
			RecyclerView listView = null;
			if (getContext().getCurrentFragment() instanceof CategoryDetailListFragment) {
				listView = ((CategoryDetailListFragment) getContext().getCurrentFragment()).getRecyclerView();
			}
			if (listView != null) {
				scrollCount++;
				if (scrollCount > 15) {
					// The cast requires the list's layout manager to be a LinearLayoutManager.
					int position = ((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition();
					View childView = listView.getChildAt(0);
					if (position == 0 && childView != null && childView.getTop() == 0) {
						CategoryDetailRootFragment.this.appBarLayout.setExpanded(true, true);
						scrollCount = 0;
					}
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// ViewPager positions are 0-based, and trackCategoryEvent expects 1-based tab indexes.
		trackCategoryEvent(position + 1, tagId, 1);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClickTag(int tagId, String tagName) {
		// Stores the new tag, returns to the first tab and pushes the tag with the current size to
		// every list fragment. An open size popup is closed through the size button's click path,
		// so its label and the tab fade stay in step.
		this.tagId = tagId;
		this.tagName = tagName;
		tabLayout.setCurrentTab(0);
		applySizeFilter(tagId, selectedSize);
		if (sizePopup != null && sizePopup.isShowing()) {
			allSizeView.performClick();
		}
		getPageTracer().setSufTrace(tagName);
		trackCategoryEvent(1, tagId, 2);
		if (isNewGame) {
			UMengEventUtils.onEvent("app_newgame_all_newgame_tag", tagName);
		}
	}

	private void showSizeDropDown() {
		// Anchors the popup under the tab strip.
		getSizeDropDown().showAsDropDownWithAnim(tabLayout, 0, 1);
	}

	private CategoryGameSizePopup getSizeDropDown() {
		// Created once on first use and kept until onDestroy dismisses and drops it. It fills its
		// parent, and clicks on its shadow view come back to this fragment's onClick.
		if (sizePopup == null) {
			sizePopup = new CategoryGameSizePopup(getContext());
			sizePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			sizePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			sizePopup.setOnItemClickListener(this);
			sizePopup.getShadowView().setOnClickListener(this);
		}
		return sizePopup;
	}

	@Override
	public void onItemClick(View view, Object object, int position) {
		CategoryGameSizeModel sizeModel = (CategoryGameSizeModel) object;
		// A pick is applied only when a size was already set and the new one differs from it by
		// equals. Picking the same size just closes the popup.
		boolean updateSize = selectedSize != null && !sizeModel.equals(selectedSize);
		if (updateSize) {
			applySizeFilter(tagId, sizeModel);
			UMengEventUtils.onEvent("ad_games_category_size", tagName + "+" + sizeModel.getTitle());
			if (isNewGame) {
				UMengEventUtils.onEvent("app_newgame_all_newgame_size", tagName + "+" + sizeModel.getTitle());
			}
		}
		selectedSize = sizeModel;
		// While the popup is open, this click closes it through onClick, which sets the label from
		// the new selectedSize and fades the tabs back in.
		allSizeView.performClick();
	}

	/**
	 * 应用标签和大小筛选条件
	 */
	private void applySizeFilter(int tagId, CategoryGameSizeModel selectedSize) {
		// Walks every fragment the child manager holds, not just listFragments, so each live list
		// page gets the new tag and size.
		List<Fragment> fragmentList = getChildFragmentManager().getFragments();
		for (Fragment fragment : fragmentList) {
			if (fragment instanceof CategoryDetailListFragment) {
				((CategoryDetailListFragment) fragment).switchProviderTagId(tagId, selectedSize);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The size button toggles. Opening sets its label to the close string and fades the tabs
		// out; closing restores the size label and fades them back in.
		switch (v.getId()) {
			case R.id.av_all_size:
				if (sizePopup != null && sizePopup.isShowing()) {
					allSizeView.setText(getSizeLabel());
					sizePopup.dismissWithAnim();
					animateTabLayout(true);
				} else {
					allSizeView.setText(getString(R.string.close));
					showSizeDropDown();
					animateTabLayout(false);
				}
				break;
			case R.id.v_shadow:
				// A tap on the shadow closes the popup by reusing the size button's click, but
				// only while that button is clickable.
				if (allSizeView.isClickable()) {
					allSizeView.performClick();
				}
				break;
		}
	}
}
