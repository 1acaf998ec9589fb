/*
 * Binds one search suggestion row to a ColourTextView that initView finds, passing the suggestion
 * text, a green colour resource and the typed keyword to setColourText.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.widget.ColourTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class AssociateWordHolder extends RecyclerQuickViewHolder {
    private ColourTextView associateWordView;

    public AssociateWordHolder(Context context, View convertView) {
        super(context, convertView);
    }


    /**
     * Relies on initView having already looked up associateWordView.
     */
    public void setAssociateWord(String keyWord, String associateWord) {
        associateWordView.setColourText(associateWord, R.color.lv_70c700, keyWord);
    }


    @Override
    protected void initView() {
        associateWordView = (ColourTextView) findViewById(R.id.searchAssociateWordView);
    }
}
