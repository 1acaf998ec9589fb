/*
 * Holds the gift center's search row: initView finds the search entry bar, and getGiftSearchBar
 * returns it so the caller can set up its behaviour.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.search.SearchEntryBar;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 礼包中心-搜索
 */
public class GiftSearchViewHolder extends RecyclerQuickViewHolder {

    private SearchEntryBar giftSearchBar;

    public GiftSearchViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        giftSearchBar = (SearchEntryBar) findViewById(R.id.gift_search_bar);
    }

    public SearchEntryBar getGiftSearchBar() {
        return giftSearchBar;
    }
}
