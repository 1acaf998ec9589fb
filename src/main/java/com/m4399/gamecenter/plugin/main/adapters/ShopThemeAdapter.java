/*
 * Lists shop themes in one cell type with a single layout. Two visibility flags are passed to each
 * cell on every bind. Download-changed events arrive by tag and are handled by
 * DownloadCellAdapter, which tracks ShopThemeCell rows only if they are AppDownloadViewHolders.
 */
package com.m4399.gamecenter.plugin.main.adapters;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeModel;
import com.m4399.gamecenter.plugin.main.viewholder.shop.ShopThemeCell;

import java.util.List;

/**
 * 游戏商店： 主题装修adapter
 */

public class ShopThemeAdapter extends DownloadCellAdapter<ShopThemeModel, ShopThemeCell> {
    /**
     * Read on every bind, so a change shows only after rows are bound again, for example after a
     * data-set change.
     */
    private boolean priceVisible;
    private boolean statusVisible;

    public ShopThemeAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * 设置价格是否可见
     * @param priceVisible
     */
    public void setPriceVisibleOrGone(boolean priceVisible) {
        this.priceVisible = priceVisible;
    }

    /**
     * 设置状态是否可见
     * @param statusVisible
     */
    public void setStatusVisibleOrGone(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_shop_theme;
    }

    @Override
    protected ShopThemeCell createItemViewHolder(View view, int viewType) {
        return new ShopThemeCell(getContext(), view);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(ShopThemeCell holder, int position, int type, boolean isInflate) {
        // The item is read at the index passed as type.
        ShopThemeModel model = getData().get(type);
        holder.bindView(model, priceVisible, statusVisible);
    }

    @Override
    public List<ShopThemeCell> getRecyclerViewHolders() {
        // Only delegates to the base; the override returns the list typed as ShopThemeCell.
        return super.getRecyclerViewHolders();
    }

    @Override
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // Redeclared with the tag so the bus delivers events here; the base does the handling.
        super.onDownloadChanged(info);
    }
}
