/*
 * Binds a sectioned friend list to a RecyclerView: each String section header goes to a
 * FriendSectionViewHolder and each UserFriendModel row goes to a FriendViewHolder, both inflated
 * from fixed layouts. Every row has view type 0 and is bound in MORE_CELL style. The showLetterBar
 * flag is read at bind time to choose 25 or 0 right padding, so changing it only affects rows
 * bound afterwards.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendSectionViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendViewHolder;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;

public class FriendListAdapter extends RecyclerQuickSectionAdapter<String, UserFriendModel, FriendSectionViewHolder, FriendViewHolder> {

    /**
     * Read on every item bind, so it should be set before rows are bound or the rows rebound after
     * it changes.
     */
    private boolean showLetterBar;

    public void setShowLetterBar(boolean showLetterBar) {
        this.showLetterBar = showLetterBar;
    }

    public FriendListAdapter(RecyclerView rv) {
        super(rv);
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
        // A single view type means getItemLayoutID and createItemViewHolder can ignore their
        // viewType argument.
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(FriendViewHolder holder, UserFriendModel mode, int position, boolean isLast) {
        holder.bindView(mode);
        // The cell type is set on every bind, not once at creation, because holders are recycled.
        holder.setCellType(FriendViewHolder.MORE_CELL);
        // Both branches set the padding so that a recycled holder does not keep the value from its
        // previous row; 25 leaves room for the letter bar.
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
}
