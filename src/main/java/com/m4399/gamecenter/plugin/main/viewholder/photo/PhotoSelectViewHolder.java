/*
 * Binds one thumbnail in the photo picker and handles its check box. bindView loads the picture
 * and shows a GIF flag, and it records filePath for later clicks. Selection lives in the checked
 * field and is drawn by setSelect. bindView never changes that field, so callers should call
 * setSelect after each bind. Tapping the check box toggles the selection and reports it to the
 * listener set through setOnPhotoCheckChangeListener.
 */
package com.m4399.gamecenter.plugin.main.viewholder.photo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.photoalbum.PhotoSelectListener;
import com.m4399.gamecenter.plugin.main.models.photoalbum.PhotoFileModel;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

/**
 * 图片选择item viewholder
 */

public class PhotoSelectViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private ImageView picView;
    private View gifFlagView;
    private ImageView checkView;
    private String filePath;
    private boolean checked;
    private PhotoSelectListener checkListener;

    public PhotoSelectViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        picView = (ImageView) itemView.findViewById(R.id.picture);
        gifFlagView = itemView.findViewById(R.id.gif_flag);
        checkView = (ImageView) itemView.findViewById(R.id.pic_check);
        // Only the check icon is clickable, and onClick checks for its id.
        checkView.setOnClickListener(this);
    }

    public void bindView(PhotoFileModel model) {
        if (model == null) return;

        filePath = model.filePath;
        //判断图片文件是否为动态图
        boolean show = filePath.toLowerCase().endsWith(".gif");
        // Always loads a static bitmap, even for GIFs; the GIF flag view marks those instead.
        ImageProvide.with(getContext()).load(filePath)
                .asBitmap()
                .override(200, 200)
                .centerCrop()
                .animate(false)
                .memoryCacheable(true)
                .diskCacheable(true)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .into(picView);
        setGifFlagVisible(show);
    }

    private void setGifFlagVisible(boolean visible) {
        if (visible) {
            gifFlagView.setVisibility(View.VISIBLE);
        } else {
            gifFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the state and swaps the icon but does not notify the listener, so the adapter can
     * restore selection without triggering callbacks.
     */
    public void setSelect(boolean isSelect) {
        checked = isSelect;
        if (checked) {
            checkView.setImageResource(R.mipmap.m4399_png_image_checked);
        } else {
            checkView.setImageResource(R.mipmap.m4399_png_image_unchecked);
        }
    }

    public void setOnPhotoCheckChangeListener(PhotoSelectListener listener) {
        checkListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pic_check) {
            // A GIF whose size, as reported by ImageUtils2, is above 2048.0 cannot be selected: a
            // toast is shown and the state stays the same. Other files, and GIFs at or under that
            // limit, toggle.
            if (!TextUtils.isEmpty(filePath)
                    && filePath.toLowerCase().endsWith(".gif")
                    && ImageUtils2.getImageFileSize(filePath) > 2048.0) {
                ToastUtils.showToast(getContext(), R.string.str_pic_to_large);
            } else {
                checked = !checked;
                setSelect(checked);
                // Reports the new state together with this holder and the path; the listener must
                // be set before the first tap.
                checkListener.onSelectChange(this, filePath, checked);
            }
        }
    }
}
