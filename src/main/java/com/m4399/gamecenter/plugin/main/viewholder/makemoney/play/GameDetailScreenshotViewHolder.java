/*
 * Fills a LinearLayout gallery with an optional video cell followed by one cell per screenshot
 * path, loading every image as a bitmap through ImageProvide with a listener that turns landscape
 * images upright. Clicking the video cell opens the video player, and clicking a screenshot opens
 * the picture-detail route with that screenshot's index and the full path list kept in
 * screenPaths. After its built-in action, each click is forwarded to the external listener set
 * through setVideoClickListener or setImageClickListener, if one is set. bindView clears the
 * gallery first, so binding again replaces the cells instead of adding more.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

import java.util.ArrayList;

/**
 * 游戏详情简介模块
 */

public class GameDetailScreenshotViewHolder extends RecyclerQuickViewHolder {
    private LinearLayout galleryView;
    /**
     * Holds the list from the latest bindView. PictureOpenClickListener reads this field when a
     * screenshot is clicked, not when the cell is built, so a click always sends the current list.
     */
    private ArrayList<String> screenPaths;
    /**
     * Optional extra handler, may stay null. It runs after the video player has been opened, not
     * instead of it.
     */
    private View.OnClickListener videoClickListener;
    private View.OnClickListener imageClickListener;

    public GameDetailScreenshotViewHolder(Context context, View itemView) {
        super(context, itemView);
        // The gallery is looked up here rather than in initView, which is empty.
        galleryView = (LinearLayout) findViewById(R.id.gameshotGalleryView);
    }

    @Override
    protected void initView() {

    }

    public void bindView(GameDetailModel model) {
        // A recycled holder would otherwise keep the previous game's cells and add the new ones
        // after them.
        this.galleryView.removeAllViews();

        // The video cell goes first, but screenshot positions are indexes into screenPaths, so the
        // video cell never shifts them. For example, the second screenshot sends position 1
        // whether or not a video cell exists.
        showVideoItem(model.getVideoUrl(), model.getVideoPoster(), model.getAppName());

        // getScreenPath() must not return null here, because calling size() on a null list throws
        // a NullPointerException.
        this.screenPaths = model.getScreenPath();
        for (int i = 0; i < this.screenPaths.size(); i++) {
            showImageItem(this.screenPaths.get(i), i);
        }

    }

    /**
     * 显示游戏视频
     */
    private void showVideoItem(String videoUrl, String videoPost, String appName) {
        // The video cell depends only on the poster. A non-empty videoUrl with an empty poster
        // produces no video cell at all.
        if (!TextUtils.isEmpty(videoPost)) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The cell is inflated against the gallery with attachToRoot false, so it gets the
            // gallery's layout parameters, and is then added explicitly.
            View v = inflater.inflate(R.layout.m4399_view_gamedetail_intro_screenshot_video, this.galleryView, false);
            this.galleryView.addView(v);

            ImageView img = (ImageView) v.findViewById(R.id.iv_screenshot);
            // The poster is cached on disk but not in memory. The rotate listener may replace the
            // loaded bitmap with a rotated copy.
            ImageProvide.with(getContext()).load(videoPost).asBitmap()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .wifiLoad(true)
                    .listener(new RotateImageRequestListener(img))
                    .animate(false)
                    .diskCacheable(true)
                    .memoryCacheable(false)
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .into(img);

            ImageView imgPlay = (ImageView) v.findViewById(R.id.playVideoButton);
            // The shadow and play button are shown only for the video cell. Screenshot cells use
            // the same layout and never touch these two views.
            v.findViewById(R.id.shadow).setVisibility(View.VISIBLE);
            imgPlay.setVisibility(View.VISIBLE);
            // One listener instance serves both the play button and the poster image, so tapping
            // either one opens the same video.
            VideoOpenClickListener clickListener = new VideoOpenClickListener(videoUrl, videoPost, appName);
            imgPlay.setOnClickListener(clickListener);
            img.setOnClickListener(clickListener);
        }
    }

    private void showImageItem(String imgPath, int position) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Screenshot cells reuse the video cell layout, with the same image loading options as the
        // poster.
        View v = inflater.inflate(R.layout.m4399_view_gamedetail_intro_screenshot_video, this.galleryView, false);
        this.galleryView.addView(v);

        ImageView img = (ImageView) v.findViewById(R.id.iv_screenshot);
        ImageProvide.with(getContext()).load(imgPath).asBitmap()
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .wifiLoad(true)
                .listener(new RotateImageRequestListener(img))
                .animate(false)
                .diskCacheable(true)
                .memoryCacheable(false)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .into(img);

        // The position stored here is the path's index in screenPaths, which the picture-detail
        // screen receives as the starting picture.
        PictureOpenClickListener clickListener = new PictureOpenClickListener();
        clickListener.setPosition(position);
        img.setOnClickListener(clickListener);

    }

    public void setVideoClickListener(View.OnClickListener listener) {
        this.videoClickListener = listener;
    }

    public void setImageClickListener(View.OnClickListener listener) {
        this.imageClickListener = listener;
    }


    /**
     * 如果加载的图片是横图的话赋转90度
     */
    private static class RotateImageRequestListener implements ImageProvide.ImageRequestListener {
        private ImageView imageView;

        public RotateImageRequestListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBefore() {

        }

        @Override
        public boolean onResourceReady(Object newImageView, boolean isFromMemoryCache, boolean isFirstResource) {
            // The result is true only when this method has set a rotated bitmap on the view
            // itself. Portrait bitmaps and non-Bitmap resources return false.
            boolean result = false;
            if (newImageView instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) newImageView;
                if (bitmap.getWidth() >= bitmap.getHeight()) {
                    this.imageView.setImageBitmap(rotateBitmap(bitmap));
                    result = true;
                }
            }

            return result;
        }

        private Bitmap rotateBitmap(Bitmap bitmap) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // The whole source rectangle is copied through the matrix into a new bitmap, so width
            // and height swap. The false argument turns off filtering.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }

        @Override
        public boolean onException(Exception e) {
            return false;
        }
    }


    /**
     * This is an inner (non-static) class, so it reads the holder's screenPaths,
     * imageClickListener and context at click time.
     */
    private class PictureOpenClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.picture.detail.position", this.position);
            bundle.putStringArrayList("intent.extra.picture.url.list", screenPaths);
            // The route opens before the optional external listener runs, so that listener only
            // adds work and cannot prevent the picture screen from opening.
            RouteManager.getInstance().openPictureDetail(getContext(), bundle);

            if (imageClickListener != null) {
                imageClickListener.onClick(v);
            }
        }
    }

    /**
     * Keeps the URL, poster and app name captured at bind time, so every click replays the values
     * from the bind that created it.
     */
    private class VideoOpenClickListener implements View.OnClickListener {
        String videoUrl;
        String videoPost;
        String appName;

        public VideoOpenClickListener(String videoUrl, String videoPost, String appTitle) {
            this.videoUrl = videoUrl;
            this.videoPost = videoPost;
            this.appName = appTitle;
        }

        @Override
        public void onClick(View v) {
            // The analytics event is logged before the player opens, and the external listener
            // runs last.
            UMengEventUtils.onEvent("ad_game_detail_mv");
            // Only the URL, title and poster come from the model. The remaining arguments are
            // fixed values.
            LiveVideoPlayer.openVideoPlay(getContext(), this.videoUrl, appName, false, false, this.videoPost, 0, null, null, null);

            if (videoClickListener != null) {
                videoClickListener.onClick(v);
            }
        }
    }
}
