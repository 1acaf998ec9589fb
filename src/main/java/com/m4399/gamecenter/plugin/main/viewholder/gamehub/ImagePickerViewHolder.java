/*
 * Shows one thumbnail cell in a three-column grid of picked images, with a remove button and a GIF
 * mark. The constructor sizes the cell from the screen width, bindView loads an image path into
 * it, and setAddStyle turns the cell into an add-photo button instead. A tap on the remove button
 * reports the bound position to the PhotoRemoveListener set through setOnPhotoRemoveListener.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.gamehub.PhotoRemoveListener;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

public class ImagePickerViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private ImageView pickedImageView;
    private ImageView removeImageView;
    // gif图片的小标
    private ImageView gifMarkView;

    PhotoRemoveListener photoRemoveListener;
    private int position;
    /**
     * Holds the path that was last loaded. bindView starts a new load only when the incoming path
     * differs from this one.
     */
    private String imagePath;
    /*是否为添加状态*/
    boolean addStyleMode = false;

    /**
     * The cell size in pixels, which is reused as the override size when the image is loaded.
     */
    private int itemWidth;
    private int itemHeight;

    public ImagePickerViewHolder(Context context, View convertView, boolean addStyleMode) {
        super(context, convertView);
        this.addStyleMode = addStyleMode;

        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // The width is a third of the screen after 12dp is taken off. For example, on a 1080px
        // screen where 12dp is 36px, the width is (1080 - 36) / 3 = 348px, and integer division
        // drops any remainder.
        params.width = (DeviceUtils.getDeviceWidthPixels(getContext()) - DensityUtils.dip2px(getContext(), 12)) / 3;
        itemWidth = params.width;
        // The height is 130dp in add mode and 134dp otherwise.
        params.height = addStyleMode ? DensityUtils.dip2px(getContext(), 130) : DensityUtils.dip2px(getContext(), 134);
        itemHeight = params.height;
        convertView.setLayoutParams(params);
    }

    @Override
    protected void initView() {
        pickedImageView = (ImageView) findViewById(R.id.userPickedImage);
        removeImageView = (ImageView) findViewById(R.id.removeCurrentImage);
        gifMarkView = (ImageView) findViewById(R.id.iv_mark);

        // Enlarges the small remove icon's touch area by 10 on each side.
        ViewUtils.expandViewTouchDelegate(removeImageView, 10, 10, 10, 10);
        removeImageView.setOnClickListener(this);
    }

    public void setOnPhotoRemoveListener(PhotoRemoveListener photoRemoveListener) {
        this.photoRemoveListener = photoRemoveListener;
    }

    public void bindView(String path, int position) {
        this.position = position;
        // A null path changes nothing, so the previous image, GIF mark and remove button stay as
        // they were.
        if (path != null) {
            // Skipping the load when the path is unchanged keeps a rebind to the same image from
            // reloading it into the view.
            if (path != null && (imagePath == null || !imagePath.equals(path))) {
                pickedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imagePath = path;
                ImageProvide.with(getContext()).load(imagePath).asBitmap().centerCrop().override(itemWidth, itemHeight).animate(false).placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(pickedImageView);
            }
            // The GIF check looks only at the file extension, ignoring case. It runs on every
            // non-null bind, even when the load itself was skipped.
            if (imagePath != null && imagePath.toLowerCase().endsWith(".gif")) {
                gifMarkView.setImageResource(R.mipmap.m4399_png_gif_logo);
                gifMarkView.setVisibility(View.VISIBLE);
            } else {
                gifMarkView.setVisibility(View.GONE);
            }
            removeImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setAddStyle() {
        // Uses FIT_XY for the add-photo drawable. bindView switches the view back to CENTER_CROP
        // whenever it loads a new path.
        pickedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        pickedImageView.setImageResource(R.drawable.m4399_xml_selector_btn_add_photo_more);
        removeImageView.setVisibility(View.GONE);
        gifMarkView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Reports the position stored by the latest bindView call.
        photoRemoveListener.OnPhotoRemove(this.position);
    }

}
