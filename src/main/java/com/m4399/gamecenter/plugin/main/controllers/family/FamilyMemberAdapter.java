/*
 * Lists family members in a RecyclerView with a single row type. Every position uses the same
 * member cell layout and each row gets a FamilyMemberViewHolder. Binding passes the model at the
 * data index to the holder.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyMemberViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 圈子成员列表
 */

public class FamilyMemberAdapter extends RecyclerQuickAdapter<FamilyMemberModel, FamilyMemberViewHolder> {

    public FamilyMemberAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_view_family_member_cell;
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected FamilyMemberViewHolder createItemViewHolder(View itemView, int viewType) {
        return new FamilyMemberViewHolder(getContext(), itemView);
    }

    @Override
    protected void onBindItemViewHolder(FamilyMemberViewHolder holder, int position, int index, boolean isLastRow) {
        // Reads the data list by index rather than position; the base adapter supplies both
        // values.
        holder.bindView(getData().get(index));
    }
}
