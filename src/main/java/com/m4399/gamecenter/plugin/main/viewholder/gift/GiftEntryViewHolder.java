/*
 * Looks up the gift center entry header in the row's layout and returns it from getGiftView, so
 * the caller does all of the data binding.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.gift.GiftCenterEntryHeader;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 礼包入口
 */
public class GiftEntryViewHolder extends RecyclerQuickViewHolder {

    private GiftCenterEntryHeader giftCenterEntryHeader;

    public GiftEntryViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        giftCenterEntryHeader = (GiftCenterEntryHeader) findViewById(R.id.layout_gift_info);
    }

    public GiftCenterEntryHeader getGiftView() {
        return giftCenterEntryHeader;
    }
}
