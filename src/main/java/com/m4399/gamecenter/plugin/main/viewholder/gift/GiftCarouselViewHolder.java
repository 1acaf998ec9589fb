/*
 * Holds the gift list's header row, which pairs an image carousel with a search entry bar.
 * initView looks both views up, and the getters hand them to the code that fills the row.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.search.SearchEntryBar;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CarouseView;

/**
 * 礼包轮播图
 */
public class GiftCarouselViewHolder extends RecyclerQuickViewHolder {

    private CarouseView carouselView;
    private SearchEntryBar giftSearchBar;


    public GiftCarouselViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        carouselView = (CarouseView) findViewById(R.id.carouseview);
        giftSearchBar = (SearchEntryBar) findViewById(R.id.gift_search_bar);
    }

    public CarouseView getCarouseView() {
        return carouselView;
    }

    public SearchEntryBar getGiftSearchBar() {
        return giftSearchBar;
    }

    /**
     * When the row is torn down, auto play is switched off so the carousel stops cycling. The null
     * check covers a holder whose views were never looked up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (carouselView != null) {
            carouselView.setAutoPlay(false);
        }
    }
}
