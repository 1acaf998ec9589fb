/*
 * Sectioned friend list whose rows are checkable: each UserFriendModel row is bound in CHECK_CELL
 * style and is checked when its ptUid appears in the list passed to the constructor. The adapter
 * keeps a reference to that list and scans it on every bind, so when a caller changes the list and
 * rebinds rows, the rows show the new check state. Section headers and the letter-bar padding work
 * the same way as in FriendListAdapter.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendSectionViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendViewHolder;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;

import java.util.List;

public class SelectableFriendListAdapter extends RecyclerQuickSectionAdapter<String, UserFriendModel, FriendSectionViewHolder, FriendViewHolder> {

    /**
     * The selected friends, held by reference; it must not be null because isSelectedFriends
     * iterates over it.
     */
    private List<UserFriendModel> friendList;
    private boolean showLetterBar;

    public void setShowLetterBar(boolean showLetterBar) {
        this.showLetterBar = showLetterBar;
    }

    public SelectableFriendListAdapter(RecyclerView rv, List<UserFriendModel> list) {
        super(rv);
        this.friendList = list;
    }

    @Override
    protected int getSectionLayoutID() {
        return R.layout.m4399_cell_user_friend_list_section;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_user_friend_list;
    }

    @Override
    protected FriendViewHolder createItemViewHolder(View itemView, int viewType) {
        return new FriendViewHolder(getContext(), itemView);
    }

    @Override
    protected FriendSectionViewHolder createSectionView(View sectionItemView) {
        return new FriendSectionViewHolder(getContext(), sectionItemView);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(FriendViewHolder holder, UserFriendModel mode, int position, boolean isLast) {
        holder.bindView(mode);
        holder.setCellType(FriendViewHolder.CHECK_CELL);
        // The checked state is recomputed from friendList on every bind rather than stored in the
        // holder.
        holder.check(isSelectedFriends(mode.getPtUid()));
        // 25 right padding when the letter bar shows, 0 otherwise; both are set so that recycled
        // holders are reset.
        if (showLetterBar) {
            holder.updatePaddingRight(25);
        } else {
            holder.updatePaddingRight(0);
        }
    }

    @Override
    protected void onBindSectionView(FriendSectionViewHolder holder, String section, boolean isLast) {
        holder.bindView(section);
    }

    /**
     * Linear scan comparing ptUid strings, so one bind costs one pass over the selected list. The
     * uid must not be null, because equals is called on it; a friend with a null ptUid never
     * matches. Example: with selected uids "7" and "9", uid "9" returns true at the second entry,
     * and "8" returns false after checking both.
     */
    public boolean isSelectedFriends(String uid) {
        for (UserFriendModel friend : friendList) {
            if (uid.equals(friend.getPtUid())){
                return true;
            }
        }
        return false;
    }

}
