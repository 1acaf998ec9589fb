/*
 * Shows one album picture as a selectable grid cell. bindView loads a clipped thumbnail and marks
 * GIF files, and tapping the check icon flips a selected flag, redraws the icon and reports the
 * new state to the registered listener. The selected flag lives only in this holder and bindView
 * does not reset it, so a recycled holder needs setSelect after bindView to show the right state.
 * A GIF over the size limit refuses selection and shows a toast instead.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.FilenameUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.gamecenter.plugin.main.views.chat.RecentImageView;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;

/**
 * 聊天图片cell
 * 
 */

public class ChatPictureViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    /**
     * Path from the last bindView; onClick uses it for the GIF size check and passes it to the
     * listener.
     */
    private String filePath;
    private RecentImageView pictureView; //相册图片
    private ImageView checkIcon;//选中标志
    private View gifFlagView;
    /**
     * Current check state, written by setSelect and flipped in onClick.
     */
    private boolean selected;

    /**
     * Must be set before the check icon can be tapped, since onClick calls it directly.
     */
    private PhotoCheckChangeListener checkChangeListener;

    public ChatPictureViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        pictureView = (RecentImageView) findViewById(R.id.picture);
        checkIcon = (ImageView) findViewById(R.id.pic_check);
        checkIcon.setOnClickListener(this);
        gifFlagView = findViewById(R.id.gif_flag);
    }

    public void bindView(String filePath) {
        this.filePath = filePath;

        // The clip targets 220 x 160 dp, converted to pixels for this screen.
        int w = DensityUtils.dip2px(getContext(), 220);
        int h = DensityUtils.dip2px(getContext(), 160);

        ImageUtils2.showClipImage(filePath, R.drawable.m4399_patch9_common_image_loader_douwa_default, pictureView, 3.5f, w, h);

        // Both branches set visibility so a recycled holder never keeps the GIF flag of an earlier
        // file.
        if (FilenameUtils.isGif(this.filePath)) {
            gifFlagView.setVisibility(View.VISIBLE);
        } else {
            gifFlagView.setVisibility(View.GONE);
        }
    }

    public void setSelect(boolean isSelect) {
        this.selected = isSelect;

        if (selected) {
            checkIcon.setImageResource(R.mipmap.m4399_png_image_checked);
        } else {
            checkIcon.setImageResource(R.mipmap.m4399_png_image_unchecked);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //选中事件
            case R.id.pic_check:
                // Only non-empty GIF paths are size-checked; other pictures can always be toggled.
                if (!TextUtils.isEmpty(filePath) && FilenameUtils.isGif(filePath)) {
                    double size = ImageUtils2.getImageFileSize(filePath);
                    // Above 2048.0 from getImageFileSize, the toast shows and the return skips
                    // both the toggle and the listener.
                    if (size > 2048.0) {
                        ToastUtils.showToast(getContext(), R.string.str_pic_to_large);
                        return;
                    }
                }
                // Flip first, then redraw the icon, then report, so the listener always gets the
                // state now on screen.
                selected = !selected;
                setSelect(selected);
                checkChangeListener.onSelectChange(this, filePath, selected);
                break;
            default:
                break;
        }
    }

    public ChatPictureViewHolder setOnPhotoCheckChangeListener(PhotoCheckChangeListener listener) {
        this.checkChangeListener = listener;
        return this;
    }

    public interface PhotoCheckChangeListener {
        void onSelectChange(ChatPictureViewHolder photo, String filePath, boolean isCheck);
    }

}
