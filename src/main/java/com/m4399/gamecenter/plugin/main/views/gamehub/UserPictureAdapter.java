/*
 * Shows the picked pictures, given as strings, plus a trailing add cell while fewer than three are
 * present. Each ImagePickerViewHolder receives the postReply flag and the PhotoRemoveListener when
 * it is created.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.ImagePickerViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏圈发帖编辑器图片列表
 */

public class UserPictureAdapter extends RecyclerQuickAdapter<String, RecyclerQuickViewHolder> {
    private boolean postReply = false;
    private PhotoRemoveListener removeListener;

    public UserPictureAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_user_picture_panel;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        // postReply and removeListener are read only here, so set them before holders are created;
        // later changes do not reach existing holders.
        ImagePickerViewHolder holder = new ImagePickerViewHolder(getContext(), itemView, postReply);
        holder.setOnPhotoRemoveListener(removeListener);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Two pictures give three items with the add cell last; three pictures give exactly three.
        return getData().size() < 3 ? getData().size() + 1 : getData().size();
    }

    @Override
    protected int getViewType(int position) {
        // Type 2 is the add cell; the size check mirrors getItemCount, which adds no cell at three
        // pictures.
        if (position >= getData().size()&&getData().size()!=3) {
            return 2;
        }
        return 1;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean isInEditMode) {
        // Picture cells bind their string, and the add cell switches the holder to its add style.
        if (getViewType(position) == 1) {
            ((ImagePickerViewHolder) viewHolder).bindView(getData().get(viewType), viewType);
        } else {
            ((ImagePickerViewHolder) viewHolder).setAddStyle();
        }
    }

    public void setRemoveListener(PhotoRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public void setPostReply(boolean postReply) {
        this.postReply = postReply;
    }
}
