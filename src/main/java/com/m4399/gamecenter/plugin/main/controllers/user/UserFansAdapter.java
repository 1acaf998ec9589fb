/*
 * Recycler adapter that shows UserFriendModel rows with one view type. It listens for RxBus follow
 * events so each row can show a request in progress. A "before" event adds the uid to
 * followingUids. A "success" event removes it and applies the new follow status to the model. A
 * "fail" event only removes it. Each event refreshes the matching row. The adapter registers in
 * its constructor, so the owner must call onDestroy to unregister.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendUserViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserFansAdapter extends RecyclerQuickAdapter<UserFriendModel,FriendUserViewHolder> {
    /**
     * Uids with a follow request in progress. Being a list, the same uid added twice needs two
     * completions before a row stops showing as pending.
     */
    private List<String> followingUids;
    private String ptUid = "";

    public UserFansAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        followingUids = new ArrayList<>();
        RxBus.get().register(this);

    }

    public void setPtUid(String ptUid) {
        this.ptUid = ptUid;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_user_list;
    }

    @Override
    protected FriendUserViewHolder createItemViewHolder(View itemView, int viewType) {
        return new FriendUserViewHolder(getContext(), itemView);
    }

    @Override
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(final FriendUserViewHolder holder, final int viewType, final int position,
            final boolean isInEditMode) {
        final UserFriendModel model = getData().get(position);
        // The second argument is true while this row's uid has a request in progress.
        holder.bindView(model, followingUids.contains(model.getPtUid()));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {@Tag("tag.user.follow.before")})
    @Keep
    public void onFollowBefore(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        followingUids.add(uid);

        UserFriendModel model = findModelByUid(uid);
        if (model != null) {
            int position = getData().indexOf(model);
            // Adapter positions count the header, so data index 0 becomes position 1.
            if (hasHeader()) {
                position = position + 1;
            }
            notifyItemChanged(position);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.success")})
    @Keep
    public void onFollowSuccess(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        // The uid is cleared from the pending list before the new status is applied, so the
        // refreshed row shows the settled state.
        followingUids.remove(uid);

        boolean isFollow = bundle.getBoolean("intent.extra.is.follow");
        UserFriendModel model = findModelByUid(uid);

        if (model != null) {
            model.changeFollowStatus(isFollow);
            int position = getData().indexOf(model);
            if (hasHeader()) {
                position = position + 1;
            }
            notifyItemChanged(position);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.fail")})
    @Keep
    public void onFollowFail(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        followingUids.remove(uid);

        UserFriendModel model = findModelByUid(uid);

        if (model != null) {
            int position = getData().indexOf(model);
            if (hasHeader()) {
                position = position + 1;
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Linear scan that returns the first match. An empty or null uid returns null, so such an
     * event only updates followingUids.
     */
    private UserFriendModel findModelByUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (UserFriendModel model : this.getData()) {
                if (uid.equals(model.getPtUid())) {
                    return model;
                }
            }
        }
        return null;
    }

}
