/*
 * Shows one text message sent by the user: its send state, an optional time header, and the
 * content rendered as HTML with its line breaks kept. The failure button opens a lazily built
 * confirm dialog, which marks the row as sending and posts the bound message again on RxBus. A
 * long press on the text copies what is displayed to the clipboard and shows a toast.
 */
package com.m4399.feedback.viewholders;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.feedback.R;
import com.m4399.feedback.model.FeedbackMessage;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;

public class ClientTextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final ImageButton mImgbtnSendFail;
    public final ProgressBar mSendProgress;
    public final TextView mTvSendTime;
    public final TextView mTvMessage;

    /**
     * Replaced on each bindData call, so the resend dialog posts the message the recycled row
     * shows now.
     */
    private FeedbackMessage message;

    private MessageDialog confirmDialog = null;

    public ClientTextViewHolder(View itemView) {
        super(itemView);
        mImgbtnSendFail = (ImageButton) itemView.findViewById(R.id.imgbtn_fail);
        mSendProgress = (ProgressBar) itemView.findViewById(R.id.progressbar_sending);
        mTvSendTime = (TextView) itemView.findViewById(R.id.tv_send_time);
        mTvMessage = (TextView) itemView.findViewById(R.id.tv_message);

        mImgbtnSendFail.setOnClickListener(this);
        mTvMessage.setClickable(true);
        mTvMessage.setOnLongClickListener(this);
    }

    public void setShowDate(String date, boolean shouldShow) {
        mTvSendTime.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        if (shouldShow) {
            mTvSendTime.setText(date);
        }
    }

    /**
     * State 1 shows the spinner, 3 the failure button, 0 and 2 hide both; other values change
     * nothing.
     */
    public void setMessageState(int state) {
        switch (state) {
            case 1:
                // 显示发送动画
                mSendProgress.setVisibility(View.VISIBLE);
                mImgbtnSendFail.setVisibility(View.GONE);
                break;
            case 3:
                mImgbtnSendFail.setVisibility(View.VISIBLE);
                mSendProgress.setVisibility(View.GONE);
                break;
            case 2:
                mSendProgress.setVisibility(View.GONE);
                mImgbtnSendFail.setVisibility(View.GONE);
                break;
            case 0:
                mSendProgress.setVisibility(View.GONE);
                mImgbtnSendFail.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private CharSequence formatContent(String msg, boolean asHtml) {
        // Null or empty content becomes an empty string, so the replace calls below always have a
        // value to work on.
        if (TextUtils.isEmpty(msg)) {
            msg = "";
        }

        // For HTML, each newline becomes <br> because Html.fromHtml ignores plain newlines, and
        // any markup in the message is rendered too. The plain branch swaps each newline for two
        // spaces, but showContent only ever passes true.
        if (asHtml) {
            return Html.fromHtml(msg.replace("\n", "<br>"));
        } else {
            return msg.replace("\n", "  ");
        }
    }

    private void showContent(String content) {
        mTvMessage.setText(formatContent(content, true));
    }

    public void bindData(FeedbackMessage feedbackMessage, boolean shouldShow) {
        this.message = feedbackMessage;

        setMessageState(feedbackMessage.getSendState());
        showContent(feedbackMessage.getMsgContent());
        String postDate = DateUtils.getDatePopularDescription(feedbackMessage.getDateline() * 1000);
        setShowDate(postDate, shouldShow);
    }

    private void copyContent() {
        // Copies the displayed text, so with HTML content the tags are already gone; the same text
        // also serves as the clip label.
        String msg = mTvMessage.getText().toString();

        // ClipData and the content ClipboardManager exist from API 11; older versions use the text
        // ClipboardManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(msg, msg);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(msg);
        }
    }

    private void showResendDialog() {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(itemView.getContext());
            confirmDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            confirmDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    mImgbtnSendFail.setVisibility(View.GONE);
                    mSendProgress.setVisibility(View.VISIBLE);

                    // Posted under feedback_send_msg after switching the row to the sending look,
                    // without waiting for any result.
                    RxBus.get().post("feedback_send_msg", message);
                    return DialogResult.OK;
                }
            });
        }

        // Not shown again while it is already up, so a double tap does not stack show calls.
        if (!confirmDialog.isShowing()) {
            Context context = confirmDialog.getContext();
            String dialogMessage = context.getString(R.string.resend);

            String btnLeftText = context.getString(R.string.cancel);
            String btnRightText = context.getString(R.string.confirm);

            confirmDialog.showDialog("", dialogMessage, btnLeftText, btnRightText);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mImgbtnSendFail) {
            showResendDialog();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // For an empty message nothing is copied and no toast appears.
        if (!TextUtils.isEmpty(mTvMessage.getText().toString())) {
            copyContent();
            Toast.makeText(itemView.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
        }

        // Returning false leaves the long press unconsumed, so other handlers for it can still
        // run.
        return false;
    }
}
