package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneDraftViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态草稿列表数据填充. Callers get the selection list itself, so changing it changes what is
 * checked on the next bind.
 */
public class ZoneDraftAdapter extends RecyclerQuickAdapter<ZoneDraftModel, ZoneDraftViewHolder> {

    private boolean editable;
    private List<ZoneDraftModel> selectedData = new ArrayList<>();

    public ZoneDraftAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setEditStatus(boolean edit) {
        this.editable = edit;
    }

    public boolean isEditable() {
        return editable;
    }

    public List<ZoneDraftModel> getSelectedData() {
        return selectedData;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_zone_draft;
    }

    @Override
    protected ZoneDraftViewHolder createItemViewHolder(View itemView, int viewType) {
        return new ZoneDraftViewHolder(getContext(), itemView);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(ZoneDraftViewHolder holder, int viewType, int position, boolean isInEditMode) {
        holder.bindView(getData().get(position));
        holder.edit(editable);
        holder.setChecked(selectedData.contains(getData().get(position)));
    }
}
