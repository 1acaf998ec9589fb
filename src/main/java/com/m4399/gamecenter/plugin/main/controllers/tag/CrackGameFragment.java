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
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GameListAdapter;
import com.m4399.gamecenter.plugin.main.data.tag.GameCategoryProvider;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * Game list of one category: type 1 (GameCategoryProvider.GIRL_GAME) or type 2 (CRACK_GAME), read
 * from the extra "intent.extra.tag.mLocalDataProvider.type".
 */
public class CrackGameFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener {

    private GameCategoryProvider dataProvider;
    private GameListAdapter gameListAdapter;
    private int categoryType = GameCategoryProvider.CRACK_GAME;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        categoryType = savedInstanceState.getInt("intent.extra.tag.mLocalDataProvider.type", GameCategoryProvider.CRACK_GAME);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new GameCategoryProvider(categoryType);
        RxBus.get().register(this);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setupNavigationToolBar();
        getToolBar().setTitle(categoryType == GameCategoryProvider.GIRL_GAME
                ? R.string.crack_game_girl_title : R.string.crack_game_crack_title);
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
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        if (gameListAdapter != null) {
            gameListAdapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        gameListAdapter.replaceAll(dataProvider.getGameList());
    }

    @Override
    public void onItemClick(View view, Object object, int position) {
        GameModel gameModel = dataProvider.getGameList().get(position);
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
