/*
 * Renders an incoming text message. bindView fills the emoji text from the HTML content and stores
 * that content as the bubble's tag, which a long press copies to the clipboard with a toast.
 * setUserTitle shows the sender row with an optional badge and the nickname, then
 * setHeadIconTopMargin adjusts margins while the nickname is visible. Incoming messages carry no
 * send state, so setMsgStatus does nothing.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;

/**
 * 聊天文本接收cell
 * 
 */

public class ChatTextViewHolder extends ChatCellViewHolder implements View.OnLongClickListener {


    private EmojiTextView contentText;//聊天内容
    private ImageView userLevelIcon;//徽章标志
    private TextView userNickText;//名称

    public ChatTextViewHolder(Context context, View convertView) {
        super(context, convertView);
    }


    @Override
    protected void initView() {
        super.initView();
        contentText = (EmojiTextView) findViewById(R.id.message_content);
        userLevelIcon = (ImageView) findViewById(R.id.user_level);
        userNickText = (TextView) findViewById(R.id.tv_user_nick);
        mChatCellBg.setOnLongClickListener(this);
    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);
        contentText.setTextFromHtml(messageChatModel.getContent());
        // onLongClick casts this tag to String.
        mChatCellBg.setTag(messageChatModel.getContent());
    }

    @Override
    public void setMsgStatus(MessageChatModel messageChatModel) {

    }

    public void setUserTitle(Drawable iconDrawable,String name) {
        findViewById(R.id.ll_user).setVisibility(View.VISIBLE);
        // A null drawable hides the badge, so a recycled holder does not keep the badge of an
        // earlier sender.
        if(iconDrawable != null) {
            userLevelIcon.setVisibility(View.VISIBLE);
            userLevelIcon.setImageDrawable(iconDrawable);
        }else {
            userLevelIcon.setVisibility(View.GONE);
        }
        TextViewUtils.setViewText(getContext(), userNickText, name);
        setHeadIconTopMargin();
    }

    public void setHeadIconTopMargin() {
        // Margins are only written while the nickname is visible; otherwise nothing is changed
        // here.
        if(userNickText.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.ll_content)
                    .getLayoutParams();
            // R.id.ll_content gets a top margin of 0 dp and R.id.head_icon gets 10 dp.
            headLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 0);
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.head_icon)
                    .getLayoutParams();
            contentLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 10);
        }

    }

    @Override
    public boolean onLongClick(View view) {
        String msgContent= (String)view.getTag();
        TextViewUtils.copyTextToSystem(getContext(),NumberFormatUtils.getMsgContent(msgContent));
        ToastUtils.showToast(getContext(), R.string.copy_success);
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
