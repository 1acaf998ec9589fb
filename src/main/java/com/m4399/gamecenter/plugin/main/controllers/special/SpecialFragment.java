/*
 * Shows specials as a two-column grid of covers, with pages loaded from SpecialListProvider
 * through the pull-to-refresh base class. getPageDataProvider and getAdapter each create their
 * object on first call and reuse it after that, and onDataSetChanged replaces the adapter's list
 * with the provider's special list. Tapping a cover opens the special's detail with its ID and
 * title in a bundle, and logs an analytics event keyed by the title. Span sizes and item offsets
 * both depend only on a row's adapter position.
 */
package com.m4399.gamecenter.plugin.main.controllers.special;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.special.SpecialModel;
import com.m4399.gamecenter.plugin.main.special.SpecialListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.special.SpecialCoverHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class SpecialFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    private SpecialListProvider provider;
    private SpecialGridAdapter gridAdapter;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // initView finds the recycler view and sets its layout manager itself, without calling
        // super.initView.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundColor(Color.WHITE);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any position equal to the data size, i.e. a row just past the last data item,
                // spans both columns, and each data item takes one; with 6 specials, positions 0
                // to 5 take 1 span and position 6 takes 2.
                return getAdapter().getData().size() == position ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new SpecialGridItemDecoration();
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (provider == null) {
            provider = new SpecialListProvider();
        }
        return provider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        // SpecialListFragment overrides this value with 1.
        return 2;
    }

    @Override
    protected void onDataSetChanged() {
        gridAdapter.replaceAll(provider.getSpecialList());
    }

    @Override
    public void onItemClick(View view, Object itemModel, int metaCode) {
        // The cast relies on the adapter holding only SpecialModel items, which onDataSetChanged
        // fills from the provider.
        SpecialModel model = (SpecialModel) itemModel;
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.special.id", model.getId());
        bundle.putString("intent.extra.special.name", model.getTitle());
        RouteManager.getInstance().openSpecialDetail(getActivity(), bundle);
        UMengEventUtils.onEvent("ad_album_item_name", model.getTitle());
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Created once, with this fragment as the click listener, and reused on later calls.
        if (gridAdapter == null) {
            gridAdapter = new SpecialGridAdapter(recyclerView);
            gridAdapter.setOnItemClickListener(this);
        }
        return gridAdapter;
    }

    /**
     * Has a single view type and layout, so each row is a SpecialCoverHolder; the overridden hooks
     * hand off to the typed create and bind methods below.
     */
    private static class SpecialGridAdapter extends RecyclerQuickAdapter {

        public SpecialGridAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_special_list_grid;
        }

        protected SpecialCoverHolder createSpecialHolder(View convertView, int viewType) {
            return new SpecialCoverHolder(getContext(), convertView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View convertView, int viewType) {
            return createSpecialHolder(convertView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean isItemTop) {
            // The third argument is only passed on; binding reads the data at position.
            bindSpecialHolder((SpecialCoverHolder) viewHolder, position, viewType, isItemTop);
        }

        protected void bindSpecialHolder(SpecialCoverHolder holder, int position, int viewType, boolean isItemTop) {
            holder.bindView((SpecialModel) (getData().get(position)));
        }
    }

    private class SpecialGridItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Even positions are the left column and get a 16dp left inset; odd positions get 12dp
            // on the left and 16dp on the right. For example, position 3 gets left 12dp and right
            // 16dp, while even positions get no right inset.
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition % 2 == 0) {
                outRect.left = DensityUtils.dip2px(getContext(), 16);
            } else {
                outRect.left = DensityUtils.dip2px(getContext(), 12);
                outRect.right = DensityUtils.dip2px(getContext(), 16);
            }
        }
    }
}
