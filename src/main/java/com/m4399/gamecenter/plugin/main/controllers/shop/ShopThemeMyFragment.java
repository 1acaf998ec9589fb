/*
 * Shows the user's themes in a pull-to-refresh list and keeps their statuses in step with RxBus
 * events. MyThemesProvider loads the data, and onDataSetChanged copies its themes into the
 * adapter. A status-change event edits the adapter's models in place and re-submits them. Tapping
 * a theme, or confirming the expiry dialog, opens that theme's detail page, and the toolbar menu
 * opens the shop. The fragment registers with RxBus in onCreate and unregisters in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.ShopThemeAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.providers.emoji.MyThemesProvider;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.List;

public class ShopThemeMyFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener, RecyclerQuickAdapter.OnItemClickListener {
	private MyThemesProvider themeDataProvider;
	private ShopThemeAdapter themeAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers only when not already registered, so a repeated call cannot subscribe twice.
		if (!RxBus.get().isRegistered(this)) {
			RxBus.get().register(this);
		}
	}

	@Override
	protected RecyclerView.Adapter getAdapter() {
		// The adapter is created once and then reused. Setting this fragment as click listener
		// routes item taps to onItemClick.
		if (themeAdapter == null) {
			themeAdapter = new ShopThemeAdapter(recyclerView);
			themeAdapter.setOnItemClickListener(this);
			themeAdapter.setStatusVisibleOrGone(true);
		}
		return themeAdapter;
	}

	@Override
	protected void initToolBar() {
		super.setupNavigationToolBar();
		getToolBar().setTitle(R.string.shop_theme_my_back_item_title);
		getToolBar().setOnMenuItemClickListener(this);
	}

	@Override
	protected int getMenuID() {
		return R.menu.m4399_menu_shop_theme_detail;
	}

	@Override
	protected void onUserVisible(boolean isVisibleToUser) {
		super.onUserVisible(isVisibleToUser);
		if (themeAdapter != null) {
			themeAdapter.onUserVisible(isVisibleToUser);
		}
	}

	@Override
	protected RecyclerView.ItemDecoration getItemDecoration() {
		int space = getResources().getDimensionPixelSize(R.dimen.md_base_padding);
		return new BaseFragment.DefaultSpaceItemDecoration(space);
	}

	@Override
	protected IPageDataProvider getPageDataProvider() {
		if (themeDataProvider == null) {
			themeDataProvider = new MyThemesProvider();
		}
		return themeDataProvider;
	}

	@Override
	protected int configurePageDataLoadWhen() {
		return 1;
	}

	@Override
	protected void onDataSetChanged() {
		// getAdapter() builds the adapter if it does not exist yet, so themeAdapter is set before
		// replaceAll runs.
		if (getAdapter() != null && themeDataProvider != null) {
			themeAdapter.replaceAll(themeDataProvider.getMyThemes());
		}
	}

	@Subscribe(tags = {@Tag("tag_theme_switch_status_change")})
	@Keep
	public void onStatusChange(Bundle result) {
		// Set only in the -2 case, and only when some theme matches appId. It decides whether the
		// expiry dialog is shown.
		boolean isLoadMore = false;
		int appId = result.getInt("intent.extra.shop.theme.id");
		int status = result.getInt("intent_extra_shop_theme_status");
		List<ShopThemeModel> myThemes = themeAdapter.getData();
		switch (status) {
			// Every theme with the given appId takes status -2.
			case -2:
				for (ShopThemeModel theme : myThemes) {
					if (theme.getAppId() == appId) {
						theme.setStatus(status);
						isLoadMore = true;
					}
				}
				break;
			case 1:
				// For status 1, the theme with appId -1 and any other theme already at 1 drop to
				// 2, while the given appId takes 1. For example, statuses [A:1, B:2] with appId B
				// become [A:2, B:1].
				for (ShopThemeModel theme : myThemes) {
					if (theme.getAppId() == -1) {
						theme.setStatus(2);
					} else if (theme.getAppId() == appId) {
						theme.setStatus(status);
					} else if (theme.getStatus() == 1)
						theme.setStatus(2);
				}
				break;
			case 2:
				// Status 2 ignores appId: the theme with appId -1 becomes 1, and every other theme
				// at 1 becomes 2.
				for (ShopThemeModel theme : myThemes) {
					if (theme.getAppId() == -1) {
						theme.setStatus(1);
					} else if (theme.getStatus() == 1) {
						theme.setStatus(status);
					}
				}
				break;
			default:
				// Any other status is copied onto the themes whose appId matches.
				for (ShopThemeModel theme : myThemes) {
					if (theme.getAppId() == appId)
						theme.setStatus(status);
				}
		}
		// The edited list, which is the adapter's own data, is handed back through replaceAll.
		themeAdapter.replaceAll(myThemes);
		if (isLoadMore) {
			showThemeExpiredDialog(appId);
		}
	}

	private void showThemeExpiredDialog(final int appId) {
		final MessageDialog dialog = new MessageDialog(getContext());
		dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
		// The left button closes the dialog with no action. The right button opens the expired
		// theme's detail page and logs an event.
		dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
			@Override
			public DialogResult onLeftBtnClick() {
				return DialogResult.Cancel;
			}

			@Override
			public DialogResult onRightBtnClick() {
				Bundle data = new Bundle();
				data.putInt("intent.extra.shop.theme.id", appId);
				RouteManager.getInstance().openShopThemeDetail(ShopThemeMyFragment.this.getContext(), data);
				UMengEventUtils.onEvent("theme_manage_dialog_exchange");
				return DialogResult.OK;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.showDialog(0, R.string.shop_theme_expiration_dialog_content, R.string.cancel, R.string.hebi_icon_frame_exprire_dialog_btn_text);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
	}

	@Override
	protected void initView(ViewGroup container, Bundle savedInstanceState) {
		// The view comes from the layout given by getLayoutID. LinearLayoutManager's default
		// orientation lays the items out as a vertical list.
		recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	@Override
	public void onItemClick(View view, Object data, int position) {
		// Null data is ignored. Otherwise the item is cast to ShopThemeModel, its appId opens the
		// detail page, and its title is logged.
		if (data != null) {
			ShopThemeModel item = (ShopThemeModel) data;
			Bundle args = new Bundle();
			args.putInt("intent.extra.shop.theme.id", item.getAppId());
			RouteManager.getInstance().openShopThemeDetail(getContext(), args);
			UMengEventUtils.onEvent("theme_manage_click", item.getTitle());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (themeAdapter != null) {
			themeAdapter.onDestroy();
		}
		if (RxBus.get().isRegistered(this)) {
			RxBus.get().unregister(this);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.m4399_menu_theme_shop:
				Bundle arg = new Bundle();
				arg.putInt("com.m4399.gamecenter.tab.current.item", 2);
				RouteManager.getInstance().openShop(getContext(), arg);
				UMengEventUtils.onEvent("theme_manage_goto_shop");
				break;
		}
		// Returns false for every menu item, including the shop entry.
		return false;
	}
}
