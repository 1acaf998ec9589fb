/*
 * A row in the user's own post list, showing the title, message, reply count and relative post
 * time. bindView fills the text, while the owner sets the read colour, the delete button's
 * visibility and its click listener separately. The message is ellipsized at the end.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserPostModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;

/**
 * ViewHolder-个人帖子
 *
 */
public class UserPostViewHolder extends RecyclerQuickViewHolder{

    private ImageButton deleteButton;
    private TextView titleView;
    private TextView messageView;
    private TextView replyNumView;
    private TextView timeView;

    public UserPostViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        timeView = (TextView) findViewById(R.id.mPostTime);
        deleteButton = (ImageButton) findViewById(R.id.mPostDel);
        titleView = (TextView) findViewById(R.id.mPostTitle);
        messageView = (TextView) findViewById(R.id.mPostMessage);
        replyNumView = (TextView) findViewById(R.id.mPostCommentNum);

        // valueOf("END") resolves to TruncateAt.END, so long messages end with an ellipsis.
        messageView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));//"START", "MIDDLE", "END"
    }

    public void setPostReadStatus(boolean isPostClicked) {
        // Unread posts use the hui_404040 title colour and read posts hui_666666.
        if(!isPostClicked) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.hui_404040));
        }else{
            titleView.setTextColor(getContext().getResources().getColor(R.color.hui_666666));
        }
    }

    public void bindView(UserPostModel postModel){
        // The reply count goes straight to setText; if getNumReply returns an int, Android reads
        // it as a string resource id.
        replyNumView.setText(postModel.getNumReply());
        TextViewUtils.setViewHtmlText(titleView, postModel.getTitle());
        TextViewUtils.setViewHtmlText(messageView, postModel.getMessage());
        // With a null dateline the time text is not touched, so a recycled row keeps its earlier
        // time. The 1000L factor makes the product long and avoids int overflow.
        if(postModel.getDateline() != null) {
            long dateline = postModel.getDateline() * 1000L;
            String friendlyTime = DateUtils.getTimeDifferenceToNow(dateline);
            timeView.setText(friendlyTime);
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setDelBtnVisible(int visable) {
        deleteButton.setVisibility(visable);
    }

    public void setDelClickListener(View.OnClickListener listener) {
        // The click handler comes from the owner, which knows which post this row holds.
        deleteButton.setOnClickListener(listener);
    }
}
