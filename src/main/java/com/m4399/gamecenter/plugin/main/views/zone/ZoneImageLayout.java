/*
 * Wraps one ZoneImageView, together with a GIF mark, a video icon and a duration label from an
 * inflated layout, and loads feed images or video thumbnails into it. Callers pick a sizing mode
 * first: single image, several images (set as the default during construction) or video.
 * setImageUrl reads the isSingleImage flag to choose GIF playback and scale type. Remote paths
 * load a sized thumbnail or an animated GIF. Local files load as a cropped long image, a GIF or a
 * downscaled bitmap. setVideoImgUrl fills the video overlays, and onViewRecycled stops loading and
 * clears the image so a list row can be reused.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.FilenameUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.gamecenter.plugin.main.util.ThumbnailUrlHelper;
import com.m4399.support.utils.ImageProvide;

public class ZoneImageLayout extends RelativeLayout {

    private ZoneImageView imageView;
    private ImageView gifMarkView;
    /**
     * Set to true only by setOneImageViewAttr and reset by setMoreImageViewAttr. Only a single
     * image plays GIFs and uses FIT_XY for local files.
     */
    private boolean isSingleImage = false;

    private ImageView videoIconView; //视频icon

    private TextView durationView; //视频时长显示View

    public ZoneImageLayout(Context context) {
        super(context);
        initViews(context);
    }

    public ZoneImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with this layout as parent, so the image view gets layout params before
        // setMoreImageViewAttr writes into them through setImageType.
        LayoutInflater.from(context).inflate(R.layout.m4399_view_zone_imageview, this);
        imageView = (ZoneImageView) findViewById(R.id.zone_imageview);
        gifMarkView = (ImageView) findViewById(R.id.gif_mark);
        videoIconView = (ImageView) findViewById(R.id.video_icon);
        durationView = (TextView) findViewById(R.id.tv_video_duration);
        setMoreImageViewAttr();
    }

    /**
     * Only shows or hides the overlays. setVideoImgUrl separately hides the duration when it is
     * zero.
     */
    public void setIsVideo(boolean isVideo) {
        if (isVideo) {
            videoIconView.setVisibility(VISIBLE);
            durationView.setVisibility(VISIBLE);
        } else {
            videoIconView.setVisibility(GONE);
            durationView.setVisibility(GONE);
        }
    }

    /**
     * 设置展示单张图片时的属性
     */
    public void setOneImageViewAttr() {// max:210dp*190dp  min:50dp*50dp
        // The minimum sizes feed getSuggestedMinimumWidth and getSuggestedMinimumHeight, which
        // ZoneImageView's onMeasure enforces for the single-picture type.
        isSingleImage = true;
        imageView.setVisibility(VISIBLE);
        imageView.setImageType(ZoneImageView.TYPE_SINGLE_PIC);
        imageView.setMaxWidth(DensityUtils.dip2px(getContext(), 210));
        imageView.setMaxHeight(DensityUtils.dip2px(getContext(), 190));
        imageView.setMinimumWidth(DensityUtils.dip2px(getContext(), 50));
        imageView.setMinimumHeight(DensityUtils.dip2px(getContext(), 50));
    }

    /**
     * 设置展示短视频缩略图时的属性
     */
    public void setVideoImageViewAttr(boolean isNoExit) {
        imageView.setVisibility(VISIBLE);
        // When isNoExit is true, the view uses the fixed 158x78 dp video box. Otherwise it is
        // sized like a single image, but with a 95 dp minimum. isSingleImage is left unchanged.
        if (isNoExit) {
            imageView.setImageType(ZoneImageView.TYPE_VIDEO_PIC);
        } else {
            imageView.setMaxWidth(DensityUtils.dip2px(getContext(), 210));
            imageView.setMaxHeight(DensityUtils.dip2px(getContext(), 190));
            imageView.setMinimumWidth(DensityUtils.dip2px(getContext(), 95));
            imageView.setMinimumHeight(DensityUtils.dip2px(getContext(), 95));
            imageView.setImageType(ZoneImageView.TYPE_SINGLE_PIC);
        }
    }

    /**
     * 设置展示多张图片时属性
     */
    public void setMoreImageViewAttr() {// height:105dp
        // Clears the single-image flag, so GIFs load as still thumbnails and local files are
        // center-cropped.
        isSingleImage = false;
        imageView.setVisibility(VISIBLE);
        imageView.setImageType(ZoneImageView.TYPE_MULTI_PIC);
    }

    /**
     * 展示视频缩略图
     */
    public void setVideoImgUrl(String videoImgUrl, boolean isNoExit, int duration) {
        // An empty URL hides the whole layout.
        if (TextUtils.isEmpty(videoImgUrl)) {
            setVisibility(GONE);
        } else {
            // The GIF mark is always hidden for video.
            gifMarkView.setVisibility(GONE);
            //设置时长显示
            durationView.setVisibility(duration > 0 ? VISIBLE : GONE);
            // The time text is written even when the duration is zero and the label is hidden.
            setTimeShow(duration);
            //Icon
            videoIconView.setImageResource(isNoExit ? R.mipmap.m4399_png_vieo_no_exit_icon : R.mipmap.m4399_png_video_icon);
            //缩略图
            if (isNoExit) {
                // When isNoExit is true, the URL is not loaded. A 95 dp square holding the default
                // placeholder drawable is shown instead.
                imageView.getLayoutParams().width = DensityUtils.dip2px(getContext(), 95);
                imageView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 95);
                imageView.setImageResource(R.drawable.m4399_patch9_common_image_loader_douwa_default);
            } else {
                // The remote thumbnail loads as a bitmap, kept in the memory cache, with the
                // placeholder shown until it arrives.
                ImageProvide.with(getContext()).load(videoImgUrl).asBitmap()
                        .memoryCacheable(true)
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                        .into(imageView);
            }
        }
    }

    private void setTimeShow(int duration) {
        int time = duration; //s
        // Formats seconds as mm:ss, zero-padding values below 10. Example: 125 gives "02:05".
        // Minutes are not capped at 59, so 3725 gives "62:05".
        int minutes = time / 60;
        int s = time % 60;

        //分钟
        String minuteStr;
        if (minutes > 9) {
            minuteStr = minutes + "";
        } else {
            minuteStr = "0" + minutes;
        }

        //秒
        String secondStr;
        if (s > 9) {
            secondStr = s + "";
        } else {
            secondStr = "0" + s;
        }

        //time显示
        durationView.setText(minuteStr + ":" + secondStr);
    }

    /**
     * 设置缩略图
     *
     * @param imgUrl 缩略图链接
     */
    public void setImageUrl(String imgUrl) {
        // An empty path hides the layout. Otherwise the layout is shown and the GIF mark is set
        // from the file extension before loading starts.
        if (TextUtils.isEmpty(imgUrl)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setFileShowType(imgUrl);
            // Any path starting with "http", including https, counts as remote.
            if (imgUrl.startsWith("http")) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A remote GIF animates only in single-image mode. Otherwise it loads through the
                // thumbnail URL as a still bitmap, and the GIF mark stays visible.
                if (FilenameUtils.isGif(imgUrl) && isSingleImage) {
                    ImageProvide.with(getContext()).load(imgUrl)
                            .asGif()
                            .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .memoryCacheable(true)
                            .listener(new ImageProvide.ImageRequestListener() {
                                @Override
                                public void onBefore() {

                                }

                                @Override
                                public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // Once the animated GIF is ready, the mark is hidden. The
                                    // method returns false in this case.
                                    gifMarkView.setVisibility(GONE);
                                    return false;
                                }

                                @Override
                                public boolean onException(Exception e) {
                                    return false;
                                }
                            }).into(imageView);
                } else {
                    // The URL is rewritten by ThumbnailUrlHelper for the feed thumbnail type
                    // before loading.
                    ImageProvide.with(getContext()).load(ThumbnailUrlHelper.getFitThumbnailUrl(getContext(), imgUrl, ThumbnailUrlHelper.FEED_TYPE)).asBitmap()
                            .memoryCacheable(true)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                            .into(imageView);
                }
            } else { //本地文件
                // Local files use FIT_XY for a single image and center crop for several images.
                if (isSingleImage) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (ImageUtils2.isLongImage(imgUrl)) {//是长图
                    // A long image is decoded center-cropped to 50x190 dp, without disk caching.
                    ImageProvide.with(getContext()).load(imgUrl).centerCrop()
                            .asBitmap()
                            .wifiLoad(false)
                            .animate(false)
                            .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                            .memoryCacheable(true)
                            .diskCacheable(false)
                            .override(DensityUtils.dip2px(getContext(), 50), DensityUtils.dip2px(getContext(), 190))//50 190是宽高
                            .listener(new ImageProvide.ImageRequestListener() {
                                @Override
                                public void onBefore() {

                                }

                                @Override
                                public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                                    boolean isGet;
                                    // A recycled bitmap is not touched and the method returns
                                    // true. The cast below assumes the resource is a Bitmap.
                                    if (resource instanceof Bitmap && ((Bitmap) resource).isRecycled()) {
                                        isGet = true;
                                    } else {
                                        Bitmap source = (Bitmap) resource;
                                        int width = source.getWidth();
                                        int height = source.getHeight();

                                        // If the height exceeds four times the width, only the top
                                        // is kept and the cropped bitmap is set directly. Example:
                                        // 100x600 becomes the top 100x400, and the method returns
                                        // true. Otherwise it returns false.
                                        if (width * 4 < height) {//是长图, 只截取顶部
                                            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, width, width * 4);
                                            imageView.setImageBitmap(bitmap);
                                            isGet = true;
                                        } else {
                                            isGet = false;
                                        }
                                    }
                                    return isGet;
                                }

                                @Override
                                public boolean onException(Exception e) {
                                    return false;
                                }
                            }).into(imageView);
                } else if (FilenameUtils.isGif(imgUrl) && isSingleImage) {//是Gif动图, 且只有单张
                    // A local GIF in single-image mode loads as a GIF fitted to the center,
                    // without disk caching. The GIF mark is hidden once it is ready.
                    ImageProvide.with(getContext()).load(imgUrl)
                            .asGif()
                            .animate(false)
                            .wifiLoad(false)
                            .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                            .memoryCacheable(true)
                            .diskCacheable(false)
                            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .fitCenter()
                            .listener(new ImageProvide.ImageRequestListener() {
                                @Override
                                public void onBefore() {

                                }

                                @Override
                                public boolean onResourceReady(Object resource, boolean isFromMemoryCache, boolean isFirstResource) {
                                    gifMarkView.setVisibility(GONE);
                                    return false;
                                }

                                @Override
                                public boolean onException(Exception e) {
                                    return false;
                                }
                            }).into(imageView);
                } else {
                    // Any other local image is decoded into at most the 210x190 dp single-image
                    // box and fitted to the center.
                    int width = DensityUtils.dip2px(getContext(), 210);
                    int height = DensityUtils.dip2px(getContext(), 190);
                    ImageProvide.with(getContext()).load(imgUrl).asBitmap()
                            .wifiLoad(false)
                            .memoryCacheable(true)
                            .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                            .diskCacheable(false)
                            .override(width, height)
                            .fitCenter()
                            .into(imageView);
                }
            }
        }
    }

    private void setFileShowType(String filePath) {
        // Lowercased so that ".GIF" also matches. Only the ending of the path is tested.
        if (filePath.toLowerCase().endsWith(".gif")) {
            gifMarkView.setVisibility(VISIBLE);
        } else {
            gifMarkView.setVisibility(GONE);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Stops any pending load for this image view first, then drops its bitmap, so a recycled row
     * does not show the old image.
     */
    public void onViewRecycled() {
        ImageProvide.clear(getImageView());
        getImageView().setImageBitmap(null);
    }
}
