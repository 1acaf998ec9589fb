/*
 * Shows two player videos side by side. The source value from setFrom is passed to both cells
 * before binding. With fewer than two videos, the right cell gets an empty model.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherVideoModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayTogetherVideoModel;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GamePlayTogetherVideoItemCell;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

public class GameDetailTogetherVideoViewHolder extends RecyclerQuickViewHolder {

    private GamePlayTogetherVideoItemCell leftVideoCell;
    private GamePlayTogetherVideoItemCell rightVideoCell;


    /**
     * Source value forwarded to both cells on each bind; set it before bindView runs.
     */
    private int from;

    public void setFrom(int from) {
        this.from = from;
    }
    public GameDetailTogetherVideoViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        leftVideoCell = (GamePlayTogetherVideoItemCell) this.findViewById(R.id.game_detail_together_video_left);
        rightVideoCell = (GamePlayTogetherVideoItemCell) this.findViewById(R.id.game_detail_together_video_right);
    }

    public void bindView(GameDetailTogetherVideoModel model) {
        // The source is passed on before the data is bound.
        leftVideoCell.setFrom(from);
        rightVideoCell.setFrom(from);
        ArrayList<Object> videos = model.getVideos();
        // Expects at least one video. A single video fills the left cell and binds the right cell
        // to a new empty model; entries beyond the second are not shown.
        if (videos.size() < 2) {
            leftVideoCell.bindData((GamePlayTogetherVideoModel) videos.get(0));
            rightVideoCell.bindData(new GamePlayTogetherVideoModel());
        } else {
            leftVideoCell.bindData((GamePlayTogetherVideoModel) videos.get(0));
            rightVideoCell.bindData((GamePlayTogetherVideoModel) videos.get(1));
        }
    }
}
