/*
 * Renders an outgoing text message and its delivery state. bindView lets the parent bind the
 * shared parts, fills the emoji text from the HTML content, stores the raw content as the bubble's
 * tag and then applies the send state. setMsgStatus maps send states -1, 0 and 1 onto the fail
 * button and the progress bar. A tap on the fail button passes that button's tag to an optional
 * resend listener, and a long press copies the content to the clipboard with a toast.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;

/**
 * 聊天文本信息发送
 * 
 */

public class ChatSendTextViewHolder extends ChatCellViewHolder implements View.OnClickListener, View.OnLongClickListener {


    private EmojiTextView contentText;

    /**
     * Optional; onClick checks for null, so without it a tap on the fail button does nothing.
     */
    private OnSendFailListener sendStatusListener;

    public ChatSendTextViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        super.initView();
        contentText = (EmojiTextView) findViewById(R.id.message_content);
        mSendFailImageButton.setOnClickListener(this);
        mChatCellBg.setOnLongClickListener(this);
    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);
        contentText.setTextFromHtml(messageChatModel.getContent());
        // onLongClick reads this tag back as a String, so it must stay the content string.
        mChatCellBg.setTag(messageChatModel.getContent());
        // 消息状态处理
        setMsgStatus(messageChatModel);
    }

    /**
     * 消息状态改变处理 ：正常状态、发送中状态、失败状态
     */
    @Override
    public void setMsgStatus(MessageChatModel messageChatModel) {
        // -1 is failed, 0 is sending and 1 is sent; any other value leaves every view as it was.
        int messageState = messageChatModel.getSendState();
        switch (messageState) {
            case -1:
                // 发送失败 ， 显示红色感叹号、不显示转动条
                mSendFailImageButton.setVisibility(View.VISIBLE);
                mStatusProgressBar.setVisibility(View.GONE);
                // Failed and sending hide the date; the sent state leaves the date as the parent
                // class set it.
                setShowDate("", false);
                break;

            case 0:
                // 发送中
                mSendFailImageButton.setVisibility(View.GONE);

                mStatusProgressBar.setVisibility(View.VISIBLE);
                setShowDate("", false);
                break;
            case 1:
                // 发送成功 ， 不显示红色感叹号、不显示转动条
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.GONE);
                break;
            default:
                break;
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

    public ChatSendTextViewHolder setOnMessageSendStatusListener(OnSendFailListener sendStatusListener) {
        this.sendStatusListener = sendStatusListener;
        return this;
    }

    @Override
    public boolean onLongClick(View view) {
        String msgContent= (String)view.getTag();
        // The content goes through getMsgContent before it reaches the clipboard.
        TextViewUtils.copyTextToSystem(getContext(),NumberFormatUtils.getMsgContent(msgContent));
        ToastUtils.showToast(getContext(), R.string.copy_success);
        // Returning false leaves the long press unconsumed, so other handlers may still act on the
        // same press.
        return false;
    }
}
