/*
 * Shows notification details in which follow-notification rows carry a follow or unfollow button.
 * The nested adapter draws NOTI_FOLLOW items with a user cell and all other items with the generic
 * notify cell, and it registers itself on RxBus for follow-before, follow-success and follow-fail
 * events. A follow click selects the row, reads it if it is unread, and sends a follow or unfollow
 * request. The before event marks the user as pending so rows show loading; success or failure
 * clears that mark, and success also updates the stored follow status.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.rxbus.thread.EventThread;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;
import com.m4399.gamecenter.plugin.main.message.MessageType;
import com.m4399.gamecenter.plugin.main.viewholder.message.BaseMessageViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.message.MessageNotifyHolder;
import com.m4399.gamecenter.plugin.main.viewholder.message.MessageUserViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知详情
 */

public class MessageNotifyDetailFollowFragment extends BaseMessageNotifyDetailFragment {

    @Override
    @Subscribe(tags = {@Tag("tag.message.notify.detail.select.item")}, thread = EventThread.MAIN_THREAD)
    @Keep
    public void updateControlBar(Bundle bundle) {
        super.updateControlBar(bundle);
    }

    @Override
    protected MessageListAdapter newAdapter() {
        return new MessageNotifyFollowAdapter(recyclerView);
    }

    private static class MessageNotifyFollowAdapter extends NotifyDetailAdapter {

        /**
         * User ids with a follow request in progress; rows whose user id is in this list show a
         * loading state.
         */
        private ArrayList<String> followingUserIds;

        public MessageNotifyFollowAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            // Registration in the constructor is paired with unregister in onDestroy; until
            // onDestroy runs, this adapter keeps receiving bus events.
            RxBus.get().register(this);
            followingUserIds = new ArrayList<>();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            RxBus.get().unregister(this);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            int layoutID;
            switch (viewType) {
                // View type 1 marks follow notifications; getViewType assigns it and
                // createItemViewHolder matches it.
                case 1:
                    layoutID = R.layout.m4399_cell_message_follow;
                    break;
                default:
                    layoutID = super.getItemLayoutID(viewType);
            }
            return layoutID;
        }

        @Override
        protected int getViewType(int position) {
            int layoutID;
            MessageType messageType = MessageType.codeOf(getData().get(position).getMessageType());
            switch (messageType) {
                case NOTI_FOLLOW:
                    layoutID = 1;
                    break;
                default:
                    layoutID = super.getViewType(position);
            }
            return layoutID;
        }

        @Override
        protected BaseMessageViewHolder createItemViewHolder(View convertView, int viewType) {
            BaseMessageViewHolder viewHolder;
            switch (viewType) {
                case 1:
                    viewHolder = new MessageUserViewHolder(getContext(), convertView);
                    break;
                default:
                    // Every view type other than 1, including whatever the base getViewType
                    // returns, gets a MessageNotifyHolder.
                    viewHolder = new MessageNotifyHolder(getContext(), convertView);
            }
            return viewHolder;
        }

