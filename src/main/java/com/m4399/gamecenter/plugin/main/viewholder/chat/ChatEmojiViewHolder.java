/*
 * Renders an emoji message received from another user in a chat list and handles taps on it.
 * initView caches the child views once, bindView fills the emoji image from the model's display
 * URL and stores the model on the image view, and onClick later reads that model back. On a tap,
 * the emoji either goes to a local-emoji callback or opens the emoji shop detail. setUserTitle is
 * called separately by the holder's owner to show the sender's level badge and nickname and then
 * adjust margins. The chatType given at construction only chooses which analytics event name a tap
 * is reported under.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.support.utils.TextViewUtils;

/**
 * 他人的emoji表情
 */
public class ChatEmojiViewHolder extends ChatCellViewHolder implements View.OnClickListener {

    /**
     * Chat kind fixed at construction; onClick compares it with 0 to pick the event name, and any
     * other value is logged as private chat.
     */
    private int chatType;
    private TextView userNickView;
    private ImageView userLevelView;
    /**
     * Optional receiver for taps on emoji that exist locally; while null, such taps only produce
     * the analytics event.
     */
    private OnLocalEmojiClickListener emojiListener;
    private ChatEmojiCellImageView imageContentView;

    public ChatEmojiViewHolder(Context context, View v, int chatType) {
        super(context, v);
        this.chatType = chatType;
    }

    @Override
    protected void initView() {
        super.initView();
        imageContentView = (ChatEmojiCellImageView) findViewById(R.id.image_content);
        userLevelView = (ImageView) findViewById(R.id.user_level);
        userNickView = (TextView) findViewById(R.id.tv_user_nick);
    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);
        // With a null or empty display URL, the image, tag and listener are left untouched, so a
        // reused holder keeps whatever an earlier bind put there.
        if (!TextUtils.isEmpty(messageChatModel.getShowImageUrl())) {
            imageContentView.bindView(messageChatModel.getShowImageUrl());
            // Stores the model under the view's own id as key, so onClick can fetch it with
            // getTag(v.getId()) without using the view's plain tag; the key is a resource id,
            // which View.setTag(int, Object) requires.
            imageContentView.setTag(imageContentView.getId(), messageChatModel);
            imageContentView.setOnClickListener(this);
        }
    }

    /**
     * Received messages carry no send state to display, so this override does nothing.
     */
    @Override
    public void setMsgStatus(MessageChatModel messageChatModel) {

    }

    public void setUserTitle(Drawable userLevel, String userNick) {
        findViewById(R.id.ll_user).setVisibility(View.VISIBLE);
        // The user row is always made visible; the level badge is shown with the given drawable,
        // or hidden when it is null.
        if (userLevel != null) {
            userLevelView.setVisibility(View.VISIBLE);
            userLevelView.setImageDrawable(userLevel);
        } else {
            userLevelView.setVisibility(View.GONE);
        }
        TextViewUtils.setViewText(getContext(), userNickView, userNick);
        // Runs after the nickname is set, so the visibility check inside sees the result of
        // setViewText.
        setHeadIconTopMargin();
    }

    public void setHeadIconTopMargin() {
        // Margins change only when the nickname view is visible; otherwise the existing margins
        // stay as they are.
        if (userNickView.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams llLp = (RelativeLayout.LayoutParams) findViewById(R.id.image_content).getLayoutParams();
            // The emoji image gets a 0 top margin and the head icon a 10dp top margin, each
            // converted to pixels for the screen density.
            llLp.topMargin = DensityUtils.dip2px(getContext(), 0);
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) findViewById(R.id.head_icon).getLayoutParams();
            iconLp.topMargin = DensityUtils.dip2px(getContext(), 10);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_content://表情点击
                // The model placed by bindView; the listener is only attached when the URL was
                // non-empty, so a tap implies a bound model.
                final MessageChatModel model = (MessageChatModel) v.getTag(v.getId());
                String imagePath = EmojiManager.getInstance().getLocalEmojiPath(model.getEmojiKey(), model.getEmojiCode());
                // An empty path means the emoji is not available locally, so the shop detail page
                // is opened with the emoji key. Otherwise the key goes to the listener, if one is
                // set.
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
                    UMengEventUtils.onEvent("family_chat_expression_click", "他人");
                } else {
                    UMengEventUtils.onEvent("private_chat_expression_click", "他人");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 大的表情点击监听
     */
    public ChatEmojiViewHolder setOnLocalEmojiBigClickListener(OnLocalEmojiClickListener listener) {
        // Returns this so the setter can be chained after construction.
        this.emojiListener = listener;
        return this;
    }
}
