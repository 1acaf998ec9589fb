/*
 * RecyclerQuickAdapter that shows PhotoFileDirModel entries with one cell layout and a single view
 * type. Each cell is bound through PhotoDirViewHolder together with a shared containVideo flag.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.photoalbum.PhotoFileDirModel;
import com.m4399.gamecenter.plugin.main.viewholder.photo.PhotoDirViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

public class PhotoDirAdapter extends RecyclerQuickAdapter<PhotoFileDirModel, PhotoDirViewHolder> {

    /**
     * Stays false until setContainVideo is called.
     */
    private boolean containVideo;

    public PhotoDirAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int i) {
        return R.layout.m4399_view_album_list_cell;
    }

    @Override
    protected PhotoDirViewHolder createItemViewHolder(View view, int i) {
        return new PhotoDirViewHolder(getContext(), view);
    }

    @Override
    protected int getViewType(int i) {
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(PhotoDirViewHolder baseViewHolder, int i, int i1, boolean b) {
        // containVideo is read at bind time, so a later setContainVideo only reaches cells bound
        // after it unless the list is refreshed.
        baseViewHolder.bindView(getData().get(i), containVideo);
    }
    public void setContainVideo(boolean containVideo) {
        this.containVideo = containVideo;
    }
}
