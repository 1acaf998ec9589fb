/*
 * Lists the gifts of one game inside GiftGatherFragment, loading them through GiftGatherProvider
 * for the game id set before attachment. Each load rebinds the parent's header with the gift count
 * and game info, even when the result is empty. The adapter is then refilled with gifts grouped
 * into available, upcoming and sold-out sections, each led by a title row. Taps on gift rows are
 * sent to analytics with the gift type and a status label before the adapter handles the tap. An
 * item decoration puts different top spacing above title rows and gift rows.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GiftListAdapter;
import com.m4399.gamecenter.plugin.main.models.gift.GiftBaseModel;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftGatherProvider;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGatherInfoModel;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftListCell;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftTitleViewHolder;
import com.m4399.gamecenter.plugin.main.views.gift.GiftGatherHeader;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>礼包集合列表
 */

public class GiftGatherListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private GiftGatherProvider dataProvider;
    private GiftListAdapter adapter;
    private int gameId;
    /**
     * Parent screen, set through setGiftGatherFragment; while it is null, onDataSetChanged binds
     * nothing.
     */
    private GiftGatherFragment gatherFragment;

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GiftListAdapter(recyclerView);
            adapter.setUmengEventListType(1);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // 7 dp above section titles and 0.5 dp above gift cells, which is 14 px and 1 px at
        // density 2.
        int headerHeight = DensityUtils.dip2px(getContext(), 7);
        int cellHeight = DensityUtils.dip2px(getContext(), 0.5f);
        return new ItemSpacingDecoration(headerHeight, cellHeight);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new GiftGatherProvider();
        }
        // Set again on each call, so the provider loads the id given to setGameId.
        dataProvider.setGameId(gameId);
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        if (gatherFragment == null || dataProvider == null) {
            return;
        }
        bindHeaderView();
        if (getAdapter() != null) {
            // The whole list is replaced rather than appended, so each load shows the current
            // grouping.
            getAdapter().replaceAll(groupGiftsByStatus());
        }

    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // Keeps the header's count and game info up to date even when there are no gifts.
        bindHeaderView();
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gift_gather_list;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        return new GiftGatherListEmptyView(getContext());
    }

    @Override
    protected int getPullMode() {
        return 2;
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        if (adapter == null) {
            return;
        }
        // Only view type 1 goes to analytics and the adapter; rows of any other type are ignored.
        switch (adapter.getItemViewType(position)) {
            case 1:
                GiftGatherInfoModel giftItemModel = (GiftGatherInfoModel) data;
                if (giftItemModel != null) {
                    // GOING, SOON and SOLD_ALL each get their own label; every other status is
                    // reported as 已结束.
                    String gitfStatus = giftItemModel.getStatus() == GiftBaseModel.GIFT_STATUS_GOING ? "可领取" : giftItemModel.getStatus() == GiftBaseModel.GIFT_STATUS_SOON ? "即将开始" : giftItemModel.getStatus() == GiftBaseModel.GIFT_STATUS_SOLD_ALL ? "已领光" : "已结束";
                    Map<String, String> map = new HashMap<>();
                    map.put("type", giftItemModel.getGiftType().getName());
                    map.put("status", gitfStatus);
                    UMengEventUtils.onEvent("ad_gift_group_item", map);
                    adapter.onItemClick(giftItemModel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化界面数据
     */

    private void bindHeaderView() {
        GiftGatherHeader headView = gatherFragment.getHeaderView();
        if (headView != null) {
            // Uses the count and game model from the last load, replacing the placeholder bound in
            // GiftGatherFragment.initView.
            headView.bindView(dataProvider.getGiftCount(), dataProvider.getGameInfoModel());
        }
    }

    public void setGiftGatherFragment(GiftGatherFragment gatherFragment) {
        this.gatherFragment = gatherFragment;
    }

    /**
     * 将礼包按照状态分类
     */

    private ArrayList<GiftGatherInfoModel> groupGiftsByStatus() {
        // For example, 2 available, 0 upcoming and 3 sold-out gifts give 7 rows: a title, 2 gifts,
        // a title, 3 gifts. The upcoming section is left out, and with no gifts at all the list is
        // empty.
        ArrayList<GiftGatherInfoModel> data = new ArrayList<>();
        if (!dataProvider.getCanGetGiftModels().isEmpty()) {
            // A model carrying only a header title stands for the section's title row.
            GiftGatherInfoModel model = new GiftGatherInfoModel();
            model.setHeaderTitle(getContext().getString(R.string.gift_status_available));
            data.add(model);
            data.addAll(dataProvider.getCanGetGiftModels());
        }
        if (!dataProvider.getSoonGiftModels().isEmpty()) {
            GiftGatherInfoModel model = new GiftGatherInfoModel();
            model.setHeaderTitle(getContext().getString(R.string.gift_status_soon));
            data.add(model);
            data.addAll(dataProvider.getSoonGiftModels());
        }
        if (!dataProvider.getGetOverGiftModels().isEmpty()) {
            GiftGatherInfoModel model = new GiftGatherInfoModel();
            model.setHeaderTitle(getContext().getString(R.string.gift_status_sold_all));
            data.add(model);
            data.addAll(dataProvider.getGetOverGiftModels());
        }
        return data;
    }

    /**
     * Must be called before the fragment loads; GiftGatherFragment.initView does this before
     * committing the transaction.
     */
    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * Empty state with its own layout, returned by onCreateEmptyView.
     */
    public class GiftGatherListEmptyView extends EmptyView {

        public GiftGatherListEmptyView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.m4399_view_gift_gather_list_empty;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataProvider != null) {
            // Clears the provider's data and releases the adapter when the fragment is destroyed.
            dataProvider.clearAllData();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    /**
     * Adds only top spacing per row; left, right and bottom are set to 0.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int headerHeight;
        private int cellHeight;

        public ItemSpacingDecoration(int headerHeight, int cellHeight) {
            this.headerHeight = headerHeight;
            this.cellHeight = cellHeight;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            // Rows that are neither title rows nor gift cells get no top value set here.
            if (holder instanceof GiftTitleViewHolder) {
                outRect.top = headerHeight;
            } else if (holder instanceof GiftListCell) {
                outRect.top = cellHeight;
            }

        }
    }
}
