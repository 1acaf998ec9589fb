/*
 * Shows one picture message sent by the user in the feedback list: its send state, an optional
 * time header, and the picture that Glide loads from the URL held in the message content. The
 * loaded bitmap passes through ScaledBitmapTarget, which crops very wide or very tall pictures
 * before display. Tapping the picture opens a full-screen popup preview of the same URL. Tapping
 * the failure button asks for confirmation before posting the message again on RxBus. The bound
 * message is kept in a field, so the click handlers act on whichever message the recycled row
 * shows now.
 */
package com.m4399.feedback.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.feedback.R;
import com.m4399.feedback.model.FeedbackMessage;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;

public class ClientImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageButton mImgbtnSendFail;
    public final ProgressBar mSendProgress;
    public final TextView mTvSendTime;
    public final ImageView mIvMessage;
    /**
     * Replaced on every bindData call; the resend listener reads it at click time, so a reused row
     * resends its current message.
     */
    private FeedbackMessage message;

    /**
     * Built lazily on the first resend tap and reused afterwards by this holder.
     */
    private MessageDialog confirmDialog = null;

    /**
     * Size limits in dp, used only below API 16, where ImageView has no getMaxWidth or
     * getMaxHeight.
     */
    public static final int MAX_WIDTH = 140;
    public static final int MAX_HEIGHT = 152;

    public ClientImageViewHolder(View itemView) {
        super(itemView);

        mImgbtnSendFail = (ImageButton) itemView.findViewById(R.id.imgbtn_fail);
        mSendProgress = (ProgressBar) itemView.findViewById(R.id.progressbar_sending);
        mTvSendTime = (TextView) itemView.findViewById(R.id.tv_send_time);
        mIvMessage = (ImageView) itemView.findViewById(R.id.iv_message);

        mImgbtnSendFail.setOnClickListener(this);
        mIvMessage.setClickable(true);
        mIvMessage.setOnClickListener(this);
    }

    public void bindData(FeedbackMessage feedbackMessage, boolean shouldShow) {
        this.message = feedbackMessage;

        setMessageState(feedbackMessage.getSendState());
        String postDate = DateUtils.getDatePopularDescription(feedbackMessage.getDateline() * 1000);
        setShowDate(postDate, shouldShow);

        // The URL is stored as a keyed tag, with the view's own id as the key, so onClick can open
        // the preview without going back to the message.
        mIvMessage.setTag(mIvMessage.getId(), feedbackMessage.getMsgContent());

        // From API 16 the bounds come from the ImageView's maxWidth and maxHeight, and earlier
        // versions convert MAX_WIDTH and MAX_HEIGHT from dp to pixels. override makes Glide size
        // the bitmap to these bounds instead of the view's measured size, and ScaledBitmapTarget
        // then crops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Glide.with(itemView.getContext()).load(feedbackMessage.getMsgContent()).asBitmap()
                    .override(mIvMessage.getMaxWidth(), mIvMessage.getMaxHeight())
                    .placeholder(R.drawable.m4399_patch9_douwa_default)
                    .into(new ScaledBitmapTarget(mIvMessage));
        } else {
            Glide.with(itemView.getContext()).load(feedbackMessage.getMsgContent()).asBitmap()
                    .override(DensityUtils.dip2px(itemView.getContext(), MAX_WIDTH),
                            DensityUtils.dip2px(itemView.getContext(), MAX_HEIGHT))
                    .placeholder(R.drawable.m4399_patch9_douwa_default)
                    .into(new ScaledBitmapTarget(mIvMessage));
        }
    }

    /**
     * State 1 shows the progress spinner, 3 shows the failure button, 0 and 2 hide both. Any other
     * value leaves both views as they were, which on a recycled row may be the previous message's
     * state.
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

    public void setShowDate(String date, boolean shouldShow) {
        // When the header is hidden its old text stays in place, since it is not visible.
        mTvSendTime.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        if (shouldShow) {
            mTvSendTime.setText(date);
        }
    }

    private PopupWindow createPreviewPopup(String imageUrl) {
        // A new popup is built on every tap. It fills the window, takes focus, and closes when its
        // content is tapped. With focus and outside touch enabled, a touch outside it or the back
        // key also dismisses it.
        final PopupWindow popupWindow = new PopupWindow(itemView.getContext());

        View contentView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.m4399_view_popup_window_picture, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.popupwindow_image);

        Glide.with(itemView.getContext())
                .load(imageUrl).asBitmap()
                .placeholder(R.drawable.m4399_patch9_douwa_default)
                .into(imageView);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(itemView.getContext(), R.color.hei_333333)));
        popupWindow.setFocusable(true);
        // popup动画
        popupWindow.setAnimationStyle(R.style.pop_pictrue_preview);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (v == mImgbtnSendFail) {
            showResendDialog();
        } else if (v == mIvMessage) {
            // The preview URL comes from the tag set in bindData.
            PopupWindow previewPopup = createPreviewPopup((String) mIvMessage.getTag(mIvMessage.getId()));
            // Shown centred over the root view; since the popup is window-sized, it covers the
            // whole screen.
            previewPopup.showAtLocation(v.getRootView(), Gravity.CENTER, 0, 0);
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
                    // The row switches to the sending look at once, before any result arrives, and
                    // the same message object is posted under feedback_send_msg for its
                    // subscriber.
                    mImgbtnSendFail.setVisibility(View.GONE);
                    mSendProgress.setVisibility(View.VISIBLE);

                    RxBus.get().post("feedback_send_msg", message);
                    return DialogResult.OK;
                }
            });
        }
        // The texts are read from string resources through the dialog's context each time; the
        // title is empty.
        Context context = confirmDialog.getContext();
        String dialogMessage = context.getString(R.string.resend);

        String btnLeftText = context.getString(R.string.cancel);
        String btnRightText = context.getString(R.string.confirm);

        confirmDialog.showDialog("", dialogMessage, btnLeftText, btnRightText);
    }

    /**
     * 裁展图片到合适的尺寸，避免出现图片过长或者过宽的情况
     */
    class ScaledBitmapTarget extends BitmapImageViewTarget {
        public ScaledBitmapTarget(ImageView view) {
            super(view);
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            applyScaledResource(resource, glideAnimation);
        }

        public void applyScaledResource(Bitmap scaledResource, GlideAnimation<? super Bitmap> glideAnimation) {
            super.onResourceReady(cropBitmap(scaledResource), glideAnimation);
        }

        /**
         * 长宽比超过3时，按最大宽高的比例裁剪图片
         */
        private Bitmap cropBitmap(Bitmap scaledResource) {
            int width = scaledResource.getWidth();
            int height = scaledResource.getHeight();
            int maxWidth;
            int maxHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                maxWidth = mIvMessage.getMaxWidth();
                maxHeight = mIvMessage.getMaxHeight();
            } else {
                maxWidth = DensityUtils.dip2px(itemView.getContext(), MAX_WIDTH);
                maxHeight = DensityUtils.dip2px(itemView.getContext(), MAX_HEIGHT);
            }

            // A picture is cropped only when its long side is more than three times its short
            // side, and the crop always starts at the top-left corner. The kept length is three
            // times the short side, scaled by the ratio of the max bounds. Example with bounds of
            // 140 by 152 pixels and a 600 by 100 bitmap: the ratio is 6, and 140 * 100 / 152 =
            // 92.1, truncated to 92; times 3 gives 276, so a 276 by 100 strip is kept. A square
            // picture takes the else branch with ratio 1 and is not cropped.
            if (width > height) {
                float ratio = ((float) width) / ((float) height);
                if (ratio > 3) {
                    int w = ((int) (((float) maxWidth) * height / ((float) maxHeight))) * 3;
                    // Capped at the real width so createBitmap never reads past the bitmap's edge.
                    w = w > width ? width : w;
                    scaledResource = Bitmap.createBitmap(scaledResource, 0, 0, w, height);
                }

            } else {
                float ratio = ((float) height) / ((float) width);
                if (ratio > 3) {
                    int h = ((int) (((float) maxHeight) * width / ((float) maxWidth))) * 3;
                    h = h > height ? height : h;
                    scaledResource = Bitmap.createBitmap(scaledResource, 0, 0, width, h);
                }
            }
            return scaledResource;
        }
    }
}
