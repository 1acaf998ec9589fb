/*
 * Shows one suggested word in the gift search list, passing the typed keyword along so the text
 * view can colour it inside the suggestion.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.widget.ColourTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 礼包联想词
 */

public class GiftSearchAssociateViewHolder extends RecyclerQuickViewHolder {

    private ColourTextView associateWordView;

    public GiftSearchAssociateViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        associateWordView = (ColourTextView) findViewById(R.id.searchAssociateWordView);
    }

    /**
     * The keyword and a colour resource go to ColourTextView together with the suggestion; the
     * keyword itself is never shown separately.
     */
    public void bindView(String keyword, String associateWord) {
        associateWordView.setColourText(associateWord, R.color.lv_70c700, keyword);
    }
}
