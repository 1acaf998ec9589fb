/*
 * Shows an image message sent by the current user, with upload progress drawn over the picture,
 * and handles taps on the picture and on the failure button. bindView loads the image from the
 * display URL, then calls setImageProgress and setMsgStatus in that order. Because setMsgStatus
 * runs second, its visibility settings for the percentage text win in states 2 and 3. Image taps
 * open the picture viewer with the stored URL, and failure-button taps go to the optional
 * send-failure listener.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;

import java.util.ArrayList;

/**
 * 自己发出的图片
 */
public class SendImageViewHolder extends ChatCellViewHolder implements View.OnClickListener {

    private ChatListChildCellImageView imageContentView;
    private OnSendFailListener sendStatusListener;
    /**
     * Percentage label over the image, shown while the upload is in progress.
     */
    private TextView progressTextView;

    public SendImageViewHolder(Context context, View v) {
        super(context, v);
    }

    @Override
    protected void initView() {
        super.initView();
        imageContentView = (ChatListChildCellImageView) findViewById(R.id.image_content);
        progressTextView = (TextView) findViewById(R.id.tv_send_img_progress);
        // Registered once at init, so it holds across every later bind.
        mSendFailImageButton.setOnClickListener(this);
    }

    @Override
    public void bindView(MessageChatModel messageChatModel) {
        super.bindView(messageChatModel);
        // 显示图片
        if (!TextUtils.isEmpty(messageChatModel.getShowImageUrl())) {
            imageContentView.setBaseImageUrl(messageChatModel.getShowImageUrl());
            // The URL is kept as the plain tag for onClick to hand to the picture viewer.
            imageContentView.setTag(messageChatModel.getShowImageUrl());
            imageContentView.setOnClickListener(this);
        }
        // Progress is drawn before setMsgStatus, which may then override the visibility of the
        // percentage text.
        setImageProgress(messageChatModel.getContentUploadingProgress(), messageChatModel.getSendState());
        setMsgStatus(messageChatModel);
    }

    /**
     * 展示图片的上传进度
     *
     * @param progress   进度
     * @param sendStatus 发送状态
     */
    public void setImageProgress(float progress, int sendStatus) {
        // The text shows only in state 2 with progress below 1. For example, progress 0.456 draws
        // the cover at 0.456 and shows "45%", because the int cast truncates 45.6. Any other
        // combination draws the cover at 1 and hides the text.
        if (progress < 1 && sendStatus == 2) {
            progressTextView.setVisibility(View.VISIBLE);
            imageContentView.getImageView().drawCoverByProgress(progress);
            progressTextView.setText(((int) (progress * 100)) + "%");
        } else {
            imageContentView.getImageView().drawCoverByProgress(1);
            progressTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMsgStatus(MessageChatModel model) {
        // States -1, 0 and 1 behave as in the other sent holders. State 2 shows the percentage
        // text and hides both status views. State 3 hides the text, shows the failure button and
        // resets the cover to 1. Unlisted states change nothing.
        switch (model.getSendState()) {
            case -1:
                mSendFailImageButton.setVisibility(View.VISIBLE);
                mStatusProgressBar.setVisibility(View.GONE);
                // Called with an empty string and false for the failure and pending states, as in
                // the other sent holders.
                setShowDate("", false);
                break;
            case 0:
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.VISIBLE);
                setShowDate("", false);
                break;
            case 1:
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.GONE);
                break;
            case 2:
                progressTextView.setVisibility(View.VISIBLE);
                mSendFailImageButton.setVisibility(View.GONE);
                mStatusProgressBar.setVisibility(View.GONE);
                break;
            case 3:
                progressTextView.setVisibility(View.GONE);
                mSendFailImageButton.setVisibility(View.VISIBLE);
                imageContentView.getImageView().drawCoverByProgress(1);
                mStatusProgressBar.setVisibility(View.GONE);
                setShowDate("", false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_content://图片点击
                Bundle bundle = new Bundle();
                // The viewer gets a one-item list with this URL, position 0 and preview on; type 6
                // is passed through unchanged.
                bundle.putBoolean("intent.extra.picture.is.show.preview", true);
                bundle.putInt("intent.extra.picture.detail.position", 0);
                bundle.putInt("intent.extra.picture.detail.type", 6);
                ArrayList<String> urls = new ArrayList<>();
                urls.add((String) v.getTag());
                bundle.putStringArrayList("intent.extra.picture.url.list", urls);
                RouteManager.getInstance().openPictureDetail(getContext(), bundle);
                break;
            case R.id.send_fail_status: //"发送状态"点击
                if (sendStatusListener != null) {
                    // The model is read from the failure button's plain tag and handed to the
                    // listener as is.
                    sendStatusListener.sendFailBtnClick((MessageChatModel) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送状态监听
     */
    public SendImageViewHolder setOnMessageSendStatusListener(OnSendFailListener listener) {
        // Returns this for chaining; a null listener makes failure-button taps do nothing.
        this.sendStatusListener = listener;
        return this;
    }
}
