/*
 * Holder for a header bar that finds two text buttons and a search icon in its item view and
 * exposes them through getters. It sets no listeners itself, so the owner wires clicks through the
 * getters.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏圈头部切换栏
 */

public class GameHubHeaderHolder extends RecyclerQuickViewHolder {
    private TextView gameBtn;
    private TextView interestBtn;
    private ImageView searchBtn;
    public GameHubHeaderHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * The getters return null until these lookups have run.
     */
    @Override
    protected void initView() {
        gameBtn=(TextView) findViewById(R.id.tv_game);
        interestBtn=(TextView) findViewById(R.id.tv_interest);
        searchBtn=(ImageView) findViewById(R.id.subscribe_search);
    }

    public TextView getGameBtn() {
        return gameBtn;
    }

    public TextView getInterestBtn(){
        return interestBtn;
    }

    public ImageView getSearchBtn(){
        return searchBtn;
    }


}
