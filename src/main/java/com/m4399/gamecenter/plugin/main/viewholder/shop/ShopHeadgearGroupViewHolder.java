/*
 * Binds one avatar-frame series card: a name, a new tag for type 1, and a three-column grid of
 * frames drawn by ShopHeadgearViewHolder cells. bindView pads the series' frame list with blank
 * models so every row is full, and onItemClick ignores those blanks by their id 0. A single
 * adapter is made in initView and reused, and its data is replaced on each bind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearGroupModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearModel;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

/**
 * 多个头像框ViewHolder
 */
public class ShopHeadgearGroupViewHolder extends RecyclerQuickViewHolder implements GridViewLayout.OnItemClickListener {

    /**
     * Group type value that shows the new tag.
     */
    public static final int FLAG_TYPE_NEW = 1;

    private TextView groupNameView;
    private TextView typeView;
    private GridViewLayout gridView;
    private ShopHeadgearAdapter adapter;

    /**
     * Adapter for the grid: each cell inflates the headgear grid layout and is bound by
     * ShopHeadgearViewHolder.bindView.
     */
    private class ShopHeadgearAdapter extends GridViewLayout.GridViewLayoutAdapter<ShopHeadgearModel, ShopHeadgearViewHolder> {
        public ShopHeadgearAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_shop_headgear_grid;
        }

        @Override
        protected ShopHeadgearViewHolder onCreateView(View convertView) {
            return new ShopHeadgearViewHolder(getContext(), convertView);
        }

        @Override
        protected void onBindView(ShopHeadgearViewHolder holder, int position) {
            holder.bindView(getData().get(position));
        }
    }

    public ShopHeadgearGroupViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        groupNameView = (TextView) findViewById(R.id.tv_iconframe_group_name);
        typeView = (TextView) findViewById(R.id.tv_iconframe_type);
        gridView = (GridViewLayout) findViewById(R.id.gv_iconframe);
        if (adapter == null) {
            adapter = new ShopHeadgearAdapter(getContext());
        }
    }

    public void bindView(ShopHeadgearGroupModel shopHeadgearGroupModel) {
        if (shopHeadgearGroupModel != null) {
            groupNameView.setText(shopHeadgearGroupModel.getName());
            // The tag is hidden in the else branch, so a recycled card does not keep another
            // series' new tag.
            if (FLAG_TYPE_NEW == shopHeadgearGroupModel.getType()) {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(getContext().getString(R.string.icon_frame_type_is_new));
                typeView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.m4399_patch9_shop_headgear_flag_new));
            } else {
                typeView.setVisibility(View.GONE);
            }
            // pad with empty models so the last row is full
            int rest = shopHeadgearGroupModel.getIconFrameModelArrayList().size() % 3;
            int fillEmptySize = rest == 0 ? 0 : 3 - rest;
            for (int i = 0; i < fillEmptySize; i++) {
                shopHeadgearGroupModel.getIconFrameModelArrayList().add(new ShopHeadgearModel());
            }
            adapter.replaceAll(shopHeadgearGroupModel.getIconFrameModelArrayList());
            gridView.setNumColumns(3);
            // After padding the size is a multiple of 3, so this division is exact; 9 frames give
            // 3 rows, and an empty list gives 0 rows.
            int rows = shopHeadgearGroupModel.getIconFrameModelArrayList().size() / 3;
            gridView.setNumRows(rows);
            gridView.setGridLineMode(1);
            gridView.setOnItemClickListener(this);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Any cell but an empty padding one opens that frame's detail page with the shop entry off, logs "series+name", and
     * commits the dress-up stat.
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        if (adapter != null) {
            ShopHeadgearModel iconFrameModel = adapter.getData().get(position);
            if (iconFrameModel.getId() == 0) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.icon.frame.id", iconFrameModel.getId());
            bundle.putBoolean("intent.extra.show.shop", false);
            RouteManager.getInstance().openShopHeadgearDetail(getContext(), bundle);
            UMengEventUtils.onEvent("shop_dressup_click", iconFrameModel.getSeriesName() + "+" + iconFrameModel.getName());
            UmengStructureUtils.commitStat(ShopStat.DRESS_UP_DETAIL);
        }
    }
}
