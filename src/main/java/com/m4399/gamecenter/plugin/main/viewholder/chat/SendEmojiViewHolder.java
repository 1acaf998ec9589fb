/*
 * Shows an emoji message sent by the current user together with its send state, and handles taps
 * on the emoji and on the failure button. bindView loads the emoji image, stores the model on the
 * image view under the view's id, and then calls setMsgStatus so the failure button and progress
 * bar match the model's send state. onClick routes emoji taps either to a local-emoji listener or
 * to the emoji shop detail, and logs an analytics event chosen by chatType. Taps on the failure
 * button go to the send-failure listener. Both listeners are optional and are set through chained
 * setters.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;

/**
 * 自己发出的emoji表情
 */
public class SendEmojiViewHolder extends ChatCellViewHolder implements View.OnClickListener {

    private ChatEmojiCellImageView imageContentView;
    private OnLocalEmojiClickListener emojiListener;
    /**
     * Optional; while null, taps on the failure button do nothing.
     */
    private OnSendFailListener sendStatusListener;

    private int chatType;

    public SendEmojiViewHolder(Context context, View v, int chatType) {
        super(context, v);
        this.chatType = chatType;
    }

    /**
     * Answers the base class's hook with false for every sent emoji cell.
     */
    @Override
    protected boolean isShowChatCellBg() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        imageContentView = (ChatEmojiCellImageView) findViewById(R.id.image_content);
        // Registered once at init, so the listener stays in place across every later bind.
        mSendFailImageButton.setOnClickListener(this);
    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);
        // 显示图片
        if (!TextUtils.isEmpty(messageChatModel.getShowImageUrl())) {
            imageContentView.bindView(messageChatModel.getShowImageUrl());
            // Keyed by the view's id so onClick can read the model back with getTag(v.getId()).
            imageContentView.setTag(imageContentView.getId(), messageChatModel);
            imageContentView.setOnClickListener(this);
        }
        // Runs after the image is bound, so the status views reflect the model just shown; for
        // example, state 0 shows the progress bar and hides the failure button.
        setMsgStatus(messageChatModel);
    }

    @Override
    public void setMsgStatus(MessageChatModel model) {
        // -1 shows the failure button, 0 shows the progress bar, and 1 hides both; -1 and 0 also
        // call setShowDate with an empty string and false. Any other state has no case, so the
        // views keep their previous visibility.
        switch (model.getSendState()) {
            case -1:
                mSendFailImageButton.setVisibility(View.VISIBLE);
                mStatusProgressBar.setVisibility(View.GONE);
                setShowDate("", false);
                break;
            case 0:
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.VISIBLE);
                setShowDate("", false);
                break;
            case 1:
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_content://图片点击
                final MessageChatModel model = (MessageChatModel) v.getTag(v.getId());
                // An empty local path sends the user to the shop detail with the emoji key;
                // otherwise the key goes to the local-emoji listener, if set.
                String imagePath = EmojiManager.getInstance().getLocalEmojiPath(model.getEmojiKey(), model.getEmojiCode());
                if (TextUtils.isEmpty(imagePath)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.shop.emoji.key", model.getEmojiKey());
                    RouteManager.getInstance().openShopEmojiDetail(getContext(), bundle);
                } else {
                    if (emojiListener != null) {
                        emojiListener.onLocalEmojiBigClick(model.getEmojiKey());
                    }
                }
                // 0: 家族聊天
                if (chatType == 0) {
                    UMengEventUtils.onEvent("family_chat_expression_click", "自己");
                } else {
                    UMengEventUtils.onEvent("private_chat_expression_click", "自己");
                }
                break;
            case R.id.send_fail_status://"发送状态"点击
                if (sendStatusListener != null) {
                    // The model comes from the failure button's plain tag, not the id-keyed tag
                    // used on the emoji image.
                    sendStatusListener.sendFailBtnClick((MessageChatModel) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送状态监听
     */
    public SendEmojiViewHolder setOnMessageSendStatusListener(OnSendFailListener listener) {
        // Returns this for chaining with the other setter.
        this.sendStatusListener = listener;
        return this;
    }

    /**
     * 大的表情点击监听
     */
    public SendEmojiViewHolder setOnLocalEmojiBigClickListener(OnLocalEmojiClickListener listener) {
        // Returns this for chaining; without a listener, local emoji taps only log the event.
        this.emojiListener = listener;
        return this;
    }
}
