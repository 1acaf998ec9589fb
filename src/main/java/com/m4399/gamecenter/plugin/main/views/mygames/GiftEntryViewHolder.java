/*
 * Wraps the gift-entry header in a recycler row and forwards its event name and data to it.
 */
package com.m4399.gamecenter.plugin.main.views.mygames;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.gift.GiftCenterEntryHeader;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

/**
 * 我的预约礼包入口
 *
 */

public class GiftEntryViewHolder extends RecyclerQuickViewHolder {

    private GiftCenterEntryHeader giftInfoHeader;

    public GiftEntryViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Looks up the header in the item view; the methods below skip their work when it is null.
     */
    @Override
    protected void initView() {
        giftInfoHeader = (GiftCenterEntryHeader) findViewById(R.id.layout_gift_info);
    }

    public void setUMengEvent(String eventName) {
        if (giftInfoHeader != null) {
            giftInfoHeader.setUMengEvent(eventName);
        }
    }

    /**
     * Passes the gift count and icon URL list unchanged to the header for display.
     */
    public void bindView(int giftNumber, ArrayList<String> iconUrls) {
        if (giftInfoHeader != null){
            giftInfoHeader.bindView(giftNumber,iconUrls);
        }
    }
}
