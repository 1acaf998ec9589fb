/*
 * Loads one special album through a SpecialDetailProvider and, when its data arrives, shows the
 * child page that matches the album's template type: a game list, a game grid, or a web page that
 * replaces this screen. The same provider object is handed to the child, so both read one album
 * model. The fragment stays registered on RxBus from onCreate to onDestroy, so download changes
 * refresh the download badge in its toolbar.
 */
package com.m4399.gamecenter.plugin.main.controllers.special;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.special.SpecialInfoBaseModel;
import com.m4399.gamecenter.plugin.main.special.SpecialDetailProvider;
import com.m4399.support.controllers.NetworkFragment;

/**
 * 专辑详情，专辑分为游戏列表和游戏宫格两种样式，因此有这么一个壳子
 */
public class SpecialDetailFragment extends NetworkFragment {

    /**
     * Built in onCreate and passed to whichever child page is shown.
     */
    private SpecialDetailProvider dataProvider;

    private String specialName;
    private int specialId;

    /**
     * Created on first use and kept, so a later data change puts the same instance back into the
     * container.
     */
    private SpecialDetailGameBaseFragment gameListFragment;
    private SpecialDetailGameBaseFragment gameGridFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new SpecialDetailProvider();
        dataProvider.setSpecialId(specialId);
        RxBus.get().register(this);
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo notif) {
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Read from the bundle given to initData, under the same keys this package uses when
        // opening album pages; a missing id reads as 0 and a missing name as null.
        specialName = savedInstanceState.getString("intent.extra.special.name");
        specialId = savedInstanceState.getInt("intent.extra.special.id");
    }

    @Override
    protected void onDataSetChanged() {
        SpecialInfoBaseModel model = dataProvider.getSpecialInfoModel();
        // The loaded name replaces the provisional title set in initToolBar.
        getToolBar().setTitle(model.getName());
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        switch (model.getTemplateType()) {
            case NORMAL:
                showGameList(ft);
                break;
            case CATEGORY:
                showGameGrid(ft);
                break;
            case CUSTOM:
                // A custom template has no native page: the album opens as a web page with its id,
                // name and custom URL, and the host activity is finished so this shell is not left
                // behind it.
                openWebDetail(model);
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 打开专辑详情的网页形式
     */
    private void openWebDetail(SpecialInfoBaseModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.special.id", model.getId());
        bundle.putString("intent.extra.webview.title", model.getName());
        bundle.putString("intent.extra.webview.url", model.getCustomUrl());
        RouteManager.getInstance().openSpecialDetailWeb(getActivity(), bundle);
    }

    /**
     * 显示游戏宫格列表
     */
    private void showGameGrid(FragmentTransaction ft) {
        if (gameGridFragment == null) {
            gameGridFragment = new SpecialDetailGameGridFragment();
            gameGridFragment.setSpecialID(specialId);
            gameGridFragment.setProvider(dataProvider);
        }
        ft.replace(R.id.game_fragment_container, gameGridFragment);
        // commitAllowingStateLoss lets the swap run even when the fragment state was already
        // saved, which can happen because data arrives asynchronously; a plain commit would throw
        // in that case.
        ft.commitAllowingStateLoss();
    }

    private void showGameList(FragmentTransaction ft) {
        if (gameListFragment == null) {
            gameListFragment = new SpecialDetailGameListFragment();
        }
        // Unlike the grid child, this child receives provider and id on every data change, and its
        // setProvider renders at once if its view already exists.
        gameListFragment.setProvider(dataProvider);
        gameListFragment.setSpecialID(specialId);
        ft.replace(R.id.game_fragment_container, gameListFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(TextUtils.isEmpty(specialName) ? getString(R.string.special_detail) : specialName);
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "找游戏");
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_special_detail;
    }

}
