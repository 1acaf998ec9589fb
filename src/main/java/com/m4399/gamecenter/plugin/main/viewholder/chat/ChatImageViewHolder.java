/*
 * Shows an image message received from another user and opens a picture viewer when it is tapped.
 * bindView loads the image from the message content, which here holds the image URL, and keeps
 * that URL as the image view's plain tag. onClick reads the tag back and passes it to the router
 * as a one-item list. setUserTitle shows the sender's level badge and nickname and then shifts the
 * content and head icon margins.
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
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.support.utils.TextViewUtils;

import java.util.ArrayList;

/**
 * 他人的图片
 */
public class ChatImageViewHolder extends ChatCellViewHolder implements View.OnClickListener {

    private TextView userNickView;
    private ImageView userLevelView;
    private ChatListChildCellImageView imageContentView;

    public ChatImageViewHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    protected void initView() {
        super.initView();
        // The cast requires image_content in this layout to be a ChatListChildCellImageView.
        imageContentView = (ChatListChildCellImageView) findViewById(R.id.image_content);
        userLevelView = (ImageView) findViewById(R.id.user_level);
        userNickView = (TextView) findViewById(R.id.tv_user_nick);
    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);
        // 显示图片
        if (!TextUtils.isEmpty(messageChatModel.getContent())) {
            imageContentView.setBaseImageUrl(messageChatModel.getContent());
            // The URL string itself is the plain tag, which onClick casts back to String.
            imageContentView.setTag(messageChatModel.getContent());
            imageContentView.setOnClickListener(this);
        }
    }

    /**
     * Received images have no send state, so nothing is shown or changed here.
     */
    @Override
    public void setMsgStatus(MessageChatModel messageChatModel) {

    }

    public void setUserTitle(Drawable userLevel, String userNick) {
        findViewById(R.id.ll_user).setVisibility(View.VISIBLE);
        // The level badge appears only for a non-null drawable and is hidden otherwise.
        if (userLevel != null) {
            userLevelView.setVisibility(View.VISIBLE);
            userLevelView.setImageDrawable(userLevel);
        } else {
            userLevelView.setVisibility(View.GONE);
        }
        TextViewUtils.setViewText(getContext(), userNickView, userNick);
        // Called last so the visibility check sees the nickname just set.
        setHeadIconTopMargin();
    }

    public void setHeadIconTopMargin() {
        if (userNickView.getVisibility() == View.VISIBLE) {
            // The content block ll_content gets a 0 top margin here, and the head icon a 10dp one,
            // only while the nickname is visible.
            RelativeLayout.LayoutParams llLp = (RelativeLayout.LayoutParams) findViewById(R.id.ll_content).getLayoutParams();
            llLp.topMargin = DensityUtils.dip2px(getContext(), 0);
            RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) findViewById(R.id.head_icon).getLayoutParams();
            iconLp.topMargin = DensityUtils.dip2px(getContext(), 10);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_content://图片点击
                Bundle bundle = new Bundle();
                // The viewer gets a list holding just this URL, starts at position 0 with preview
                // turned on; the type value 6 is passed through unchanged.
                bundle.putBoolean("intent.extra.picture.is.show.preview", true);
                bundle.putInt("intent.extra.picture.detail.position", 0);
                bundle.putInt("intent.extra.picture.detail.type", 6);
                ArrayList<String> urls = new ArrayList<>();
                urls.add((String) v.getTag());
                bundle.putStringArrayList("intent.extra.picture.url.list", urls);
                RouteManager.getInstance().openPictureDetail(getContext(), bundle);
                break;
            default:
                break;
        }
    }

}
