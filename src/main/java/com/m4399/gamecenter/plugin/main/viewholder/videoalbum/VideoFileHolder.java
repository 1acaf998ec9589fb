/*
 * Binds one video cell in a picker: a thumbnail, a duration label, a tag icon, and a shade that
 * marks the video as unavailable. Whether a video counts as available depends on the holder's
 * selectable flag plus duration and size limits. These limits differ between videos recorded in
 * the app and videos taken from the phone album. setIsSelectable must be called before bindView,
 * since bindView reads the flag, and setShadeVisible can later change the shade alone.
 */
package com.m4399.gamecenter.plugin.main.viewholder.videoalbum;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.videoalbum.VideoFileModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 游戏视频显示cell
 */
public class VideoFileHolder extends RecyclerQuickViewHolder {

    private ImageView thumbnailView;
    private ImageView shadeView;
    private ImageView tagView;
    private TextView durationView;
    /**
     * True by default. When false, every video is shown as unavailable regardless of its length or
     * size.
     */
    private boolean selectable = true;
    private boolean selectionChanged = false;

    public VideoFileHolder(Context context, View convertView) {
        super(context, convertView);
    }

    public void setIsSelectable(boolean selectable){
        if(this.selectable != selectable){
            selectionChanged = true;
        }
        this.selectable = selectable;
    }

    @Override
    protected void initView() {
        durationView = (TextView) itemView.findViewById(R.id.video_duration_tv);
        thumbnailView = (ImageView) itemView.findViewById(R.id.video_thumbnail_img);
        tagView = (ImageView) itemView.findViewById(R.id.video_cell_tag_img);
        shadeView = (ImageView) itemView.findViewById(R.id.video_unavailable_shade_img);
    }

    /**
     * 给cell赋值
     * @param fileModel
     */
    public void bindView(VideoFileModel fileModel) {
        if (fileModel != null) {
            if(fileModel.isTakenByGameCenter) {
                //显示游戏视频时长
                if (fileModel.mDuration < 2000) {//如果录制时长小于2秒，向上取整
                    durationView.setText(new SimpleDateFormat("mm:ss", Locale.US).format(new Date(fileModel.mDuration + 999)));
                } else {
                    durationView.setText(new SimpleDateFormat("mm:ss", Locale.US).format(new Date(fileModel.mDuration + 500)));
                }
                //这里判断可选择（时长不超过180500毫秒且大于1000毫秒，大小不超过100M）
                if (selectable && fileModel.mDuration <= 180500 && fileModel.mDuration > 1000 && fileModel.mSize <= 104857600) {
                    shadeView.setVisibility(View.GONE);
                    tagView.setImageResource(R.mipmap.m4399_png_album_detail_video_cell_tag);
                    durationView.setTextColor(getContext().getResources().getColor(R.color.bai_ffffff));
                } else {
                    shadeView.setVisibility(View.VISIBLE);
                    tagView.setImageResource(R.mipmap.m4399_png_album_detail_video_cell_tag_unavailable);
                    durationView.setTextColor(getContext().getResources().getColor(R.color.bai_99ffffff));
                }
            }else{
                //显示从手机相册选取的游戏视频时长
                durationView.setText(new SimpleDateFormat("mm:ss", Locale.US).format(new Date(fileModel.mDuration)));
                //这里判断可选择（时长不超过180500毫秒且不少于2000毫秒，大小不超过100M）
                if (selectable && fileModel.mDuration <= 180500 && fileModel.mDuration >= 2000 && fileModel.mSize <= 104857600) {
                    shadeView.setVisibility(View.GONE);
                    tagView.setImageResource(R.mipmap.m4399_png_album_detail_video_cell_tag);
                    durationView.setTextColor(getContext().getResources().getColor(R.color.bai_ffffff));
                } else {
                    shadeView.setVisibility(View.VISIBLE);
                    tagView.setImageResource(R.mipmap.m4399_png_album_detail_video_cell_tag_unavailable);
                    durationView.setTextColor(getContext().getResources().getColor(R.color.bai_99ffffff));
                }
            }
            // The thumbnail is decoded from the local file path and cropped to fill the view,
            // without animation.
            Glide.with(getContext())
                    .load("file://"+fileModel.filePath)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .into(thumbnailView);
        }
    }

    public void setShadeVisible(Boolean visible) {
        // Passing false shows the shade, and passing true hides it.
        if (!visible) {
            shadeView.setVisibility(View.VISIBLE);
        }else{
            shadeView.setVisibility(View.GONE);
        }

    }

}
