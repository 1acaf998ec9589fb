/*
 * Shows the online-games gift page as a pull-to-refresh list. A search header sits on top,
 * followed by an installed-games section and a hot-recommendation section, each led by a title
 * row. After each load, onDataSetChanged merges the provider's two lists into one list with
 * synthetic title models inserted, and hands it to the inner adapter. The adapter picks a title
 * cell or a game cell by whether the model has a header title. Item clicks are routed by that same
 * header title, and the item decoration adds a gap above each title row.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftNetworkListProvider;
import com.m4399.gamecenter.plugin.main.util.UniqueList;
import com.m4399.gamecenter.plugin.main.models.gift.GiftNetGameModel;
import com.m4399.gamecenter.plugin.main.viewholder.TitleRightCell;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftNetGameViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftSearchViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

/**
 * 联网游戏
 */

public class GiftNetGameFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener,
        RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Created on the first call to getPageDataProvider, then read directly by onDataSetChanged and
     * cleared in onDestroy.
     */
    private GiftNetworkListProvider dataProvider;
    private GiftNetGameAdapter adapter;

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_gift_net_game;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.gift);
        // Routes toolbar menu clicks to onMenuItemClick below.
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_gift_net_game:
                Bundle bundle = new Bundle();
                // This flag tells the my-gifts page to show its header.
                bundle.putBoolean("intent.extra.is.show.my.gift.header", true);
                RouteManager.getInstance().openGiftMy(getContext(), bundle);
                UMengEventUtils.onEvent("ad_netgame_gift_mygift");
                break;
        }
        // Returns false for every item, including the handled one, so the click is never reported
        // as consumed.
        return false;
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Built once and reused. initView assigns recyclerView before its first call here, and the
        // adapter is bound to that view.
        if (adapter == null) {
            adapter = new GiftNetGameAdapter(recyclerView);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new GiftNetworkListProvider();
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Rebuilt from scratch on every data change in this order: title model, installed games,
        // title model, hot games. A section whose list is empty is left out entirely, title
        // included. For example, 2 installed and 3 hot games give 7 rows: title, 2 games, title, 3
        // games.
        List<GiftNetGameModel> giftNetGameModels = new UniqueList<>();
        if (!dataProvider.getInstallList().isEmpty()) {
            GiftNetGameModel installedTitle = new GiftNetGameModel();
            installedTitle.setHeaderTitle(PluginApplication.getContext().getString(R.string.gift_net_game_install_list_title));
            // The negative ids -1 and -2 keep the two title models apart from real games and from
            // each other. The adapter and the click handler still tell titles apart by header
            // title text, not by id.
            installedTitle.setGameId(-1);
            giftNetGameModels.add(installedTitle);
            giftNetGameModels.addAll(dataProvider.getInstallList());
        }
        if (!dataProvider.getHotList().isEmpty()) {
            GiftNetGameModel hotTitle = new GiftNetGameModel();
            hotTitle.setHeaderTitle(PluginApplication.getContext().getString(R.string.gift_net_game_hot_recommend_list_title));
            hotTitle.setGameId(-2);
            giftNetGameModels.add(hotTitle);
            for (GiftNetGameModel item : dataProvider.getHotList()) {
                giftNetGameModels.add(item);
            }
        }
        // replaceAll swaps the whole adapter list, so rows from the previous load do not linger.
        getAdapter().replaceAll(giftNetGameModels);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Inflated with attachToRoot false because the adapter, not the RecyclerView, places the
        // header.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_gift_net_game_header, recyclerView, false);
        GiftSearchViewHolder giftSearchViewHolder = new GiftSearchViewHolder(getContext(), headerView);
        giftSearchViewHolder.getGiftSearchBar().setSearchEntryHintText(R.string.gift_search_hint);
        // Tapping the search bar opens the separate gift search page rather than accepting typing
        // here.
        giftSearchViewHolder.getGiftSearchBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteManager.getInstance().openGiftSearch(getContext(), null);
            }
        });
        getAdapter().setHeaderView(giftSearchViewHolder);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // 8dp goes above each title row and 0.5dp below every row; on a density-2 screen that is
        // about 16 and 1 pixels.
        int topDivider = DensityUtils.dip2px(getContext(), 8.0f);
        int bottomDivider = DensityUtils.dip2px(getContext(), 0.5f);
        GiftNetGameItemDecoration giftNetGameItemDecoration = new GiftNetGameItemDecoration(topDivider, bottomDivider);
        return giftNetGameItemDecoration;
    }

    @Override
    public void onItemClick(View view, Object itemModel, int position) {
        GiftNetGameModel giftNetGameModel = (GiftNetGameModel) itemModel;
        // Null models are ignored.
        if (giftNetGameModel == null) {
            return;
        }
        //已安装游戏礼包列表标题，不打开礼包中心
        if (getString(R.string.gift_net_game_install_list_title).equals(giftNetGameModel.getHeaderTitle())) {
            return;
        }
        //热门推荐标题打开礼包中心
        if (getString(R.string.gift_net_game_hot_recommend_list_title).equals(giftNetGameModel.getHeaderTitle())) {
            UMengEventUtils.onEvent("ad_netgame_gift_center");
            RouteManager.getInstance().openGiftCenter(getContext(), null);
            return;
        }
        // Any other row is a game. Its origin string labels the analytics event, and its game id
        // opens that game's gift collection.
        String gamefrom = "热门推荐";
        if (giftNetGameModel.isFromInstalled()) {
            gamefrom = "已安装游戏礼包";
        }
        UMengEventUtils.onEvent("ad_netgame_gift_item", gamefrom);
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", giftNetGameModel.getGameId());
        RouteManager.getInstance().openGiftGather(getContext(), bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both fields are created lazily, so either may still be null if the fragment is destroyed
        // before use.
        if (dataProvider != null) {
            dataProvider.clearAllData();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    /**
     * View type 0 is a title row and 1 is a game row. getItemLayoutID, createItemViewHolder and
     * getViewType must all agree on this mapping.
     */
    private static class GiftNetGameAdapter extends RecyclerQuickAdapter<GiftNetGameModel, RecyclerQuickViewHolder> {
        public GiftNetGameAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            switch (viewType) {
                case 0:
                    return R.layout.m4399_cell_common_head_title;
                case 1:
                    return R.layout.m4399_cell_gift_net_game;
            }
            // Any other view type yields layout id 0.
            return 0;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            switch (viewType) {
                case 0:
                    return new TitleRightCell(getContext(), itemView);
                case 1:
                    return new GiftNetGameViewHolder(getContext(), itemView);
            }
            return null;
        }

        @Override
        protected int getViewType(int position) {
            // A model with a non-empty header title is a title row. A null model also falls
            // through to type 0.
            GiftNetGameModel netGameModel = getData().get(position);
            if (netGameModel != null) {
                if (!TextUtils.isEmpty(netGameModel.getHeaderTitle())) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isLastRow) {
            switch (getItemViewType(position)) {
                case 0:
                    GiftNetGameModel netGameModel = getData().get(viewType);
                    // The installed-section title is bound with text only. The hot-section title
                    // also gets the right-side label, matching the click handler, where only the
                    // hot title opens the gift center.
                    if (getContext().getString(R.string.gift_net_game_install_list_title).equals(netGameModel.getHeaderTitle())) {
                        ((TitleRightCell) holder).bindView(netGameModel.getHeaderTitle());
                    } else {
                        ((TitleRightCell) holder).bindView(netGameModel.getHeaderTitle(), getContext().getString(R.string.gift_block_view_title));
                    }
                    break;
                case 1:
                    ((GiftNetGameViewHolder) holder).bindView(getData().get(viewType));
                    break;
            }
        }
    }

    /**
     * Offsets are in pixels, as computed in getItemDecoration.
     */
    private static class GiftNetGameItemDecoration extends RecyclerView.ItemDecoration {
        private int topOffset = 0;
        private int bottomOffset = 0;

        public GiftNetGameItemDecoration(int topOffset, int bottom) {
            this.topOffset = topOffset;
            this.bottomOffset = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = bottomOffset;
            // Title rows are detected by holder class, so only TitleRightCell rows get the top
            // gap; for other rows outRect.top is not set here.
            if (parent.getChildViewHolder(view) instanceof TitleRightCell) {
                outRect.top = topOffset;
            }
        }
    }
}
