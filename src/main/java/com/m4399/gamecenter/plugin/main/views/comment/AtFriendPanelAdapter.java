/*
 * Backs the strip of friends already picked for an @-mention in a publish view. Each chosen
 * UserFriendModel becomes a cell, and while fewer than ten are picked a trailing add cell follows
 * them. Every holder gets the shared remove listener, which deletes that friend from the adapter
 * data and refreshes the optional count label. Tapping the add cell opens the friend picker with
 * the current selection and the friend data type.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.viewholder.zone.FriendViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;

/**
 * 发布View中，已选@好友列表
 *
 */

public class AtFriendPanelAdapter extends RecyclerQuickAdapter<UserFriendModel, FriendViewHolder> {

    /**
     * Sent as the type extra when the picker opens; it stays 258 unless setFriendDataType is
     * called.
     */
    private int friendDataType = 258;
    private TextView numText;

    public AtFriendPanelAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Below ten picks an add cell is appended. For example, 3 friends give 4 items, with
        // position 3 as the add cell. At ten or more, only friends are shown.
        if(getData().size() < 10){
            return getData().size() + 1;
        }
        return getData().size();
    }

    public void setNumText(TextView tv){
        numText = tv;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_at_friend_panel;
    }

    @Override
    protected FriendViewHolder createItemViewHolder(View itemView, int viewType) {
        FriendViewHolder friendViewHolder = new FriendViewHolder(getContext(), itemView);
        // Each holder keeps this one shared listener, so removals and add taps from any cell come
        // back to this adapter's data.
        friendViewHolder.setOnFriendRemoveListener(removeListener);
        return friendViewHolder;
    }

    @Override
    protected int getViewType(int position) {
        // 4098: 添加按钮，4097: 已选好友
        if(position >= getData().size()){
            return 4098;
        }

        return 4097;
    }

    public void setFriendDataType(int type){
        this.friendDataType = type;
    }

    @Override
    protected void onBindItemViewHolder(FriendViewHolder holder, int position, int itemType, boolean isFill) {
        if(getViewType(position) == 4097){
            holder.bindView(getData().get(itemType));
        }else{
            // The add cell is bound with null instead of a friend.
            holder.bindView(null);
        }
    }

    private FriendViewHolder.OnFriendRemoveListener removeListener = new FriendViewHolder.OnFriendRemoveListener() {

        @Override
        public void onRemove(UserFriendModel model) {
            if(getData().contains(model)){
                int index = getData().indexOf(model);
                remove(index);

                // The label is optional. It is hidden once the last friend is removed and
                // otherwise shows the remaining count; this branch never makes it visible again.
                if (numText != null) {
                    if(getData().size() == 0){
                        numText.setVisibility(View.GONE);
                    }else{
                        numText.setText(String.valueOf(getData().size()));
                    }
                }

            }
        }

        @Override
        public void onAdd() {
            Bundle bundle = new Bundle();
            // The cast requires the backing list to be an ArrayList, so the picker receives the
            // current selection as parcelables.
            bundle.putParcelableArrayList("intent.extra.friends.selected", (ArrayList<UserFriendModel>) getData());
            bundle.putInt("intent.extra.friends.type", friendDataType);
            RouteManager.getInstance().openUserFriendAtList(getContext(), bundle);
        }

    };
}
