/*
 * Loads new games by day through a NewGameByDayProvider that onCreate creates, and flattens its
 * map into date strings and games for a pull-to-refresh list. Row spacing depends on each row's
 * type. Clicks on games open the detail page by id and name, and download change events refresh
 * the toolbar's download count. onDestroy clears the provider's data, unregisters from RxBus and
 * releases the adapter.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.graphics.Rect;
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
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.data.tag.NewGameByDayProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * New games grouped by day. Each key of the provider's map becomes a date header row followed by
 * that key's GameModel rows, so the adapter holds mixed Object items.
 */
public class AllNewGameTryFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private NewGameAdapter adapter;
    private NewGameByDayProvider dataProvider;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup root, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new NewGameAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {

                // Positions at or past the data size get no offset, and the check also keeps
                // get(position) within range.
                if (position < adapter.getData().size()) {
                    // The first row gets no gap, a date header row opening a group gets 8dp, and game
                    // rows get 2. Example: [day, g1, g2, day, g3] gives tops 0, 2, 2, 8dp, 2.
                    if (position == 0) {
                        outRect.top = 0;
                    } else if (adapter.getData().get(position) instanceof String) {
                        outRect.top = DensityUtils.dip2px(getContext(), 8);
                    } else {
                        // This value is in raw pixels, while the header gap is converted from dp.
                        outRect.top = 2;
                    }
                }
            }
        };
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        // The adapter is null until initView runs, so visibility is forwarded only once the
        // adapter exists.
        if (adapter != null) {
            adapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dataProvider = new NewGameByDayProvider();
        // Registered so that onDownloadChanged receives events; onDestroy undoes the registration.
        RxBus.get().register(this);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.all_new_game);
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "找游戏");
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike AllNewGameFragment, this fragment also clears the provider's data.
        dataProvider.clearAllData();
        RxBus.get().unregister(this);
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    protected void onDataSetChanged() {
        // On every data change the map is rebuilt into a new flat list, which replaces the
        // adapter's contents whole.
        List<Object> list = buildItemList(dataProvider.getGameWithDateMap());
        adapter.replaceAll(list);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.download.changed")})
    public void onDownloadChanged(NotifDownloadChangedInfo updateInfo) {
        // Only the toolbar count is refreshed; the event payload is not read.
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    /**
     * Rows follow the map's own iteration order: each day's date string comes first, then its
     * games in list order. A day with an empty list still gets its header. For a map {k1: [a, b],
     * k2: [c]}, the result is [date(k1), a, b, date(k2), c].
     */
    private List<Object> buildItemList(Map<Long, ArrayList<GameModel>> map) {
        List<Object> items = new ArrayList<>();
        Iterator<Map.Entry<Long, ArrayList<GameModel>>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Long, ArrayList<GameModel>> entry = entries.next();
            // Keys are read as seconds, so multiplying by 1000 gives the milliseconds that Date
            // expects. The Long key is unboxed before the multiply, so the product is a long.
            items.add(DateUtils.format("yyyy-MM-dd", new Date(entry.getKey() * 1000)));
            for (GameModel game : entry.getValue()) {
                items.add(game);
            }
        }
        return items;
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // Logged for every click, including clicks on date header rows.
        UMengEventUtils.onEvent("ad_games_category_trial_game_all_item");
        // Header rows are date strings and open nothing.
        if (o instanceof GameModel) {
            GameModel game = (GameModel) o;
            Bundle bundle = new Bundle();
            // The detail page is opened from the id and name alone, where AllNewGameFragment
            // passes the whole model.
            bundle.putInt("intent.extra.game.id", game.getAppId());
            bundle.putString("intent.extra.game.name", game.getAppName());
            RouteManager.getInstance().openGameDetail(getActivity(), bundle);
        }
    }
}
