/*
 * Renders an outgoing voice message: a voice icon that widens on its left with the duration, a
 * seconds label, download failure or progress, and the send state. The send state also switches
 * the bubble background and whether tapping the bubble plays it. bindView sizes the icon and
 * stores a four-string tag (audio source, message id, "right", other user's ptuid) on the bubble
 * and the retry button. It then applies the download state, the send state and the play state in
 * that order, so the send state has the last word on the progress bar and the duration label. The
 * VoiceClickListener must be set before bindView, since both bindView and setMsgStatus attach the
 * held value. A tap on the red send-fail button goes to the optional resend listener instead.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.voice.VoiceClickListener;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;

import java.io.File;

/**
 * 发送语音信息cell
 * 
 */

public class ChatVoiceSendViewHolder extends ChatCellViewHolder implements View.OnClickListener {


    /**
     * Retry for a failed download; it shares the bubble's tag array.
     */
    private ImageButton loadFailButton;
    private TextView voiceTimeText;//语音时长
    private ImageView voiceIcon;//语音信息图标

    /**
     * Attached to the retry button on every bind, and to the bubble only in the sent and failed
     * states.
     */
    private VoiceClickListener voiceClickListener;

    /**
     * Optional; onClick checks for null.
     */
    private OnSendFailListener sendStatusListener;

    public ChatVoiceSendViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        super.initView();
        loadFailButton = (ImageButton) findViewById(R.id.load_fail_status);
        voiceTimeText = (TextView) findViewById(R.id.tv_voice_time);
        voiceIcon = (ImageView) findViewById(R.id.iv_voice);

