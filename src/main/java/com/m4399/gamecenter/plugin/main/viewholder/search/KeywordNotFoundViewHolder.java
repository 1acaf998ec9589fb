/*
 * Shows the empty-result message for a game search by formatting the searched keyword into a
 * string resource; setKeyWord works only after initView has found the text view.
 */
package com.m4399.gamecenter.plugin.main.viewholder.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏搜索结果为空提示
 */
public class KeywordNotFoundViewHolder extends RecyclerQuickViewHolder {
    private TextView keywordText;
    public KeywordNotFoundViewHolder(Context context, View itemRootView) {
        super(context, itemRootView);
    }

    @Override
    protected void initView() {
        keywordText = (TextView) findViewById(R.id.tv_content);
    }

    public void setKeyWord(String keyWord){
        keywordText.setText(getContext().getString(R.string.search_game_not_found, keyWord));
    }

}
