/*
 * Shows one reply from the server side: the message text as plain text, without the HTML handling
 * used for the user's own messages, plus a time header when the adapter asks for one. It has no
 * send state or resend path. A long press copies the shown text to the clipboard, using the
 * content ClipboardManager from API 11 and the text one before that, and confirms with a toast
 * built from the copy_success string.
 */
package com.m4399.feedback.viewholders;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.m4399.feedback.R;
import com.m4399.feedback.model.FeedbackMessage;
import com.m4399.framework.utils.DateUtils;

public class ServerTextViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    public final TextView mTvSendTime;
    public final TextView mTvMessage;

    public ServerTextViewHolder(View itemView) {
        super(itemView);
        mTvMessage = (TextView) itemView.findViewById(R.id.tv_message);
        mTvSendTime = (TextView) itemView.findViewById(R.id.tv_send_time);
        mTvMessage.setOnLongClickListener(this);
    }

    public void setShowDate(String date, boolean shouldShow) {
        mTvSendTime.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        // Text is written only when the header is shown; a hidden header keeps its old text.
        if (shouldShow) {
            mTvSendTime.setText(date);
        }
    }

    public void bindData(FeedbackMessage feedbackMessage, boolean shouldShow) {
        String postDate = DateUtils.getDatePopularDescription(feedbackMessage.getDateline() * 1000);
        setShowDate(postDate, shouldShow);
        mTvMessage.setText(feedbackMessage.getMsgContent());
    }

    @Override
    public boolean onLongClick(View v) {
        if (!TextUtils.isEmpty(mTvMessage.getText().toString())) {
            copyContent();
            String copySuccess = mTvMessage.getContext().getString(R.string.copy_success);
            Toast.makeText(itemView.getContext(), copySuccess, Toast.LENGTH_SHORT).show();
        }
        // False leaves the long press unconsumed for any other handler.
        return false;
    }

    private void copyContent() {
        String msg = mTvMessage.getText().toString();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(msg, msg);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(msg);
        }
    }
}
