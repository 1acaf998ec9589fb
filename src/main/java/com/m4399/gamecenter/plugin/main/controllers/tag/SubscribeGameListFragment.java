/*
 * Pull-to-refresh list of games open for reservation, loaded by a provider and shown through a
 * shared game list adapter. onDataSetChanged copies the provider's list into the adapter. A row
 * click opens the game detail and logs an event, and two toolbar menu items open other screens.
 * Reservation results arriving on the RxBus are matched by app id against the provider's list; a
 * match flips that model's subscribed flag and refreshes only its row. Visibility changes and
 * destruction are forwarded to the adapter when it exists.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GameListAdapter;
import com.m4399.gamecenter.plugin.main.data.tag.SubscribeListProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.List;

/**
 * 预约专区
 */
public class SubscribeGameListFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener, RecyclerQuickAdapter.OnItemClickListener {

    private GameListAdapter gameListAdapter;
    private SubscribeListProvider gameListProvider;


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameListProvider = new SubscribeListProvider();
        // Registration happens before initView creates the adapter, so subscribe events can arrive
        // while it is still null.
        RxBus.get().register(this);
    }

    @Override
    public void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (gameListAdapter != null) {
            gameListAdapter.onUserVisible(visible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (gameListAdapter != null) {
            gameListAdapter.onDestroy();
        }
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_subscribe_game_list;
    }

    @Keep
    @Subscribe(tags = {
            @Tag("intent.action.game.subscribe")
    })
    public void onReceiveSubscribeResult(Intent intent) {
        // Events that arrive before the adapter or provider exist are dropped.
        if (gameListAdapter == null || gameListProvider == null) {
            return;
        }
        // 0 is the default for a missing extra, so an event without a game id is ignored.
        int appId = intent.getIntExtra("intent.extra.game.id", 0);
        if (appId == 0 || gameListProvider == null || gameListProvider.getGameList().isEmpty()) {
            return;
        }
        boolean isSubscribe = intent.getBooleanExtra("intent.extra.is.subscribe.game", false);
        updateSubscribeState(appId, isSubscribe);
    }

    /**
     * Linear scan that stops at the first game with the matching id; if none matches, nothing
     * changes. Index i is used directly as the adapter position, which holds because
     * onDataSetChanged gives the adapter the provider's list in the same order.
     */
    private void updateSubscribeState(int appId, boolean isSubscribe) {
        List list = gameListProvider.getGameList();
        for (int i = 0; i < list.size(); i++) {
            GameModel model = (GameModel) list.get(i);
            if (model.getAppId() == appId) {
                model.setSubscribed(isSubscribe);
                gameListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        gameListAdapter = new GameListAdapter(recyclerView);
        gameListAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(gameListAdapter);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return gameListAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return gameListProvider;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle("预约专区");
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected void onDataSetChanged() {
        gameListAdapter.replaceAll(gameListProvider.getGameList());
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        GameModel model = (GameModel)data;
        RouteManager.getInstance().openGameDetail(getActivity(),model);
        UMengEventUtils.onEvent("app_newgame_order_list_item");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_my_favorite_edit:
                Bundle bundle = new Bundle();
                // The bundle asks the opened screen to show tab index 1.
                bundle.putInt("tag.my.games.tab.index", 1);
                RouteManager.getInstance().openBattleReport(getActivity(), bundle, new int[0]);
                break;
            case R.id.item_helper:
                Bundle bundle2 = new Bundle();
                bundle2.putString("intent.extra.from.key", "others");
                bundle2.putString("intent.extra.small.assistants.position", "OrderGameGuide");
                RouteManager.getInstance().openSmallAssistant(getActivity(), bundle2);
                break;
            default:
                break;
        }
        // Returns true for every item, including unrecognized ones, so every click is reported as
        // handled.
        return true;
    }

}
