/*
 * Shows a pull-to-refresh list of new games from a NewGameListProvider, which onCreate creates
 * along with an RxBus registration. initView builds the adapter, which the base class gets through
 * getAdapter. onDataSetChanged puts the provider's whole list into the adapter. Download change
 * events update the count on the toolbar's download item, and tapping a row opens that game's
 * detail page. onDestroy undoes the bus registration.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.data.tag.NewGameListProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 游戏分类 - 新游
 *
 */

public class AllNewGameFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private NewGameAdapter adapter;
    private NewGameListProvider dataProvider;

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        // Forwards visibility to the adapter, which stays null until initView runs.
        super.onUserVisible(isVisibleToUser);
        if (adapter != null) {
            adapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup root, Bundle savedInstanceState) {
        // recyclerView is a base class field that is assigned here. The adapter is built against
        // it but not set on it here; getAdapter returns the adapter.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new NewGameAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataProvider = new NewGameListProvider();
        // The registration lets onDownloadChanged receive download change events until onDestroy
        // unregisters it.
        RxBus.get().register(this);
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.all_new_game);
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "找游戏");
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected int getPullMode() {
        return 2;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register in onCreate, so events stop reaching a destroyed fragment.
        RxBus.get().unregister(this);
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    /**
     * 数据装载完毕，刷新列表
     */
    @Override
    protected void onDataSetChanged() {
        adapter.replaceAll(dataProvider.getNewGameList());
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.download.changed")})
    public void onDownloadChanged(NotifDownloadChangedInfo updateInfo) {
        // Each download change refreshes the count on the download menu item; the event payload
        // itself is not read.
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    /**
     * 新游跳转
     * */
    @Override
    public void onItemClick(View view, Object o, int position) {
        UMengEventUtils.onEvent("app_newgame_all_newgame_item");
        // The game is looked up in the provider's list by the click position. This relies on the
        // adapter holding that same list in the same order, which onDataSetChanged sets up.
        GameModel model = dataProvider.getNewGameList().get(position);
        RouteManager.getInstance().openGameDetail(getActivity(), model);
    }
}