        mSendFailImageButton.setOnClickListener(this);
    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);

        // The label shows the uncapped duration.
        voiceTimeText.setText(getContext().getResources().getString(R.string.chat_voice_sec, messageChatModel.getVoiceTime()));
        // The right padding from the layout is the width unit and is never changed, so it stays
        // the same across rebinds.
        int addSize = voiceIcon.getPaddingRight();

        // Durations above 10 s are capped at 10 for sizing.
        int voiceTime = messageChatModel.getVoiceTime() >= 10 ? 10 : messageChatModel.getVoiceTime();
        // Left padding is unit * 5 + unit * 2t, the mirror of the received cell. For example, with
        // a unit of 4 px and 7 s that is 20 + 56 = 76 px.
        voiceIcon.setPadding(addSize * 5 + addSize * 2 * voiceTime, 0, addSize, 0);

        //设置播放数据
        if (!TextUtils.isEmpty(messageChatModel.getMsgContentLocalFileUrl())
                && new File(messageChatModel.getMsgContentLocalFileUrl()).exists()) {
            //本地
            String[] tag = new String[] { messageChatModel.getMsgContentLocalFileUrl(),
                    String.valueOf(messageChatModel.getId()), "right", messageChatModel.getOtherPtUid() };
            // isEmpty also sends an empty path to the network branch; a non-empty path that exists
            // on disk is used as the audio source.
            mChatCellBg.setTag(tag);
            loadFailButton.setTag(tag);
        } else {
            //网络
            String[] tag = new String[] { messageChatModel.getContent(), String.valueOf(messageChatModel.getId()),
                    "right", messageChatModel.getOtherPtUid() };
            // With no usable local file, the message content is the first entry.
            mChatCellBg.setTag(tag);
            loadFailButton.setTag(tag);
        }
        // The retry button always gets the listener; the bubble's listener depends on the send
        // state below.
        loadFailButton.setOnClickListener(voiceClickListener);
        //设置下载状态
        setDownStatus(messageChatModel.getVoiceDownloadStatus());

        //消息状态处理
        setMsgStatus(messageChatModel);

        //设置播放状态
        setPlayStatus(messageChatModel.getPlayStatus());
    }

    /**
     * 消息状态改变处理 ：正常状态、发送中状态、失败状态
     */
    @Override
    public void setMsgStatus(MessageChatModel messageChatModel) {
        // 1 is sent, -1 is failed, 0 is sending, 2 is a voice being sent and 3 is a failed voice;
        // any other value leaves the views as the download state set them.
        int messageState = messageChatModel.getSendState();
        switch (messageState) {
            case 1:
                // 发送成功 , 不显示红色感叹号、不显示转动条
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.GONE);
                //聊天气泡状态
                mChatCellBg.setBackgroundResource(R.drawable.m4399_xml_selector_chat_cell_round_rect_style_right_bg);
                // Only sent and failed bubbles play on tap.
                mChatCellBg.setOnClickListener(voiceClickListener);
                //语音信息状态
                voiceIcon.setVisibility(View.VISIBLE);
                voiceTimeText.setVisibility(View.VISIBLE);
                break;
            case -1:
                // 发送失败 ， 显示红色感叹号、不显示转动条
                mSendFailImageButton.setVisibility(View.VISIBLE);
                mStatusProgressBar.setVisibility(View.GONE);
                mChatCellBg.setBackgroundResource(R.drawable.m4399_xml_selector_chat_cell_round_rect_style_right_bg);
                mChatCellBg.setOnClickListener(voiceClickListener);
                voiceIcon.setVisibility(View.VISIBLE);
                // Failed keeps the icon but hides the duration and the date.
                voiceTimeText.setVisibility(View.GONE);
                setShowDate("", false);
                break;

            case 0:
                // 发送中
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.VISIBLE);
                mChatCellBg.setBackgroundResource(R.drawable.m4399_xml_selector_chat_cell_round_rect_style_right_sending_bg);
                // While sending, the bubble has no click handler. INVISIBLE hides the icon but
                // keeps its padded width, so the bubble keeps its size.
                mChatCellBg.setOnClickListener(null);
                voiceIcon.setVisibility(View.INVISIBLE);
                voiceTimeText.setVisibility(View.GONE);
                setShowDate("", false);
                break;

            //正在发送中的语音信息
            case 2:
                // The same views as state 0, except that the date is not hidden here.
                mChatCellBg.setBackgroundResource(R.drawable.m4399_xml_selector_chat_cell_round_rect_style_right_sending_bg);
                mChatCellBg.setOnClickListener(null);
                voiceIcon.setVisibility(View.INVISIBLE);
                voiceTimeText.setVisibility(View.GONE);


                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.VISIBLE);
                break;

            //发送失败的语音信息
            case 3:
                // The same views as state -1.
                mChatCellBg.setBackgroundResource(R.drawable.m4399_xml_selector_chat_cell_round_rect_style_right_bg);
                mChatCellBg.setOnClickListener(voiceClickListener);
                voiceIcon.setVisibility(View.VISIBLE);
                voiceTimeText.setVisibility(View.GONE);

                mSendFailImageButton.setVisibility(View.VISIBLE);
                mStatusProgressBar.setVisibility(View.GONE);
                setShowDate("", false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置 播放状态
     */
    public void setPlayStatus(boolean isPlay) {
        if (isPlay) {
            Resources res = getContext().getResources();
            AnimationDrawable voiceAnimation = (AnimationDrawable) res.getDrawable(R.drawable.m4399_xml_anim_chat_voice_send);
            if (voiceAnimation != null) {
                voiceIcon.setImageDrawable(voiceAnimation);
                // stop before start restarts the animation from its first frame.
                voiceAnimation.stop();
                voiceAnimation.start();
            }
        } else {
            // Not playing shows the static icon for the user's own message.
            voiceIcon.setImageResource(R.mipmap.m4399_png_family_chat_icon_message_voice_my_play_high);
        }

    }

    /**
     * 设置 下载状态
     */
    public void setDownStatus(int status) {
        // 1 is failed and 0 is downloading; any other value counts as done. bindView runs
        // setMsgStatus afterwards, which may change these views again.
        if (status == 1) {
            mStatusProgressBar.setVisibility(View.GONE);
            loadFailButton.setVisibility(View.VISIBLE);
            voiceTimeText.setVisibility(View.GONE);
        } else if (status == 0) {
            mStatusProgressBar.setVisibility(View.VISIBLE);
            loadFailButton.setVisibility(View.GONE);
            voiceTimeText.setVisibility(View.GONE);
        } else {
            loadFailButton.setVisibility(View.GONE);
            voiceTimeText.setVisibility(View.VISIBLE);
            mStatusProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_fail_status:
                // 发送失败 ，重发
                if (sendStatusListener != null) {
                    // The button's tag is cast to MessageChatModel, so it must hold the message
                    // model.
                    sendStatusListener.sendFailBtnClick((MessageChatModel) view.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    public ChatVoiceSendViewHolder setOnMessageSendStatusListener(OnSendFailListener sendStatusListener) {
        this.sendStatusListener = sendStatusListener;
        return this;
    }

    /**
     * Must be called before bindView for the bubble and the retry button to receive it.
     */
    public ChatVoiceSendViewHolder setOnVoiceClickListener(VoiceClickListener voiceClickListener){
        this.voiceClickListener = voiceClickListener;
        return this;
    }
}
