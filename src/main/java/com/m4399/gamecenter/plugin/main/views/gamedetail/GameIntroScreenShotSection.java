/*
 * A horizontally scrolling gallery for a game's intro, showing an optional video tile followed by
 * one tile per non-empty screenshot path. init inflates the gallery and fills it with three gray
 * placeholder tiles. bindView rebuilds the tiles only when the screenshots, video URL, poster or
 * app name differ from the last bind, and hides the view when there is neither a screenshot nor a
 * video. dailyRecBindView always rebuilds, without animation and without touching visibility. A
 * tap first logs the event set through setUmengImage or setUmengVideo, then an image opens the
 * picture viewer at its index and the video opens the player.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.support.utils.ImageProvide;

import java.util.ArrayList;

public class GameIntroScreenShotSection extends HorizontalScrollView {

    /**
     * Null until the first bind, so the first bindView always sees a difference, because
     * ArrayList.equals(null) is false.
     */
    private ArrayList<String> screenPaths;
    /**
     * These start as empty strings. The comparison in bindView uses TextUtils.equals, which treats
     * null and "" as different.
     */
    private String videoUrl = "";
    private String videoPoster = "";
    private String appName = "";
    private LinearLayout galleryLayout;
    /**
     * The event names and parameters stay null until setUmengVideo or setUmengImage is called, and
     * the click listeners read them at tap time.
     */
    private String videoUmengEvent;
    private String videoUmengEventParam;
    private String imageUmengEvent;
    private String imageUmengEventParam;

    public GameIntroScreenShotSection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public GameIntroScreenShotSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public GameIntroScreenShotSection(Context context) {
        this(context, null);
    }

    public GameIntroScreenShotSection(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setScrollbarFadingEnabled(true);
        setBackgroundColor(Color.WHITE);
        // Turning off padding clipping lets the tiles scroll into the padding area.
        setClipToPadding(false);

        inflate(getContext(), R.layout.m4399_cell_gamedetail_intro_block_screenshot, this);

        galleryLayout = (LinearLayout) findViewById(R.id.gameshotGalleryView);
        // The placeholders stay until a bind rebuilds the gallery. A bindView with no content
        // hides the view but leaves them in place.
        addPlaceholders();
    }

    /**
     * show 3 gray rect, to decrease the height bounces while showing real
     * content.
     */
    private void addPlaceholders() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each placeholder uses the same tile layout as the real tiles, so the height barely
        // changes when content arrives.
        for (int index = 0; index < 3; index++) {
            // Inflating with attachToRoot false applies galleryLayout's layout params, and the
            // tile is then added explicitly.
            View placeholder = inflater.inflate(R.layout.m4399_view_gamedetail_intro_screenshot_video, galleryLayout,
                    false);
            placeholder.setBackgroundColor(Color.parseColor("#f1f1f1"));
            galleryLayout.addView(placeholder);
        }
    }

    public void bindView(GameDetailModel model) {
        ArrayList<String> data = model.getScreenPath();
        // The model's screenshot list must not be null. ArrayList.equals compares the elements in
        // order, so the same paths rebound skip the rebuild.
        if (!data.equals(this.screenPaths)
                || !TextUtils.equals(videoUrl, model.getVideoUrl())
                || !TextUtils.equals(videoPoster, model.getVideoPoster())
                || !TextUtils.equals(appName, model.getAppName())) {
            // Copying the list keeps the next comparison independent of later changes to the
            // model's list.
            this.screenPaths = new ArrayList<>(data);
            this.videoUrl = model.getVideoUrl();
            this.videoPoster = model.getVideoPoster();
            this.appName = model.getAppName();

            boolean videoEmpty = TextUtils.isEmpty(model.getVideoUrl());
            // With no video and no paths the view is hidden. A video with no paths gives a single
            // video tile.
            if (!screenPaths.isEmpty() || !videoEmpty) {
                galleryLayout.removeAllViews();
                setVisibility(View.VISIBLE);

                // When present, the video tile is always the first child.
                if(!videoEmpty) {
                    addVideoView(model, true);
                }

                // The index comes from the full list even when empty paths are skipped. For paths
                // a, empty, c, tiles are built for indices 0 and 2, so tapping c opens the viewer
                // at position 2.
                for (int index = 0; index < screenPaths.size(); index++) {
                    String imagePath = screenPaths.get(index);
                    if(!TextUtils.isEmpty(imagePath)) {
                        addImageView(imagePath, index, true);
                    }
                }
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike bindView, there is no change check and no visibility change. With no video and no
     * paths the gallery is left empty but keeps its current visibility.
     */
    public void dailyRecBindView(GameDetailModel model) {
        ArrayList<String> data = model.getScreenPath();
        this.screenPaths = new ArrayList<>(data);
        this.videoUrl = model.getVideoUrl();
        this.videoPoster = model.getVideoPoster();
        this.appName = model.getAppName();
        boolean videoEmpty = TextUtils.isEmpty(model.getVideoUrl());
            galleryLayout.removeAllViews();

            if(!videoEmpty) {
                addVideoView(model, false);
            }

            for (int index = 0; index < screenPaths.size(); index++) {
                String imagePath = screenPaths.get(index);
                if(!TextUtils.isEmpty(imagePath)) {
                    addImageView(imagePath, index, false);
                }
            }

    }

    /**
     * 初始化视频
     * @param model
     */
    private void addVideoView(GameDetailModel model, boolean animate) {
        View videoView = LayoutInflater.from(getContext())
                .inflate(R.layout.m4399_view_gamedetail_intro_screenshot_video, galleryLayout, false);
        galleryLayout.addView(videoView);

        ImageView iv = (ImageView) videoView.findViewById(R.id.iv_screenshot);
        // An empty poster URL leaves the image view without a requested image.
        loadImage(iv, model.getVideoPoster(), animate);

        ImageView playButton = (ImageView) videoView.findViewById(R.id.playVideoButton);
        // Only the video tile shows the shadow and the play button. Both the button and the image
        // respond to taps with the same listener.
        videoView.findViewById(R.id.shadow).setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        VideoClickListener videoClickListener = new VideoClickListener(model);
        playButton.setOnClickListener(videoClickListener);
        iv.setOnClickListener(videoClickListener);
    }

    /**
     * 用于加载icon和图片
     *
     * @param iv
     * @param url
     */
    private void loadImage(ImageView iv, String url, boolean animate) {
        // An empty URL skips the request, and the view keeps what the tile layout gives it.
        if (!TextUtils.isEmpty(url)) {
            // The request asks for disk caching but not memory caching, and ImageLoadListener may
            // swap the result for a rotated copy.
            ImageProvide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .wifiLoad(true)
                    .listener(new ImageLoadListener(iv))
                    .animate(animate)
                    .diskCacheable(true)
                    .memoryCacheable(false)
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .into(iv);
        }
    }

    /**
     * 初始化图片
     * @param path
     * @param position
     */
    private void addImageView(String path, int position, boolean animate) {
        View videoView = LayoutInflater.from(getContext())
                .inflate(R.layout.m4399_view_gamedetail_intro_screenshot_video, galleryLayout, false);
        galleryLayout.addView(videoView);

        ImageView iv = (ImageView) videoView.findViewById(R.id.iv_screenshot);
        loadImage(iv, path, animate);

        // Each tile gets its own listener holding its index in screenPaths.
        PictureClickListener pictureClickListener = new PictureClickListener();
        pictureClickListener.setPosition(position);
        iv.setOnClickListener(pictureClickListener);
    }

    /**
     * 设置友盟埋点数据
     *
     * @param eventName   事件名称
     * @param extend [extend] 扩展参数列表
     */
    public void setUmengVideo(String eventName, String... extend) {
        this.videoUmengEvent = eventName;
        // Only the first extra is stored. Calling with no extras leaves the previous parameter in
        // place.
        if (extend != null && extend.length >= 1) {
            this.videoUmengEventParam = extend[0];
        }
    }

    /**
     * 设置友盟埋点数据
     *
     * @param eventName   事件名称
     * @param extend 扩展参数列表
     */
    public void setUmengImage(String eventName, String... extend) {
        this.imageUmengEvent = eventName;
        if (extend != null && extend.length >= 1) {
            this.imageUmengEventParam = extend[0];
        }
    }

    private class VideoClickListener implements View.OnClickListener {
        private GameDetailModel gameDetailModel;

        public VideoClickListener(GameDetailModel gameDetailModel) {
            this.gameDetailModel = gameDetailModel;
        }

        @Override
        public void onClick(View v) {
            // Nothing is logged without an event name, and the parameter is added only when one is
            // set.
            if (!TextUtils.isEmpty(videoUmengEvent)) {
                if (TextUtils.isEmpty(videoUmengEventParam)) {
                    UMengEventUtils.onEvent(videoUmengEvent);
                } else {
                    UMengEventUtils.onEvent(videoUmengEvent, videoUmengEventParam);
                }
            }
            // The player receives the URL, app name, poster and model that were captured when this
            // tile was built.
            LiveVideoPlayer.openVideoPlay(getContext(), gameDetailModel.getVideoUrl(), gameDetailModel.getAppName(),
                    false, false, gameDetailModel.getVideoPoster(), 0, gameDetailModel, "游戏详情", null);
        }
    }

    private class PictureClickListener implements OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(imageUmengEvent)) {
                if (TextUtils.isEmpty(imageUmengEventParam)) {
                    UMengEventUtils.onEvent(imageUmengEvent);
                } else {
                    UMengEventUtils.onEvent(imageUmengEvent, imageUmengEventParam);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putBoolean("intent.extra.picture.is.show.preview", false);
            bundle.putInt("intent.extra.picture.detail.position", position);
            bundle.putInt("intent.extra.picture.detail.type", 1);
            // The viewer gets the current screenPaths field at tap time, which a later bind may
            // have replaced.
            bundle.putStringArrayList("intent.extra.picture.url.list", screenPaths);
            RouteManager.getInstance().openPictureDetail(getContext(), bundle);
        }
    }

    private static class ImageLoadListener implements ImageProvide.ImageRequestListener {

        private ImageView imageView;

        public ImageLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onBefore() {

        }

        @Override
        public boolean onException(Exception e) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, boolean fromMemory, boolean firstResource) {
            // Returns true only after this listener has set a rotated bitmap itself. Non-bitmap
            // resources and bitmaps taller than they are wide return false.
            boolean isHandled=false;
            if (resource instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) resource;
                // A 1280 by 720 bitmap is rotated to 720 by 1280. Square bitmaps are rotated too,
                // since the test is greater-or-equal.
                if (bitmap.getWidth() >= bitmap.getHeight()) {
                    try {
                        imageView.setImageBitmap(rotateBitmap(bitmap));
                    }catch (Throwable throwable){
                        throwable.printStackTrace();
                    }
                    isHandled = true;
                }
            }
            return isHandled;
        }

        private Bitmap rotateBitmap(Bitmap bitmap) {
            Matrix m = new Matrix();
            m.postRotate(90);
            // Creates a new bitmap with its width and height swapped by the 90-degree matrix,
            // without filtering.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        }
    }
}
