/*
 * Shows the shop's emoji packs in a three-column pull-to-refresh grid under a full-width header,
 * loaded through ShopEmojiListProvider. Each time data arrives, onDataSetChanged updates the red
 * dots of the host ShopActivity's tabs 1 to 3 from the provider's update times. It then pads the
 * list with empty models to a multiple of three and hands it to EmojiAdapter. Tapping a real cell
 * opens that pack's detail page and records two stat events, while padding cells ignore taps. The
 * fragment must be hosted by ShopActivity, since onDataSetChanged casts getActivity() to it.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.providers.emoji.ShopEmojiListProvider;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.gamecenter.plugin.main.models.shop.ShopEmojiModel;
import com.m4399.gamecenter.plugin.main.viewholder.shop.EmptyViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.shop.ShopEmojiHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 商店表情列表
 */

public class ShopEmojiFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Three-span grid; EmojiSpanSizeLookup widens the header row to all three spans.
     */
    private GridLayoutManager layoutManager;
    private EmojiAdapter emojiAdapter;

    private ShopEmojiListProvider pageDataProvider;

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Created lazily around recyclerView, so the first call must come after initView has found
        // the RecyclerView; later calls return the same adapter until onDestroy clears it.
        if (emojiAdapter == null) {
            emojiAdapter = new EmojiAdapter(recyclerView);
        }
        return emojiAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (pageDataProvider == null) {
            pageDataProvider = new ShopEmojiListProvider();
        }
        return pageDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // After onDestroy the adapter is null, so a data callback arriving later does nothing.
        if (emojiAdapter == null || pageDataProvider == null) {
            return;
        }
        ShopActivity shopActivity = (ShopActivity) getActivity();
        // Current time in whole seconds, the unit the update-time checks below compare against;
        // e.g. stored view time 100, update time 150 and now 200 shows the dot, while an update
        // time of 250 does not.
        long nowTime = System.currentTimeMillis() / 1000;

        long headgearCacheTime = (long) Config.getValue(PrefKey.HEADGEAR_TAB_VIEW_TIME);
        // The red dot for tab 1 shows only when the update time is newer than the stored view time
        // and not later than now. Tabs 2 and 3 follow the same rule.
        shopActivity.updateTabRedPoint(pageDataProvider.getHeadgearUpdateTime() > headgearCacheTime
                && pageDataProvider.getHeadgearUpdateTime() <= nowTime, 1, pageDataProvider.getHeadgearUpdateTime());

        long themeCacheTime = (long) Config.getValue(PrefKey.THEME_TAB_VIEW_TIME);
        shopActivity.updateTabRedPoint(pageDataProvider.getThemeUpdateTime() > themeCacheTime
                && pageDataProvider.getThemeUpdateTime() <= nowTime, 2, pageDataProvider.getThemeUpdateTime());

        long emojiCacheTime = (long) Config.getValue(PrefKey.EMOJI_TAB_VIEW_TIME);
        shopActivity.updateTabRedPoint(pageDataProvider.getEmojiUpdateTime() > emojiCacheTime
                && pageDataProvider.getEmojiUpdateTime() <= nowTime, 3, pageDataProvider.getEmojiUpdateTime());

        //在数据结果集尾部添加空视图，补足3的倍数
        int itemSize = pageDataProvider.getShopEmojiModelList().size() % 3;
        // Pads the provider's own list in place: 7 models give 7 % 3 = 1, so 3 - 1 = 2 empty
        // models are added to reach 9. A size already divisible by three, including zero, adds
        // nothing, so a list padded once is not padded again.
        if (itemSize != 0) {
            for (int i = 0; i < 3 - itemSize; i++) {
                pageDataProvider.getShopEmojiModelList().add(new ShopEmojiModel());
            }
        }
        // replaceAll receives the padded list, so the empty models become blank cells that fill
        // out the last grid row.
        emojiAdapter.replaceAll(pageDataProvider.getShopEmojiModelList());

        //不做统计地重新选中表情TAB
        shopActivity.setIgnoredUmeng(true);
        shopActivity.onPageSelected(3);
        // The flag is reset right after the call so later tab selections are reported again.
        shopActivity.setIgnoredUmeng(false);
    }

    @Override
    protected int getPullMode() {
        return 1;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup root, Bundle bundle) {
        // recyclerView is assigned before getAdapter() is first called below, because the adapter
        // is built around it.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new EmojiSpanSizeLookup(layoutManager, getAdapter()));
        recyclerView.setLayoutManager(layoutManager);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_cell_shop_emoji_header, recyclerView, false);
        EmptyViewHolder viewHolder = new EmptyViewHolder(getContext(), headerView);
        // The inflated header is wrapped in EmptyViewHolder and occupies adapter position 0, which
        // the span lookup makes full width.
        getAdapter().setHeaderView(viewHolder);
        getAdapter().setOnItemClickListener(this);
        mainViewLayout.setBackgroundResource(R.color.bai_ffffff);
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // position is used directly as an index into the adapter's data list; padding models
        // report isEmpty() and are ignored, and real models send their id under the shop emoji id
        // key to the detail route.
        if (emojiAdapter != null) {
            ShopEmojiModel emojiModel = (ShopEmojiModel) emojiAdapter.getData().get(position);
            if (emojiModel.isEmpty()) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.shop.emoji.id", emojiModel.getShopEmojiId());
            RouteManager.getInstance().openShopEmojiDetail(getContext(), bundle);
            UMengEventUtils.onEvent("shop_expression_click", String.valueOf(emojiModel.getShopEmojiId()));
            UmengStructureUtils.commitStat(ShopStat.STICKER_DETAIL);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the adapter and nulls the field, which makes later onDataSetChanged and
        // onItemClick calls return early.
        if (emojiAdapter != null) {
            emojiAdapter.onDestroy();
            emojiAdapter = null;
        }
    }

    /**
     * Gives full-width rows to the header and to the position just past the last data item; every
     * other position takes one of the three spans.
     */
    private static class EmojiSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private final GridLayoutManager layoutManager;
        private final RecyclerQuickAdapter adapter;

        public EmojiSpanSizeLookup(GridLayoutManager layoutManager, RecyclerQuickAdapter adapter) {
            this.layoutManager = layoutManager;
            this.adapter = adapter;
        }

        @Override
        public int getSpanSize(int i) {
            // Adapter positions are offset by the header: with 9 data items, position 0 and
            // position 10 span all columns, and positions 1 to 9 take one column each.
            if (i == 0 || adapter.getData().size() + 1 == i) {
                return layoutManager.getSpanCount();
            }
            return 1;
        }
    }

    /**
     * Uses one layout and one view type for every cell, padding cells included; ShopEmojiHolder
     * decides how each model is drawn.
     */
    public static class EmojiAdapter extends RecyclerQuickAdapter<ShopEmojiModel, ShopEmojiHolder> {

        public EmojiAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_shop_emoji_item;
        }

        @Override
        protected ShopEmojiHolder createItemViewHolder(View itemView, int viewType) {
            return new ShopEmojiHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(ShopEmojiHolder viewHolder, int position, int index, boolean immediately) {
            // Binds from getData(), the same list that the span lookup and the click handler read.
            viewHolder.bindView(getData().get(index));
        }
    }
}
