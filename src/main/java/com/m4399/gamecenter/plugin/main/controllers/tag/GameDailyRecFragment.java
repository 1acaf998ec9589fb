/*
 * Shows the daily recommendation list with a toolbar download item, and opens game detail or the
 * new-games page on item taps. The adapter and provider are built lazily on first request.
 * onDataSetChanged copies the provider's full list into the adapter, after possibly inserting a
 * new-games entry. fromNewGameDaily, read from the arguments, suppresses that entry when the page
 * is opened from the new-game daily screen. The RxBus registration made in onCreate lets download
 * change events refresh the toolbar count, and onDestroy removes it.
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
import com.m4399.gamecenter.plugin.main.data.tag.GameDailyRecProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.models.tags.GameDailyRecDateModel;
import com.m4399.gamecenter.plugin.main.models.tags.GameDailyRecNewModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 每日推荐界面
 */

public class GameDailyRecFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    /**
     * True only when the launch key equals "NewGameDaily".
     */
    private boolean fromNewGameDaily;
    private GameDailyRecAdapter adapter;
    private GameDailyRecProvider dataProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        if (adapter != null) {
            adapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        String fromKey = bundle.getString("intent.extra.from.key");
        fromNewGameDaily = "NewGameDaily".equals(fromKey);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Built on the first call with the current recyclerView field, and wired to this fragment
        // for clicks.
        if (adapter == null) {
            adapter = new GameDailyRecAdapter(recyclerView);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new GameDailyRecProvider();
        }
        return dataProvider;
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected void onDataSetChanged() {
        // Inserts the entry into the provider's own list each time data changes. With at least 12
        // items, size / 3 >= 4 in integer division (14 / 3 = 4), so it goes at index 12. With 10
        // items, 10 / 3 = 3, so it goes at the end.
        if (!fromNewGameDaily) {//非新游特推入口，数据增加入口
            GameDailyRecNewModel newModel = new GameDailyRecNewModel();
            if (dataProvider.getAllList().size() / 3 >= 4) {
                dataProvider.getAllList().add(12, newModel);
            } else {
                dataProvider.getAllList().add(dataProvider.getAllList().size(), newModel);
            }
        }
        adapter.replaceAll(dataProvider.getAllList());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.game_daily_rec);
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "每日特推");
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        int spaceSize = 0;
        return new BaseFragment.DefaultSpaceItemDecoration(spaceSize);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered, so a second call does nothing.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    /**
     * Only refreshes the toolbar's downloading count; the adapter has its own subscription for its
     * cells.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag.download.changed")})
    public void onDownloadChanged(NotifDownloadChangedInfo downloadChangeFlag) {
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // The id and name come from whichever of three models was tapped. An id left at 0 opens
        // nothing, unless the item is the new-games entry.
        int gameId = 0;
        String gameName = "";
        if (data instanceof GameModel) {
            gameId = ((GameModel) data).getAppId();
            gameName = ((GameModel) data).getAppName();
        } else if (data instanceof GameDetailModel) {
            gameId = ((GameDetailModel) data).getAppId();
            gameName = ((GameDetailModel) data).getAppName();
        } else if (data instanceof GameDailyRecDateModel) {
            gameId = ((GameDailyRecDateModel) data).getGameId();
            gameName = ((GameDailyRecDateModel) data).getGameName();
        }
        if (data instanceof GameDailyRecNewModel) {
            Bundle bundle = new Bundle();
            // Opens the new-game page with the DAILY flag and records an analytics event.
            bundle.putInt("intent.extra.new_game_flag", NewGameActivity.DAILY);
            RouteManager.getInstance().openNewGame(getContext(), bundle);//跳转到新游
            UMengEventUtils.onEvent("app_newgame_game_more_card", "全部新游");
        } else if (gameId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", gameId);
            bundle.putString("intent.extra.game.name", gameName);
            RouteManager.getInstance().openGameDetail(getContext(), bundle);
            UMengEventUtils.onEvent("app_newgame_game_more_item", "其他卡片区域");
        }
    }
}
