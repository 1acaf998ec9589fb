/*
 * Shows gift search results as one scrolling list that mixes games and gifts, loaded through
 * GiftSearchProvider with the keyword given to setKeyWord. After each load, buildRowList flattens
 * the provider's games, then a synthetic gift header row, then the gifts, and that list replaces
 * the adapter's data. The nested adapter picks a row type from each item's class and header title.
 * The fragment's click listener switches on the same type to send game rows to the game's gift
 * collection and gift rows to the gift detail page, logging an analytics event first.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftSearchProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftWithGameInfoModel;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftListCell;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftTitleViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftWithGameInfoViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftSearchResultFragment extends PullToRefreshRecyclerFragment {

    /**
     * Built lazily in getAdapter and set to null in onDestroy; the click listener checks it again
     * before use.
     */
    private GiftSearchResultAdapter searchAdapter;
    private String keyWord;
    private GiftSearchProvider dataProvider;

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (searchAdapter == null) {
            searchAdapter = new GiftSearchResultAdapter(recyclerView);
            searchAdapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, Object o, int position) {
                    if (searchAdapter != null) {
                        Bundle bundle = new Bundle();
                        RouteManager routeManager = RouteManager.getInstance();
                        // Type 0 is a game row and 1 a plain gift row; header rows (type 2) match
                        // no case, so tapping them does nothing.
                        switch (searchAdapter.getViewType(position)) {
                            case 0:
                                GiftWithGameInfoModel model = (GiftWithGameInfoModel) o;
                                if (model != null) {
                                    // The "type" value tells the analytics event which kind of row
                                    // was tapped.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("type", "游戏");
                                    UMengEventUtils.onEvent("ad_gift_search_result_item", map);
                                    bundle.putInt("intent.extra.game.id", model.getGameId());
                                    routeManager.openGiftGather(getContext(), bundle);
                                }
                                break;
                            case 1:
                                GiftGameModel giftGameModel = (GiftGameModel) o;
                                if (giftGameModel != null) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("type", "礼包详情");
                                    UMengEventUtils.onEvent("ad_gift_search_result_item", map);
                                    bundle.putInt("intent.extra.gift.id", giftGameModel.getId());
                                    routeManager.openGiftDetail(getContext(), bundle);
                                }
                                break;
                        }
                    }
                }
            });
        }
        return searchAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new GiftSearchProvider();
        }
        // The keyword is pushed on every call, so setKeyWord has to run before the load that
        // should use it.
        dataProvider.setKeyWord(keyWord);
        return dataProvider;
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        // Starts the first search as soon as the view exists rather than waiting for a pull.
        onReloadData();
    }

    @Override
    protected void onDataSetChanged() {
        // Skips rebuilding when getAdapter or getPageDataProvider has not built its object yet, or
        // when onDestroy has cleared the adapter.
        if (dataProvider != null && searchAdapter != null) {
            List<Object> list = buildRowList();
            getAdapter().replaceAll(list);
        }
    }

    private List<Object> buildRowList() {
        List<Object> list = new ArrayList<>();
        // The games section gets no row of its own: its title is set on the first game, which
        // still binds as a game row. For 2 games and 3 gifts the rows are game, game, gift header,
        // gift, gift, gift; with no gifts the header is left out.
        if (dataProvider.getGames().size() >= 1) {
            dataProvider.getGames().get(0).setHeaderTitle(getResources().getString(R.string.gift_search_result_game_header_title));
        }
        list.addAll(dataProvider.getGames());
        if (!dataProvider.getGifts().isEmpty()) {
            // A blank GiftGameModel carrying only a title is what getViewType maps to type 2, so
            // it serves as the gifts section header.
            GiftGameModel headerModel = new GiftGameModel();
            headerModel.setHeaderTitle(getResources().getString(R.string.gift_search_result_gift_header_title));
            list.add(headerModel);
        }
        list.addAll(dataProvider.getGifts());
        return list;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        // Uses its own layout for the no-results state.
        return new GiftSearchResultEmptyView(getContext());
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (searchAdapter != null) {
            searchAdapter.onDestroy();
            searchAdapter = null;
        }
    }

    /**
     * Only the layout differs from the base EmptyView.
     */
    public class GiftSearchResultEmptyView extends EmptyView {

        public GiftSearchResultEmptyView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.m4399_view_gift_search_result_empty;
        }
    }


    /**
     * Row types are 0 for GiftWithGameInfoModel, 1 for a GiftGameModel without a header title, 2
     * for one with a title, and -1 for anything else, null included.
     */
    private static class GiftSearchResultAdapter extends RecyclerQuickAdapter<ServerModel, RecyclerQuickViewHolder> {

        public GiftSearchResultAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            // A type outside 0 to 2 leaves the id at 0.
            int layoutId = 0;
            switch (viewType) {
                case 0:
                    layoutId = R.layout.m4399_cell_gift_search_game_result_list;
                    break;
                case 1:
                    layoutId = R.layout.m4399_cell_gift_list;
                    break;
                case 2:
                    layoutId = R.layout.m4399_cell_gift_list_header;
                    break;
            }
            return layoutId;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int type) {
            // A type outside 0 to 2 yields a null holder.
            RecyclerQuickViewHolder holder = null;
            switch (type) {
                case 0: //游戏
                    holder = new GiftWithGameInfoViewHolder(getContext(), itemView);
                    break;
                case 1:
                    holder = new GiftListCell(getContext(), itemView);
                    break;
                case 2:
                    holder = new GiftTitleViewHolder(getContext(), itemView);
                    break;
            }
            return holder;
        }

        @Override
        protected int getViewType(int position) {
            Object entity = getData().get(position);
            if (entity != null) {
                if (entity instanceof GiftWithGameInfoModel) {
                    return 0;
                } else if (entity instanceof GiftGameModel) {
                    // The header title is the only thing that tells a section header from a gift,
                    // so real gifts must come without one.
                    if (TextUtils.isEmpty(((GiftGameModel) entity).getHeaderTitle())) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            }
            return -1;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean isScrolling) {
            // Switches on the type recomputed from the position and casts the holder and item to
            // match it.
            switch (getItemViewType(position)) {
                case 0:
                    ((GiftWithGameInfoViewHolder) viewHolder).bindView((GiftWithGameInfoModel) getData().get(viewType));
                    break;
                case 1:
                    ((GiftListCell) viewHolder).setUmengEventListType(2);
                    ((GiftListCell) viewHolder).bindView((GiftGameModel) getData().get(viewType));
                    break;
                case 2:
                    ((GiftTitleViewHolder) viewHolder).setActivityType(2);
                    ((GiftTitleViewHolder) viewHolder).bindView((GiftGameModel) getData().get(viewType));
                    break;
            }
        }
    }
}
