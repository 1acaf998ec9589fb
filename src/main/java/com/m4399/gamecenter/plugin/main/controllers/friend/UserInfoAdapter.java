/*
 * Binds a list of UserFriendModel rows and keeps their follow buttons in step with follow events
 * on RxBus. Between a follow's start and its success or failure, the user's uid sits in
 * followingUids; rows bind with that pending flag and ignore clicks meanwhile. On success the
 * model's follow status is changed before its row is redrawn. The adapter registers with the bus
 * in its constructor, and onDestroy must be called to unregister it.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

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

public class UserInfoAdapter extends RecyclerQuickAdapter<UserFriendModel, FriendUserViewHolder> {

    /**
     * Uids with a follow request pending; since this is a list, a uid added twice needs two
     * removals before it stops counting as pending.
     */
    private List<String> followingUids = new ArrayList<>();
    private String attentionEventId;
    public UserInfoAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        RxBus.get().register(this);
    }

    public void setAttentionEventId(String attentionEventId) {
        this.attentionEventId = attentionEventId;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_user_list;
    }

    @Override
    protected FriendUserViewHolder createItemViewHolder(View itemView, int viewType) {
        FriendUserViewHolder holder =  new FriendUserViewHolder(getContext(), itemView) {

            @Override
            public void onClick(View view) {
                // Clicks on a row whose user has a request pending are dropped, so a second follow
                // cannot start before the first one ends.
                if (!followingUids.contains(mFriendModel.getPtUid())) {
                    super.onClick(view);
                }
            }
        };
        // Each holder gets the event id current when it is created, so setAttentionEventId must be
        // called before rows are built to affect them.
        holder.setAttentionEventId(attentionEventId);
        return holder;
    }


    @Override
    protected void onBindItemViewHolder(FriendUserViewHolder itemHolder, int viewType, int layoutPosition, boolean itemEditMode) {
        UserFriendModel friendModel = getData().get(layoutPosition);
        itemHolder.bindView(friendModel, followingUids.contains(friendModel.getPtUid()));
    }

    @Override
    protected int getViewType(int position) {
        return 0;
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

        UserFriendModel friendModel = findModelByUid(uid);
        if (friendModel != null) {
            int position = getData().indexOf(friendModel);
            // Data indexes exclude the header, so one is added when a header exists; data index 2
            // becomes adapter position 3.
            notifyItemChanged(hasHeader()? position + 1: position);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.success")})
    @Keep
    public void onFollowSuccess(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        followingUids.remove(uid);
        boolean isFollow = bundle.getBoolean("intent.extra.is.follow");

        UserFriendModel friendModel = findModelByUid(uid);
        if (friendModel != null) {
            // Only the success event changes the model; the start and fail events just redraw the
            // row with the new pending flag.
            friendModel.changeFollowStatus(isFollow);

            int position = getData().indexOf(friendModel);
            notifyItemChanged(hasHeader()? position + 1: position);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.fail")})
    @Keep
    public void onFollowFail(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        followingUids.remove(uid);

        UserFriendModel friendModel = findModelByUid(uid);
        if (friendModel != null) {
            int position = getData().indexOf(friendModel);
            notifyItemChanged(hasHeader()? position + 1: position);
        }
    }

    /**
     * Returns the first model with a matching ptUid, or null for a null or empty uid or no match,
     * in which case the handlers skip the redraw.
     */
    private UserFriendModel findModelByUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (UserFriendModel model : getData()) {
                if (uid.equals(model.getPtUid())) {
                    return model;
                }
            }
        }
        return null;
    }
}
