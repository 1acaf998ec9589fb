/*
 * Lists recommended games from GuessLikeProvider in a GameListAdapter, under a toolbar whose
 * download menu item shows the downloading count. The fragment registers with RxBus in onCreate so
 * that download-change events update that count, and it unregisters in onDestroy. Each reload
 * first tries to exchange the user's access token and only then runs the base class reload.
 * Tapping a row opens the detail page of the game at that position in the provider's list.
 */
package com.m4399.gamecenter.plugin.main.controllers.mycenter;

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
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GameListAdapter;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.ExchangeCallback;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.mycenter.GuessLikeProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.List;

public class GameOfGuessLikeFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Read from the "intent.extra.from.key" value in initData, defaulting to 0, and passed to the
     * provider in onCreate.
     */
    private int pageFrom;
    private GameListAdapter adapter;
    private GuessLikeProvider dataProvider;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new GuessLikeProvider();
        dataProvider.setPageFrom(pageFrom);

        // Registering lets RxBus deliver to onDownloadChanged; it is paired with the unregister
        // call in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        // The adapter exists only after initView, so visibility changes that arrive earlier are
        // not forwarded.
        if (adapter != null) {
            adapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected void onReloadData() {
        // exchangeAccessToken returns true when it starts an exchange. In that case the reload is
        // deferred to the callback and runs on success and on failure alike, so a failed exchange
        // still refreshes the list. When it returns false, the reload runs at once below.
        boolean needExchangeToken = UserCenterManager.getInstance().exchangeAccessToken(getActivity(), new ExchangeCallback() {
            @Override
            public void onExchangeBefore() {
            }

            @Override
            public void onExchangeSuccess() {
                // The qualified super call reaches the base reload from inside the anonymous
                // class; calling this override instead would start another token exchange.
                GameOfGuessLikeFragment.super.onReloadData();
            }

            @Override
            public void onExchangeFailure() {
                GameOfGuessLikeFragment.super.onReloadData();
            }
        });
        if (!needExchangeToken) {
            super.onReloadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = savedInstanceState;
        pageFrom = bundle.getInt("intent.extra.from.key", 0);
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.guess_you_like);
        // The page title is stored on the toolbar under the toolbar_umeng_download_param id, for
        // code that reads it back from the toolbar.
        getToolBar().setTag(R.id.toolbar_umeng_download_param,getString(R.string.guess_you_like));
        MenuItemHelper.setupDownloadMenuItem(getToolBar(),R.id.item_download);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }



    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built here rather than lazily, so getAdapter returns null until initView
        // has run.
        adapter = new GameListAdapter(this.recyclerView);
        adapter.setShowGameType(true);
        adapter.setDescType(1);
        adapter.setGameSizeFloat(false);
        adapter.setShowDownloadRecommend(false);
        adapter.setOnItemClickListener(this);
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
    protected void onDataSetChanged() {
        // Replaces the whole adapter list after each load; onItemClick relies on this when it
        // indexes the provider list with an adapter position.
        List<GameModel> data = dataProvider.getGameList();
        this.adapter.replaceAll(data);
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        MenuItemHelper.setDownloadingCount(getToolBar(),R.id.item_download);
    }
    @Override
    public void onItemClick(View itemView, Object data, int position) {
        Bundle bundle = new Bundle();
        GameModel item = dataProvider.getGameList().get(position);
        RouteManager.getInstance().openGameDetail(getActivity(), item);

    }
}
