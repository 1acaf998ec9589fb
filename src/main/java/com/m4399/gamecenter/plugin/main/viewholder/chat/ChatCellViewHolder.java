/*
 * Base holder for chat message rows. initView finds the date label, avatar, progress wheel and
 * send-fail button, and subclasses report sending state through setMsgStatus. bindView fills the
 * avatar from the message and tags the fail button with it, so a click handler can read the
 * message from the tag. The two interfaces are callbacks for a large local emoji tap and a
 * send-fail button tap.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.pnikosis.materialishprogress.ProgressWheel;

public abstract class ChatCellViewHolder extends RecyclerQuickViewHolder {

    protected TextView mDateTextView;
    protected UserIconView mUserIconView;
    protected ProgressWheel mStatusProgressBar;
    protected ImageButton mSendFailImageButton;
    protected View mChatCellBg;
    public ChatCellViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        mDateTextView = (TextView) findViewById(R.id.tv_date_show);
        mUserIconView = (UserIconView) findViewById(R.id.head_icon);
        mStatusProgressBar = (ProgressWheel) findViewById(R.id.status_progress);
        mSendFailImageButton = (ImageButton) findViewById(R.id.send_fail_status);
        // Subclasses that return false from isShowChatCellBg leave mChatCellBg null.
        if (isShowChatCellBg()) {
            mChatCellBg = findViewById(R.id.rl_chat_bg);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE so a hidden date takes no space in the row.
     */
    public void setShowDate(String date, boolean showDate){
        if(showDate){
            mDateTextView.setText(date);
            mDateTextView.setVisibility(View.VISIBLE);
        }else{
            mDateTextView.setVisibility(View.GONE);
        }
    }

    protected boolean isShowChatCellBg() {
        return true;
    }

    public abstract void setMsgStatus(MessageChatModel model);

    public void bindView(MessageChatModel message) {
        mUserIconView.setUserInfo(message.getUserPtUid(), message.getUserName());
        mUserIconView.setUserIconImageWithTag(message.getUserIcon());
        mUserIconView.showHeadgearView(message.getIconFrameId(), 0L);

        // Layouts may lack the fail button, so the tag is set only when the button was found.
        if (mSendFailImageButton != null) {
            mSendFailImageButton.setTag(message);
        }
    }
    public interface OnLocalEmojiClickListener{
        void onLocalEmojiBigClick(String path);
    }
    public interface OnSendFailListener{
        void sendFailBtnClick(MessageChatModel model);
    }
}
