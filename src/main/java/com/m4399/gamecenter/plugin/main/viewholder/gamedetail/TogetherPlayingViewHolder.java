/*
 * Binds the three "everyone is playing" cells of the play-together section, left to right, from
 * the first three sub-models of one model.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherPlayingModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherPlayingSubModel;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GamePlayTogetherPlayingItemCell;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏详情首页 -- 一起玩大家在玩数据部分
 */
public class TogetherPlayingViewHolder extends RecyclerQuickViewHolder{

    private GamePlayTogetherPlayingItemCell leftCell;
    private GamePlayTogetherPlayingItemCell centerCell;
    private GamePlayTogetherPlayingItemCell rightCell;

    public TogetherPlayingViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        leftCell = (GamePlayTogetherPlayingItemCell) findViewById(R.id.cell_left);
        centerCell = (GamePlayTogetherPlayingItemCell) findViewById(R.id.cell_center);
        rightCell = (GamePlayTogetherPlayingItemCell) findViewById(R.id.cell_right);
    }

    public void bindView(GameDetailTogetherPlayingModel model){
        // The model's list must hold at least three entries, because get(2) throws
        // IndexOutOfBoundsException otherwise. Each entry must also be a
        // GameDetailTogetherPlayingSubModel for the casts to succeed.
        leftCell.bindView((GameDetailTogetherPlayingSubModel) model.getModels().get(0));
        centerCell.bindView((GameDetailTogetherPlayingSubModel) model.getModels().get(1));
        rightCell.bindView((GameDetailTogetherPlayingSubModel) model.getModels().get(2));

        // Positions are 1-based: left is 1, center 2 and right 3, which are the list indexes 0, 1
        // and 2 plus one.
        leftCell.setPosition(1);
        centerCell.setPosition(2);
        rightCell.setPosition(3);

    }
}
