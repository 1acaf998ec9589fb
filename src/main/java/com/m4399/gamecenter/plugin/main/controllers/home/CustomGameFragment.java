/*
 * Shows one custom game list, chosen by an id from its arguments, as a pull-to-refresh list whose
 * rows open the tapped game's detail page. initData reads the id and title, onCreate builds the
 * provider with that id and registers for RxBus events, initView sets up the adapter, and
 * onDataSetChanged copies the provider's game list into it. onCreate hands the provider whatever
 * customGameListId holds at that moment, so the id reaches the provider only if initData has
 * already run. Download-change events refresh the downloading count on the toolbar's download menu
 * item.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GameListAdapter;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.home.provider.CustomGameListProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;

/**
 * 自定义游戏列表Fragment
 */

public class CustomGameFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener {

    private CustomGameListProvider customGamePageProvider;
    private GameListAdapter gameListAdapter;
    /**
     * May become null when the title argument is absent; initToolBar checks it with
     * TextUtils.isEmpty, which handles both null and empty.
     */
    private String activityTitle = "";
    private int customGameListId;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    /**
     * Passes the visibility change on to the adapter; the null check covers calls that arrive
     * before initView has created it.
     */
    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        if (gameListAdapter != null) {
            gameListAdapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setupNavigationToolBar();
        if (TextUtils.isEmpty(activityTitle)) {
            getToolBar().setTitle(R.string.custom_game_list);
        } else {
            getToolBar().setTitle(activityTitle);
        }
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "找游戏");
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    protected void initView(ViewGroup viewGroup, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        gameListAdapter = new GameListAdapter(recyclerView);
        gameListAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Defaults to 0 when the id is absent, as happens when CustomGameActivity could not parse
        // the id from a web link.
        customGameListId = savedInstanceState.getInt("intent.extra.custom.game.id", 0);
        activityTitle = savedInstanceState.getString("intent.extra.activity.title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customGamePageProvider = new CustomGameListProvider();
        customGamePageProvider.setCustomGameListId(customGameListId);
        // Paired with the unregister in onDestroy so the bus holds no reference to this fragment
        // after it is destroyed.
        RxBus.get().register(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return customGamePageProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void onDataSetChanged() {
        ArrayList<GameModel> gameList = customGamePageProvider.getGameList();
        gameListAdapter.replaceAll(gameList);
    }


    @Override
    public void onItemClick(View view, Object object, int position) {
        // The click position indexes the provider's list directly, relying on the adapter holding
        // that same list via replaceAll.
        GameModel gameModel = customGamePageProvider.getGameList().get(position);
        RouteManager.getInstance().openGameDetail(getActivity(), gameModel);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return gameListAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (gameListAdapter != null) {
            gameListAdapter.onDestroy();
        }
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }
}
