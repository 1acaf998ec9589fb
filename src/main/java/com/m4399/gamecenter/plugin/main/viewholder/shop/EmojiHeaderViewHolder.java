/*
 * Shows the hint header above the emoji group list, with text that changes in edit state.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 表情组额头
 */
public class EmojiHeaderViewHolder extends RecyclerQuickViewHolder {

    private TextView hintView;

    public EmojiHeaderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        hintView = (TextView) findViewById(R.id.tv_header_hint);
    }

    /**
     * Outside edit state a fixed hint is shown; in edit state emojiNum is formatted into the edit
     * hint string.
     */
    public void bindView(boolean editState, int emojiNum) {
        if (!editState) hintView.setText(getContext().getString(R.string.emoji_my_header_hint));
        else hintView.setText(getContext().getString(R.string.emoji_my_header_edit_hint, emojiNum));
    }
}
