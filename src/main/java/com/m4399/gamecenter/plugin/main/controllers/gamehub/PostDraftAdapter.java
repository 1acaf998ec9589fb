/*
 * Binds post drafts to a single-type list and shows each row's edit mode and checked state from
 * state held in the adapter. setEditStatus and changes to the selected list affect rows only when
 * they are next bound, because nothing here refreshes the list.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.PostDraftModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.PostDraftViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子草稿列表数据填充
 */
public class PostDraftAdapter extends RecyclerQuickAdapter<PostDraftModel, PostDraftViewHolder> {

    private boolean editable;
    private List<PostDraftModel> selectedData = new ArrayList<>();

    public PostDraftAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setEditStatus(boolean edit) {
        this.editable = edit;
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Returns the live list, so callers add or remove drafts directly to change which rows show as
     * checked.
     */
    public List<PostDraftModel> getSelectedData() {
        return selectedData;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_post_draft;
    }

    @Override
    protected PostDraftViewHolder createItemViewHolder(View itemView, int viewType) {
        return new PostDraftViewHolder(getContext(), itemView);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(PostDraftViewHolder holder, int viewType, int position, boolean isInEditMode) {
        holder.bindView(getData().get(position));
        holder.edit(editable);
        // The checked state uses contains, so it matches by the model's equals, and duplicates in
        // the list change nothing.
        holder.setChecked(selectedData.contains(getData().get(position)));
    }
}
