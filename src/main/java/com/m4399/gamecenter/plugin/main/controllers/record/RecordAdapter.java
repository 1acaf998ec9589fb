/*
 * One adapter serves every record tab. The recodeType field, set by the owning fragment, picks
 * both the item layout and the holder class for all rows, because getViewType reports a single
 * type. Binding dispatches on the holder's class and casts each data item to the model that holder
 * expects, so the data list must match the chosen type. setRecodeType has to be called before rows
 * are created.
 */
package com.m4399.gamecenter.plugin.main.controllers.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.recode.RecodeChargeModel;
import com.m4399.gamecenter.plugin.main.models.recode.RecodeModel;
import com.m4399.gamecenter.plugin.main.viewholder.record.RecordDetailViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.record.RecordSimpleViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.record.RechargeRecordViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class RecordAdapter extends RecyclerQuickAdapter {
    private int recodeType;//0为全部记录，1为兑换记录，2为充值记录
    public void setRecodeType(int recodeType) {
        this.recodeType = recodeType;
    }
    public RecordAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // The "all" layout is the default for type 0 and for any unlisted value.
        int layout = R.layout.m4399_cell_recode_list_all;
        switch (recodeType){
            case 1:
                layout = R.layout.m4399_cell_recode_list_exchange;
                break;
            case 2:
                layout = R.layout.m4399_cell_recode_list_recharge;
                break;
        }
        return layout;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int i) {
        RecyclerQuickViewHolder viewHolder;
        // As with the layout choice, unknown types fall back to the simple holder.
        switch (recodeType){
            case 0:
                viewHolder = new RecordSimpleViewHolder(getContext(),itemView);
                break;
            case 1:
                viewHolder = new RecordDetailViewHolder(getContext(),itemView);
                break;
            case 2:
                viewHolder  = new RechargeRecordViewHolder(getContext(),itemView);
                break;
            default:
                viewHolder = new RecordSimpleViewHolder(getContext(),itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getViewType(int i) {
        // Every row has the same view type, so recodeType alone, read when holders are created,
        // decides layout and holder.
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder recyclerQuickViewHolder, int i, int i1, boolean b) {
        if(recyclerQuickViewHolder instanceof RecordSimpleViewHolder){
            // i1 is the index into getData(). Types 0 and 1 expect RecodeModel and type 2 expects
            // RecodeChargeModel; a list of the wrong model throws ClassCastException here.
            RecodeModel model = (RecodeModel) getData().get(i1);
            ((RecordSimpleViewHolder)recyclerQuickViewHolder).bindView(model);
        }else if(recyclerQuickViewHolder instanceof RecordDetailViewHolder){
            RecodeModel model = (RecodeModel) getData().get(i1);
            ((RecordDetailViewHolder)recyclerQuickViewHolder).bindView(model);
        }else if(recyclerQuickViewHolder instanceof RechargeRecordViewHolder){
            RecodeChargeModel model = (RecodeChargeModel) getData().get(i1);
            ((RechargeRecordViewHolder)recyclerQuickViewHolder).bindData(model);
        }
    }
}
