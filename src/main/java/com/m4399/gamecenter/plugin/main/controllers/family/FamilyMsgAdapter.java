/*
 * Shows family messages in a RecyclerView using one row type. Every position inflates the family
 * message cell and rows are held by FamilyApplyViewHolder. Binding hands the FamilyMsgModel at the
 * data index to that holder.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMsgModel;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyApplyViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 圈子消息
 */

public class FamilyMsgAdapter extends RecyclerQuickAdapter<FamilyMsgModel, FamilyApplyViewHolder> {

    public FamilyMsgAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_family_msg;
    }

    @Override
    protected int getViewType(int position) {
        // Always 0, so all rows share one layout and one holder type.
        return 0;
    }

    @Override
    protected FamilyApplyViewHolder createItemViewHolder(View itemView, int viewType) {
        return new FamilyApplyViewHolder(getContext(), itemView);
    }

    @Override
    protected void onBindItemViewHolder(FamilyApplyViewHolder holder, int position, int index, boolean isLastRow) {
        holder.bindView(getData().get(index));
    }
}
