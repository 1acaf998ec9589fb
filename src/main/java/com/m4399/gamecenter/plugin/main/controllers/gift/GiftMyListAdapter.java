/*
 * Backs a list of the user's gifts that can switch into an edit state in which rows are ticked for
 * deletion. Ticked gifts live in selectedGifts. Each bind copies the edit flag onto the model, and
 * while editing also whether the gift is ticked, before the cell draws it. Each selection change
 * recomputes allChecked and posts the selected and total counts on an RxBus tag.
 * clearSelectedGifts then drops the ticked gifts from the data and resets the selection.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gift.GiftMyInfoModel;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftMyListCell;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;

public class GiftMyListAdapter extends RecyclerQuickAdapter<GiftMyInfoModel, GiftMyListCell> {

    /**
     * Membership is tested with contains and remove, so it follows the model's equals; order is
     * the order of ticking, or data order after select-all.
     */
    private ArrayList<GiftMyInfoModel> selectedGifts = new ArrayList<>();
    private boolean allChecked;
    private int listType;
    protected boolean isEditState;

    public GiftMyListAdapter(RecyclerView recyclerView, int listType) {
        super(recyclerView);
        this.listType = listType;
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_gift_list_my;
    }

    @Override
    protected GiftMyListCell createItemViewHolder(View itemView, int type) {
        return new GiftMyListCell(getContext(), itemView);
    }

    @Override
    protected void onBindItemViewHolder(GiftMyListCell viewHolder, final int position, final int viewType, boolean isScrolling) {
        GiftMyInfoModel afterMidifyGiftInfo = getData().get(viewType);
        // The flag is written on every bind so a recycled row never keeps the mode of an earlier
        // bind; outside edit mode the model's selected flag is left as it was.
        afterMidifyGiftInfo.setEditState(isEditState);
        if (isEditState) {
            afterMidifyGiftInfo.setIsSelectedDelete(selectedGifts.contains(afterMidifyGiftInfo));

        }

        viewHolder.setOnDelCheckBoxClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelect(viewType);
            }
        });
        viewHolder.bindView(getData().get(viewType),listType);

    }

    /**
     * 更新当前选择状态
     */
    private void notifySelectionChanged() {
        // 整个widget的选中状态由其子item的状态决定
        Bundle bundle = new Bundle();
        int selectCount = selectedGifts.size();
        int totalCount = getData().size();
        bundle.putInt("intent.extra.message.item.select.count", selectCount);
        bundle.putInt("intent.extra.message.item.total.count", totalCount);
        RxBus.get().post("tag.my.gift.list.control.bar.notify", bundle);
        // With an empty list and nothing ticked, 0 == 0 makes this true.
        allChecked = (getData().size() == selectedGifts.size());
    }

    /**
     * 切换礼包项的选中状态
     */
    protected void setItemSelect(int itemIndex) {
        GiftMyInfoModel gift = getData().get(itemIndex);
        if (selectedGifts.contains(gift)) {
            selectedGifts.remove(gift);
        } else {
            selectedGifts.add(gift);
        }
        // Adapter rows count a header when there is one, so data index 2 is row 3 with a header;
        // outside edit mode the selection still flips but nothing is redrawn or posted.
        int headerOffset = hasHeader() ? 1 : 0;
        if (isEditState) {
            notifyItemChanged(itemIndex + headerOffset);
            notifySelectionChanged();
        }

    }

    public boolean isAllChecked() {
        return allChecked;
    }

    protected void notifyDataChange() {
        selectedGifts.clear();
        notifySelectionChanged();
        notifyDataSetChanged();
    }

    /**
     * Joins the ticked ids with commas in list order, e.g. ids 12 then 7 give "12,7"; with nothing
     * ticked the result is an empty string.
     */
    protected String getSelectedGiftIds(){
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0;i<selectedGifts.size();i++){
            GiftMyInfoModel giftMyInfoModel = selectedGifts.get(i);
            if(i==0){
                stringBuilder.append(giftMyInfoModel.getId());
            }else{
                stringBuilder.append(",").append(giftMyInfoModel.getId());
            }
        }

        return stringBuilder.toString();
    }

    protected void clearSelectedGifts() {
        // Removes every ticked gift by equals, then notifyDataChange empties the selection, posts
        // a selected count of zero and redraws.
        getData().removeAll(selectedGifts);
        notifyDataChange();
    }

    protected void setIsEditState(boolean isEditState) {
        // Entering or leaving edit mode always starts with nothing ticked, but no count is posted
        // here.
        this.isEditState = isEditState;
        selectedGifts.clear();
        notifyDataSetChanged();
    }

    protected void setSelectAll(boolean isSelectAll) {
        selectedGifts.clear();
        // A null data list leaves the selection empty; otherwise every row is ticked and the
        // posted count equals the total.
        if (isSelectAll && getData() != null) {
            selectedGifts.addAll(getData());
        }
        notifySelectionChanged();
        notifyDataSetChanged();
    }

}
