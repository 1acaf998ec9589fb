/*
 * A grid cell for one of the user's own photos. bindView loads a thumbnail sized for feed use and
 * shows a GIF badge for .gif URLs. setStyle shows or hides the selection marker, and setIsSelected
 * picks its checked or unchecked image, so selection needs no rebind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserPhotoModel;
import com.m4399.gamecenter.plugin.main.util.ThumbnailUrlHelper;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 用户自己的图片
 *
 */
public class UserPhotoViewHolder extends RecyclerQuickViewHolder {

    private ImageView selectedView;
    private ImageView photoView;
    private ImageView gifMarkView;

    public UserPhotoViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        gifMarkView = (ImageView) findViewById(R.id.iv_mark);
        photoView = (ImageView) findViewById(R.id.mPhotoImageView);
        selectedView = (ImageView) findViewById(R.id.mPhotoSelectedImageView);

    }

    public void bindView(UserPhotoModel photoModel){
        ImageProvide.with(getContext())
                .asBitmap()
                .load(ThumbnailUrlHelper.getFitThumbnailUrl(getContext(), photoModel.getUrl(), ThumbnailUrlHelper.FEED_TYPE))
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .into(photoView);
        // The check uses the original URL, not the thumbnail URL.
        showGifMark(photoModel.getUrl());
    }

    /**
     * Shows the marker only in selection mode; its image comes from setIsSelected.
     */
    public void setStyle(boolean isSelectedStyle){
        if(isSelectedStyle){
            selectedView.setVisibility(View.VISIBLE);
        } else {
            selectedView.setVisibility(View.GONE);
        }
    }

    public void setIsSelected(boolean isSelected){
        selectedView.setImageResource(isSelected ? R.mipmap.m4399_png_user_photo_selected : R.mipmap.m4399_png_user_photo_nor);
    }

    private void showGifMark(String url) {
        // The check ignores case, so "photo.GIF" also shows the badge; any other ending hides it
        // on a recycled cell.
        if (url.toLowerCase().endsWith(".gif")) {
            gifMarkView.setImageResource(R.mipmap.m4399_png_gif_logo);
            gifMarkView.setVisibility(View.VISIBLE);
        } else {
            gifMarkView.setVisibility(View.GONE);
        }
    }

}
