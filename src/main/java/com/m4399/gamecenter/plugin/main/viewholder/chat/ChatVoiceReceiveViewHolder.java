/*
 * Renders an incoming voice message: a voice icon whose width grows with the duration, a seconds
 * label, an unread dot, and download progress or failure. bindView applies the play state, sizes
 * the icon, and stores a four-string tag (audio source, message id, "left", other user's ptuid) on
 * both the bubble and the retry button. It then sets the unread dot and download views and
 * attaches the held VoiceClickListener to both views. setOnVoiceClickListener has to be called
 * before bindView, because bindView attaches whatever listener is held at that moment. readVoice,
 * setPlayStatus and setDownStatus can update an already bound cell in place.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.voice.VoiceClickListener;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.support.utils.TextViewUtils;

import java.io.File;

/**
 * 聊天语音信息接收
 * 
 */

public class ChatVoiceReceiveViewHolder extends ChatCellViewHolder {


    private ImageView voiceIcon;//语音信息icon
    private TextView voiceTimeText;//语音消息时长标志
    private ImageView unreadIcon;//未读标志
    /**
     * Retry for a failed download; it carries the same tag and listener as the bubble.
     */
    private ImageButton receiveFailButton;//下载语音失败

    private ImageView userLevelIcon;//徽章标志
    private TextView userNickText;//名称
    /**
     * Null until setOnVoiceClickListener runs; a bind before that leaves both views without a
     * click handler.
     */
    private VoiceClickListener voiceClickListener;

    public ChatVoiceReceiveViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        super.initView();
        userLevelIcon = (ImageView) findViewById(R.id.user_level);
        userNickText = (TextView) findViewById(R.id.tv_user_nick);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);
        voiceTimeText = (TextView) findViewById(R.id.tv_voice_time);
        unreadIcon = (ImageView) findViewById(R.id.iv_unread);
        receiveFailButton = (ImageButton) findViewById(R.id.receive_fail_status);


    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);
        // The left padding from the layout is the width unit; setPadding keeps the left side
        // unchanged, so the unit is the same on every rebind.
        int addSize = voiceIcon.getPaddingLeft();

        //设置播放状态
        setPlayStatus(messageChatModel.getPlayStatus());
        // Durations above 10 s are capped at 10 for sizing only.
        int voiceTime = messageChatModel.getVoiceTime() >= 10 ? 10 : messageChatModel.getVoiceTime();
        // Right padding is unit * (2t + 5). For example, with a unit of 4 px and 3 s that is 24 +
        // 20 = 44 px, and from 10 s on it stays at 100 px.
        voiceIcon.setPadding(addSize, 0,
                addSize * 2 * voiceTime + addSize * 5 , 0);

        // The label shows the uncapped duration.
        voiceTimeText.setText(getContext().getResources().getString(R.string.chat_voice_sec, messageChatModel.getVoiceTime()));
        //设置点击事件数据
        if (messageChatModel.getMsgContentLocalFileUrl() != null
                && new File(messageChatModel.getMsgContentLocalFileUrl()).exists()) {
            //本地语音地址
            String[] tag = new String[] { messageChatModel.getMsgContentLocalFileUrl(), String.valueOf(messageChatModel.getId()), "left",
                    messageChatModel.getOtherPtUid() };
            // When the local path is non-null and the file exists, the tag's first entry is that
            // file path.
            mChatCellBg.setTag(tag);
            receiveFailButton.setTag(tag);
        } else {
            //网络语音信息
            String[] tag = new String[] { messageChatModel.getContent(), String.valueOf(messageChatModel.getId()), "left",
                    messageChatModel.getOtherPtUid() };
            // Otherwise the first entry is the message content, the network source of the voice.
            mChatCellBg.setTag(tag);
            receiveFailButton.setTag(tag);
        }
        //显示未读标志
        if (messageChatModel.getIsRead() == 0) {
            // An isRead of 0 shows the dot; any other value hides it.
            unreadIcon.setVisibility(View.VISIBLE);
        } else {
            unreadIcon.setVisibility(View.GONE);
        }

        setDownStatus(messageChatModel.getVoiceDownloadStatus());

        // The bubble and the retry button share one listener and one tag array.
        mChatCellBg.setOnClickListener(voiceClickListener);
        receiveFailButton.setOnClickListener(voiceClickListener);
    }

    public void setDownStatus(int status) {
        // 1 is failed (retry button shown) and 0 is downloading (progress shown). Every other
        // value counts as done and shows the duration.
        if (status == 1) {
            //下载失败
            mStatusProgressBar.setVisibility(View.GONE);
            receiveFailButton.setVisibility(View.VISIBLE);
            voiceTimeText.setVisibility(View.GONE);
        } else if (status == 0) {
            //下载中
            mStatusProgressBar.setVisibility(View.VISIBLE);
            receiveFailButton.setVisibility(View.GONE);
            voiceTimeText.setVisibility(View.GONE);
        } else {
            //下载完成
            voiceTimeText.setVisibility(View.VISIBLE);
            receiveFailButton.setVisibility(View.GONE);
            mStatusProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置语音已经阅读过
     */
    public void readVoice() {
        // Only the view changes; the model is not updated, so a later bindView with an unread
        // model shows the dot again.
        unreadIcon.setVisibility(View.GONE);
    }

    /**
     * 设置播放状态
     */
    public void setPlayStatus(boolean isPlay) {
        if (isPlay) {
            Resources res = getContext().getResources();
            // The animation is fetched from resources on each call.
            AnimationDrawable voiceAnimation = (AnimationDrawable) res.getDrawable(R.drawable.m4399_xml_anim_chat_voice_received);
            if (voiceAnimation != null) {
                voiceIcon.setImageDrawable(voiceAnimation);
                // stop before start makes the animation run from its first frame even if it was
                // already running.
                voiceAnimation.stop();
                voiceAnimation.start();
            }
        } else {
            // Not playing shows the static voice icon.
            voiceIcon.setImageResource(R.mipmap.m4399_png_family_chat_icon_message_voice_play_high);
        }
    }

    public void setUserTitle(Drawable iconDrawable, String name) {
        findViewById(R.id.ll_user).setVisibility(View.VISIBLE);
        // A null drawable hides the badge, so a recycled holder does not keep an earlier badge.
        if (iconDrawable != null) {
            userLevelIcon.setVisibility(View.VISIBLE);
            userLevelIcon.setImageDrawable(iconDrawable);
        } else {
            userLevelIcon.setVisibility(View.GONE);
        }
        TextViewUtils.setViewText(getContext(), userNickText, name);
        setHeadIconTopMargin();
    }

    public void setHeadIconTopMargin() {
        // Margins change only while the nickname is visible: 0 dp for R.id.ll_content and 10 dp
        // for R.id.head_icon.
        if (userNickText.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.ll_content)
                    .getLayoutParams();
            headLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 0);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.head_icon)
                    .getLayoutParams();
            contentLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 10);
        }

    }

    /**
     * Received messages have no send state.
     */
    @Override
    public void setMsgStatus(MessageChatModel messageChatModel) {

    }



    /**
     * Returns this so the call can be chained after construction.
     */
    public ChatVoiceReceiveViewHolder setOnVoiceClickListener(VoiceClickListener voiceClickListener){
        this.voiceClickListener = voiceClickListener;
        return this;
    }
}
