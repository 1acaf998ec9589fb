/*
 * Shows a list of VideoFileModel items in a RecyclerView, where every row uses the same cell
 * layout and is bound by a VideoFileHolder.
 */
package com.m4399.gamecenter.plugin.main.controllers.videoalbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.videoalbum.VideoFileModel;
import com.m4399.gamecenter.plugin.main.viewholder.videoalbum.VideoFileHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

public class VideoAlbumDetailAdapter extends RecyclerQuickAdapter<VideoFileModel, RecyclerQuickViewHolder> {


    public VideoAlbumDetailAdapter(RecyclerView recyclerView, ArrayList<VideoFileModel> dataList) {
        super(recyclerView, dataList);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_video_album_detail;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        return new VideoFileHolder(getContext(), itemView);
    }

    @Override
    protected int getViewType(int position) {
        // A single view type is returned, so every row is built from the one layout and holder
        // type above.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null data list is reported as zero rows instead of throwing.
        return getData() == null ? 0 : getData().size();
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isDetail) {
        // An index past the end of the data list is skipped, so that holder keeps whatever it last
        // showed.
        if (index < getData().size()) {
            ((VideoFileHolder) holder).bindView(getData().get(index));
        }
    }
}
