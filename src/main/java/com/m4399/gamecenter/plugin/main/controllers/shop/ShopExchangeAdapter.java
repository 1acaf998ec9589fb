/*
 * Builds the points-exchange list from ShopExchangeModel entries and picks each row's layout and
 * holder from the model's classify style. When ad data is present, a banner row is inserted at
 * adapter position 1. To keep that slot consistent, getItemCount adds one, getViewType returns the
 * banner type at position 1, and onBindItemViewHolder shifts later positions back by one to index
 * the data list. The banner binds the whole ad list, while every other row binds one model.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.shop.ShopAdModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeModel;
import com.m4399.gamecenter.plugin.main.viewholder.shop.ShopAdBannerHolder;
import com.m4399.gamecenter.plugin.main.viewholder.shop.ShopExchangeHolder;
import com.m4399.gamecenter.plugin.main.viewholder.shop.ShopExchangeListHolder;
import com.m4399.gamecenter.plugin.main.viewholder.shop.ShopExchangeViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

/**
 * @描述 积分兑换adapter
 */
public class ShopExchangeAdapter extends RecyclerQuickAdapter<ShopExchangeModel, RecyclerQuickViewHolder> {
    /**
     * These values are matched against ShopExchangeModel.getClassifyStyle(). VIEW_TYPE_BANNER is
     * used only for the inserted ad row.
     */
    public static final int VIEW_TYPE_SMALL_PIC = 1;
    public static final int VIEW_TYPE_BIG_PIC = 2;
    public static final int VIEW_TYPE_HORIZONTAL_SCROll = 3;
    public static final int VIEW_TYPE_BANNER = 4;

    //存储广告数据
    private ArrayList<ShopAdModel> adModels;


    public ShopExchangeAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Any view type other than the four listed leaves the layout ID at 0.
        int layoutID = 0;
        switch (viewType) {
            case VIEW_TYPE_SMALL_PIC:
                layoutID = R.layout.m4399_cell_shop_exchange_small_pic;
                break;
            case VIEW_TYPE_BIG_PIC:
                layoutID = R.layout.m4399_cell_shop_exchange_big_pic;
                break;
            case VIEW_TYPE_HORIZONTAL_SCROll:
                layoutID = R.layout.m4399_cell_shop_exchange_horizontal_scroll;
                break;
            case VIEW_TYPE_BANNER:
                layoutID = R.layout.m4399_cell_shop_exchange_list_card;
                break;
        }
        return layoutID;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        RecyclerQuickViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_SMALL_PIC:
                holder = new ShopExchangeViewHolder(getContext(), itemView);
                break;
            case VIEW_TYPE_BIG_PIC:
                holder = new ShopExchangeHolder(getContext(), itemView);
                break;
            case VIEW_TYPE_HORIZONTAL_SCROll:
                holder = new ShopExchangeListHolder(getContext(), itemView);
                break;
            case VIEW_TYPE_BANNER:
                holder = new ShopAdBannerHolder(getContext(), itemView);
                break;
        }
        return holder;
    }

    /**
     * 获取广告数据
     */
    public ArrayList<ShopAdModel> getAdModels() {
        return adModels;
    }

    /**
     * 设置广告数据
     */
    public void setAdModels(ArrayList<ShopAdModel> adModels) {
        this.adModels = adModels;
    }

    @Override
    protected int getViewType(int position) {
        //有广告数据时，把广告显示在第2个位置
        if (adModels != null && adModels.size() > 0) {
            if (position == 1) {
                return VIEW_TYPE_BANNER;
            } else if (position > 1) {
                return getData().get(position - 1).getClassifyStyle();
            }
        }
        // Position 0, and every position when there are no ads, reads the model at the same index.
        return getData().get(position).getClassifyStyle();
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder baseItemHolder, int codePosition, int adapterPosition, boolean isRefreshing) {
        int pagerPosition = adapterPosition;
        //有广告数据的情况下，数据需要-1
        if (codePosition > 1 && adModels != null && adModels.size() > 0) {
            pagerPosition -= 1;
        }
        switch (getItemViewType(codePosition)) {
            case VIEW_TYPE_SMALL_PIC:
                ((ShopExchangeViewHolder) baseItemHolder).bindView(getData().get(pagerPosition));
                break;
            case VIEW_TYPE_BIG_PIC:
                ((ShopExchangeHolder) baseItemHolder).bindView(getData().get(pagerPosition));
                break;
            case VIEW_TYPE_HORIZONTAL_SCROll:
                ((ShopExchangeListHolder) baseItemHolder).bindView(getData().get(pagerPosition));
                break;
            case VIEW_TYPE_BANNER:
                ((ShopAdBannerHolder) baseItemHolder).bindView(adModels);
                break;
        }
    }

    /**
     * 获取item个数
     */
    @Override
    public int getItemCount() {
        //有广告数据时，item数量用+1
        return adModels != null && adModels.size() > 0 ? super.getItemCount() + 1 : super.getItemCount();
    }

    public void resumeCardCellCarouseViewAutoPlay() {
        // Resumes autoplay on the first banner holder found among the adapter's holders, then
        // stops searching.
        for (RecyclerQuickViewHolder viewViewHolder : getRecyclerViewHolders()) {
            if (viewViewHolder instanceof ShopAdBannerHolder) {
                ((ShopAdBannerHolder) viewViewHolder).resumeAutoPlay();
                break;
            }
        }
    }

}
