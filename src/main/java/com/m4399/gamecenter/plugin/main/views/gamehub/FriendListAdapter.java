/*
 * Lists the friends selected for an at-mention and appends one add cell while fewer than ten are
 * selected. Each holder reports back through one shared listener. Removing a friend drops it from
 * the data, refreshes the optional count label and notifies the FriendNumListener. The add cell
 * opens the friend picker with the current selection and data type.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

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

public class FriendListAdapter extends RecyclerQuickAdapter<UserFriendModel, FriendViewHolder> {

    private TextView numText;
    private FriendNumListener friendNumListener;
    /**
     * Sent to the friend picker as its type extra; setFriendDataType replaces the default 258.
     */
    private int friendDataType = 258;

    public FriendListAdapter(RecyclerView mRecyclerView) {
        super(mRecyclerView);
    }


    @Override
    public int getItemCount() {
        // Three friends give four items, the fourth being the add cell; at ten or more there is no
        // add cell.
        return getData().size() < 10 ? getData().size() + 1 : getData().size();
    }

    public void setNumText(TextView chooseText) {
        this.numText = chooseText;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_at_friend_panel;
    }


    @Override
    protected FriendViewHolder createItemViewHolder(View itemView, int viewType) {
        FriendViewHolder holder = new FriendViewHolder(getContext(), itemView);
        holder.setOnFriendRemoveListener(friendActionListener);
        return holder;
    }

    @Override
    protected int getViewType(int position) {
        // Positions past the data are the add cell (4098); the rest are friends (4097).
        if (position >= getData().size()) {
            return 4098;
        } else {
            return 4097;
        }
    }

    public void setFriendDataType(int friendDataType) {
        this.friendDataType = friendDataType;
    }

    public void setOnFriendNumChangedListener(FriendNumListener friendNumChangedListener) {
        this.friendNumListener = friendNumChangedListener;
    }

    @Override
    protected void onBindItemViewHolder(FriendViewHolder holder, int position, int viewType, boolean isInEditMode) {
        // Friend cells bind a model from the data list; the add cell binds null.
        if (getViewType(position) == 4097) {
            holder.bindView(getData().get(viewType));
        } else {
            holder.bindView(null);
        }
    }

    private FriendViewHolder.OnFriendRemoveListener friendActionListener = new FriendViewHolder.OnFriendRemoveListener() {
        @Override
        public void onRemove(UserFriendModel friend) {
            // Only friends still present in the data are removed, so a repeated remove for the
            // same friend does nothing.
            if (getData().contains(friend)) {
                int position = getData().indexOf(friend);
                remove(position);
                //更新textView显示,并在其显示为0的时候，需要修改
                if (numText != null) {
                    // If numText is set, friendNumListener must be set as well, since it is called
                    // here. With two friends left the label reads the at-friend text followed by
                    // (2); at zero the count is dropped.
                    if (getData().size() > 0) {
                        numText.setText(getContext().getString(R.string.atFriend) + " (" + String.valueOf(getData().size()) + ")");
                        friendNumListener.onFriendNumChanged(getData().size());
                    } else {
                        numText.setText(getContext().getString(R.string.atFriend));
                        friendNumListener.onFriendNumChanged(0);
                    }
                }
            }

        }

        @Override
        public void onAdd() {
            Bundle bundle = new Bundle();
            // The cast needs the data list to be an ArrayList; any other List type throws
            // ClassCastException.
            bundle.putParcelableArrayList("intent.extra.friends.selected", (ArrayList<UserFriendModel>) getData());
            bundle.putInt("intent.extra.friends.type", friendDataType);
            RouteManager.getInstance().openUserFriendAtList(getContext(), bundle);
        }
    };

}
