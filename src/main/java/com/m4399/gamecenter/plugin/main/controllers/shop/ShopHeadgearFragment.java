/*
 * Shows the shop's headgear groups in a pull-to-refresh list and, whenever the loaded data
 * changes, updates the red dots on the shop activity's tabs. The framework drives it through
 * overridden hooks. getPageDataProvider supplies a lazily created HeadgearListProvider and
 * getAdapter a lazily created HeadgearAdapter. onDataSetChanged then reads the provider's groups
 * and update times, filters the groups into the adapter, and compares each update time with a tab
 * view time stored in Config.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.providers.emoji.HeadgearListProvider;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearGroupModel;
import com.m4399.gamecenter.plugin.main.viewholder.shop.ShopHeadgearGroupViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 商城-头套页面
 */
public class ShopHeadgearFragment extends PullToRefreshRecyclerFragment {

    /**
     * Created on the first getAdapter call and handed its onDestroy when the fragment is
     * destroyed.
     */
    private HeadgearAdapter headgearAdapter;
    /**
     * Created on the first getPageDataProvider call; onDataSetChanged returns early while it is
     * still null.
     */
    private HeadgearListProvider pageDataProvider;

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds top padding above the item at adapter position 0 only, so the list starts with a
        // gap without spacing the other rows; getItemDecoration separately supplies a zero-size
        // spacing decoration.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (recyclerView.getChildAdapterPosition(view) == 0) {
                    outRect.top = (int) ShopHeadgearFragment.this.getResources().getDimension(R.dimen.md_base_padding);
                }
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (headgearAdapter == null) {
            // Built with the recyclerView field as it is at the first call, so that call has to
            // come after initView has set it.
            headgearAdapter = new HeadgearAdapter(recyclerView);
        }
        return headgearAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (pageDataProvider == null) {
            pageDataProvider = new HeadgearListProvider();
        }
        return pageDataProvider;
    }

    @Override
    protected int getPullMode() {
        return 1;
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Logs the back-to-top event with the headgear tab label after the base scroll has run.
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "头套");
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected void onDataSetChanged() {
        if (pageDataProvider == null) {
            return;
        }
        ArrayList<ShopHeadgearGroupModel> groupModelArrayList = pageDataProvider.getGroupModelArrayList();
        if (groupModelArrayList != null) {
            // drop groups that have no icon frames
            for (int i = groupModelArrayList.size() - 1; i >= 0; i--) {
                if (groupModelArrayList.get(i).getIconFrameModelArrayList().isEmpty()) {
                    groupModelArrayList.remove(i);
                }
            }
            getAdapter().replaceAll(groupModelArrayList);
        }

        // The cast requires this fragment to be hosted in a ShopActivity.
        ShopActivity shopActivity = (ShopActivity) getActivity();
        // Current time in whole seconds, compared directly against the provider's update times so
        // that future-dated updates show no dot.
        final long currentTime = System.currentTimeMillis() / 1000;


        long headgearCacheTime = (long) Config.getValue(PrefKey.HEADGEAR_TAB_VIEW_TIME);
        // A dot shows only if the update is newer than the last tab view and not later than now.
        // For example, with last view 100 and update 200, the dot shows at now 250 but not at now
        // 150.
        boolean hasHeadgearRedPoint = pageDataProvider.getHeadgearUpdateTime() > headgearCacheTime && pageDataProvider.getHeadgearUpdateTime() <= currentTime;
        // Passes 1 as the tab index together with the headgear update time.
        shopActivity.updateTabRedPoint(hasHeadgearRedPoint, 1, pageDataProvider.getHeadgearUpdateTime());
        // The flag is raised only around the onPageSelected(1) call and lowered right after, so
        // that call runs with Umeng ignoring switched on.
        shopActivity.setIgnoredUmeng(true);
        shopActivity.onPageSelected(1);
        shopActivity.setIgnoredUmeng(false);
        Timber.d("ShopRedPoint  HeadgearFragment headgearCacheTime = " + headgearCacheTime + " headgearUpdateTime = " + pageDataProvider.getHeadgearUpdateTime());

        // The theme and emoji checks repeat the headgear rule, each against its own saved view
        // time, and report to tabs 2 and 3.
        long themeCacheTime = (long) Config.getValue(PrefKey.THEME_TAB_VIEW_TIME);
        boolean hasThemeRedPoint = pageDataProvider.getThemeUpdateTime() > themeCacheTime && pageDataProvider.getThemeUpdateTime() <= currentTime;
        shopActivity.updateTabRedPoint(hasThemeRedPoint, 2, pageDataProvider.getThemeUpdateTime());

        long emojiCacheTime = (long) Config.getValue(PrefKey.EMOJI_TAB_VIEW_TIME);
        boolean hasEmojiRedPoint = pageDataProvider.getEmojiUpdateTime() > emojiCacheTime && pageDataProvider.getEmojiUpdateTime() <= currentTime;
        shopActivity.updateTabRedPoint(hasEmojiRedPoint, 3, pageDataProvider.getEmojiUpdateTime());

        Timber.d("ShopRedPoint HeadgearFragment themeCacheTime = " + themeCacheTime + " themeUpdateTime = " + pageDataProvider.getThemeUpdateTime());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The no-more view may be absent, so it is tinted only when present.
        View noMoreView = getNoMoreView();
        if (noMoreView != null) {
            noMoreView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_fdfcf9));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only if getAdapter was ever called, hence the null check.
        if (headgearAdapter != null) {
            headgearAdapter.onDestroy();
        }
    }

    /**
     * Renders every group with a single view type and one layout, binding each
     * ShopHeadgearGroupViewHolder to the group model at its position.
     */
    public static class HeadgearAdapter extends RecyclerQuickAdapter<ShopHeadgearGroupModel, ShopHeadgearGroupViewHolder> {

        public HeadgearAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_shop_headgear;
        }

        @Override
        protected ShopHeadgearGroupViewHolder createItemViewHolder(View view, int viewType) {
            return new ShopHeadgearGroupViewHolder(getContext(), view);
        }

        @Override
        protected void onBindItemViewHolder(ShopHeadgearGroupViewHolder viewHolder, int viewType, int position, boolean highlight) {
            viewHolder.bindView(getData().get(position));
        }
    }

}
