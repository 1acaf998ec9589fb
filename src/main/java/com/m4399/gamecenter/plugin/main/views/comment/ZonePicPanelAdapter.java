/*
 * Feeds a picture panel of at most three cells. Each picture path string is bound to a
 * PicGridViewHolder, and while fewer than three are present, one trailing cell is bound with null.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.viewholder.zone.PicGridViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 发布照片墙
 */

public class ZonePicPanelAdapter extends RecyclerQuickAdapter<String, PicGridViewHolder> {

    private PicGridViewHolder.OnPicRemoveListener picRemoveListener;

    @Override
    public int getItemCount() {
        // For example, 2 pictures give 3 items, with position 2 bound as null. From 3 pictures on
        // the count stays 3, so any beyond the third are not shown.
        if(getData().size() < 3){
            return getData().size() + 1;
        }

        return 3;
    }

    public ZonePicPanelAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setOnPicRemoveListener(PicGridViewHolder.OnPicRemoveListener listener){
        this.picRemoveListener = listener;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_zone_pic_panel;
    }

    @Override
    protected PicGridViewHolder createItemViewHolder(View itemView, int viewType) {
        PicGridViewHolder gridViewHolder = new PicGridViewHolder(getContext(), itemView);
        // The listener is read when each holder is created, so setOnPicRemoveListener has to be
        // called before the cells are built; holders made earlier keep the old one.
        gridViewHolder.setOnPicRemoveListener(picRemoveListener);
        return gridViewHolder;
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(PicGridViewHolder holder, int position, int itemType, boolean isFill) {
        if(position < getData().size()){
            holder.bindView(getData().get(position));
        }else if(position == getData().size()){
            holder.bindView(null);
        }
    }
}
