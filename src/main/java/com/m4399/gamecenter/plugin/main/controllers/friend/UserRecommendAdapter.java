/*
 * Binds recommended users and keeps their follow buttons in step with follow events on RxBus. A
 * uid sits in followingUids from a follow's start until its success or failure, and each row is
 * bound with that pending flag. Rows are refreshed by writing the model back at its data index
 * through set. The adapter registers with the bus in its constructor and unregisters in onDestroy,
 * so onDestroy must be called.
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
import com.m4399.gamecenter.plugin.main.models.user.UserRecommendModel;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendRecommendViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserRecommendAdapter extends RecyclerQuickAdapter<UserRecommendModel, FriendRecommendViewHolder> {

    /**
     * Uids with a follow request pending; since this is a list, a uid added twice needs two
     * removals.
     */
    private List<String> followingUids = new ArrayList<>();
    private String attentionEventId;

    public UserRecommendAdapter(RecyclerView recyclerView) {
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
    protected FriendRecommendViewHolder createItemViewHolder(View itemView, int viewType) {
        // Each holder gets the event id current when it is created, so setAttentionEventId must be
        // called before rows are built to affect them.
        FriendRecommendViewHolder holder =  new FriendRecommendViewHolder(getContext(), itemView);
        holder.setAttentionEventId(attentionEventId);
        return holder;
    }


    @Override
    protected void onBindItemViewHolder(FriendRecommendViewHolder itemHolder, int viewType, int layoutPosition, boolean itemEditMode) {
        UserRecommendModel friendModel = getData().get(layoutPosition);
        // The second argument tells the holder whether this user's follow request is still
        // pending.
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

        UserRecommendModel friendModel = findModelByUid(uid);
        // The same model is written back at its data index, with no header offset, to redraw that
        // row with the updated pending flag.
        if (friendModel != null) {
            set(getData().indexOf(friendModel), friendModel);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.success")})
    @Keep
    public void onFollowSuccess(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        followingUids.remove(uid);
        boolean isFollow = bundle.getBoolean("intent.extra.is.follow");

        UserRecommendModel friendModel = findModelByUid(uid);
        if (friendModel != null) {
            // Success is the only event that changes the model itself, to the follow state carried
            // in the event, before the row is written back.
            friendModel.changeFollowStatus(isFollow);
            set(getData().indexOf(friendModel), friendModel);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.fail")})
    @Keep
    public void onFollowFail(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        followingUids.remove(uid);

        UserRecommendModel friendModel = findModelByUid(uid);
        if (friendModel != null) {
            set(getData().indexOf(friendModel), friendModel);
        }
    }

    /**
     * Returns the first model with a matching ptUid, or null for a null or empty uid or no match;
     * the handlers then skip the refresh.
     */
    private UserRecommendModel findModelByUid(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (UserRecommendModel model : getData()) {
                if (uid.equals(model.getPtUid())) {
                    return model;
                }
            }
        }
        return null;
    }
}