        @Override
        protected void onBindItemViewHolder(BaseMessageViewHolder holder, final int position, final int showIndex, boolean isEditable) {
            super.onBindItemViewHolder(holder, position, showIndex, isEditable);

            // Only follow notifications get the loading state and the follow listener. The cast to
            // MessageUserViewHolder relies on getViewType having given these rows type 1.
            if (getData().get(position).getMessageType().equals(MessageType.NOTI_FOLLOW.getTypeCode())) {

                MessageUserViewHolder userHolder = (MessageUserViewHolder) holder;
                ((MessageUserViewHolder) holder).showLoading(followingUserIds.contains(getData().get(showIndex).getUserId()));

                // A new listener is attached on every bind and captures the position from that
                // bind.
                userHolder.setOnFollowClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The captured position may point past the end if the data has shrunk
                        // since the bind; this check prevents an out-of-range get.
                        if (position >= getData().size()) {
                            return;
                        }
                        // Clicks are ignored while a request for the same user is still pending.
                        if (!followingUserIds.contains(getData().get(position).getUserId())) {

                            MessageNotifyModel model = getData().get(position);

                            //选中item
                            getSelectList().add(model);
                            // The model is added to the selection list, and readMessage is called
                            // if the model is unread.
                            if (!model.isRead()) {
                                readMessage();
                            }

                            // 根据当前关注状态决定关注或取消关注
                            String isFollow = null;
                            // Status 0 or 2 sends "1" (follow), and status 1 or 3 sends "0"
                            // (unfollow); for example, status 3 sends "0". Any other status leaves
                            // isFollow null, so no request is sent.
                            switch (model.getFollowStatus()) {
                                case 0:
                                case 2:
                                    isFollow = "1";
                                    UMengEventUtils.onEvent("ad_message_notification_fans_follow", "关注");
                                    break;
                                case 1:
                                case 3:
                                    isFollow = "0";
                                    UMengEventUtils.onEvent("ad_message_notification_fans_follow", "取消关注");
                                    break;
                            }
                            if (isFollow != null) {
                                Bundle toUserBundle = new Bundle();
                                toUserBundle.putString("intent.extra.user.uid", model.getUserId());
                                toUserBundle.putString("intent.extra.user.nick", model.getUserName());
                                toUserBundle.putString("intent.extra.is.follow", isFollow);
                                // The result comes back later through the tag.user.follow.* events
                                // handled below.
                                RouteManager.getInstance().doFollow(getContext(), toUserBundle);
                            }
                        }
                    }
                });
            }
        }

        @Subscribe(tags = {@Tag("tag.user.follow.before")})
        @Keep
        public void onFollowBefore(Bundle message) {
            String userId = message.getString("intent.extra.user.uid");
            ArrayList<MessageNotifyModel> notifyModels = getNotifyModelsByUserId(userId);
            for (MessageNotifyModel model : notifyModels) {
                // For every row belonging to the user, it adds the id to the pending list and
                // rebinds the row so it shows loading.
                int position = getData().indexOf(model);
                followingUserIds.add(model.getUserId());
                notifyItemChanged(position);
            }
        }

        @Subscribe(tags = {@Tag("tag.user.follow.success")})
        @Keep
        public void onFollowSuccess(Bundle message) {
            String userId = message.getString("intent.extra.user.uid");
            boolean isFollow = message.getBoolean("intent.extra.is.follow");
            ArrayList<MessageNotifyModel> notifyModels = getNotifyModelsByUserId(userId);
            for (MessageNotifyModel model : notifyModels) {
                int position = getData().indexOf(model);
                // Applies the follow state from the success bundle to each matching model, clears
                // the pending mark and rebinds the row.
                model.changeFollowStatus(isFollow);
                followingUserIds.remove(model.getUserId());
                notifyItemChanged(position);
            }
        }

        @Subscribe(tags = {@Tag("tag.user.follow.fail")})
        @Keep
        public void onFollowFail(Bundle message) {
            String userId = message.getString("intent.extra.user.uid");
            ArrayList<MessageNotifyModel> notifyModels = getNotifyModelsByUserId(userId);
            for (MessageNotifyModel model : notifyModels) {
                int position = getData().indexOf(model);
                // Clears the pending mark without changing the follow status, so the button shows
                // its previous state again.
                followingUserIds.remove(model.getUserId());
                notifyItemChanged(position);
            }
        }

        /**
         * Scans all rows in order; a null or empty id returns an empty list, so the event handlers
         * then do nothing.
         */
        private ArrayList<MessageNotifyModel> getNotifyModelsByUserId(String userId) {
            ArrayList<MessageNotifyModel> notifyModels = new ArrayList<>();
            if (!TextUtils.isEmpty(userId)) {
                List<MessageNotifyModel> adapterData = getData();
                for (MessageNotifyModel model : adapterData) {
                    if (userId.equals(model.getUserId())) {
                        notifyModels.add(model);
                    }
                }
            }
            return notifyModels;
        }

        @Override
        protected void onIconClick(MessageNotifyModel notifyModel) {
            // Avatar taps always open the user's homepage, whatever the message type.
            String userId = notifyModel.getUserId();
            final Bundle bundle = new Bundle();
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", userId);
            bundle.putString("intent.extra.goto.user.homepage.username", notifyModel.getUserName());
            RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        }
    }

}
