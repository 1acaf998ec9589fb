/*
 * Shows one local video as a tappable thumbnail with a play icon, a duration label and a remove
 * button, and records in a ProcessVideoModel whether the file can be uploaded as is. bindData is
 * the entry point: it checks that the file exists, gets video info from VideoConverter or reads an
 * MP4's metadata itself, decides on direct upload by bitrate, and rejects files above a size
 * limit. It then loads the thumbnail asynchronously and resizes the child views to the image's
 * aspect ratio. setPlaceholderState and showVideoThumbnail switch the views between the
 * placeholder layout and the loaded layout. processVideoModel is shared state: onClick reads it
 * and callers read it through getProcessVideoModel.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.video.VideoPlayLauncher;
import com.m4399.gamecenter.plugin.main.manager.video.VideoConverter;
import com.m4399.gamecenter.plugin.main.models.video.ProcessVideoModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

import java.io.File;

import timber.log.Timber;

public class ZoneVideoPanel extends LinearLayout implements View.OnClickListener {
    public static final String VID_RECORD_KEY = "video_record_publish";

    /**
     * video:
     * declaration: imageView(videoPic)、relativeLayout(videoViewContainer)、imageView(removeButton)and imageView(videoIcon)
     */
    private ImageView videoPic;
    private RelativeLayout videoViewContainer;
    private ImageView removeButton;
    private ImageView videoIcon;
    private TextView durationText;

    private String videoThumbPath;
    /**
     * The origin path given to bindData, which is also the path handed to the player. The remove
     * click and clearVideoData set it back to null.
     */
    private String videoUrl;
    private String videoFileName;
    /**
     * Null before binding and after removal or clearVideoData. Otherwise it carries the no-exist,
     * too-big and direct-upload flags that onClick and callers check.
     */
    private ProcessVideoModel processVideoModel;
    private RemoveVideoListener removeListener;

    /**
     * Called from onClick after videoUrl is nulled but before the model is dropped, so a listener
     * can still read getProcessVideoModel during the callback.
     */
    public interface RemoveVideoListener {
        void onRemoveVideoClick();
    }

    public ProcessVideoModel getProcessVideoModel() {
        return processVideoModel;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoRemoveListener(RemoveVideoListener listener) {
        removeListener = listener;
    }

    /**
     * Detaches the listener, so later remove taps still clear the panel's state but notify no one.
     */
    public void removeVideoListener() {
        if (removeListener != null) {
            removeListener = null;
        }
    }

    public ZoneVideoPanel(Context context) {
        super(context);
        initViews(context);
    }

    public ZoneVideoPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The findViewById lookups must follow inflate, because the children exist only once the
     * layout has been inflated into this panel. Both click listeners route to this class's
     * onClick.
     */
    private void initViews(Context context) {
        setBackgroundColor(getContext().getResources().getColor(R.color.bai_ffffff));
        inflate(context, R.layout.m4399_view_video_panel, this);
        setGravity(Gravity.CENTER);

        //注册事件:(click)
        durationText = (TextView) findViewById(R.id.tv_video_duration);
        videoPic = (ImageView) findViewById(R.id.video_pic);
        removeButton = (ImageView) findViewById(R.id.remove_btn);
        videoIcon = (ImageView) findViewById(R.id.iv_video);
        videoViewContainer = (RelativeLayout) findViewById(R.id.rl_videoView);
        removeButton.setOnClickListener(this);
        videoPic.setOnClickListener(this);
    }

    /**
     * Only the model, URL and file name are dropped. The views and videoThumbPath are left
     * unchanged, so the last thumbnail stays visible until the panel is rebound.
     */
    public void clearVideoData() {
        processVideoModel = null;
        videoUrl = null;
        videoFileName = null;
    }

    /**
     * Switches to the missing-file placeholder without touching processVideoModel.
     */
    public void showVideoNoExit() {
        setPlaceholderState(true);
    }

    public void bindData(String thumbPath, String originPath, boolean isFromAlbum) {
        videoThumbPath = thumbPath;
        videoUrl = originPath;
        // A missing file takes the else branch at the bottom, which flags the model as not
        // existing instead of loading anything.
        File videoFile = new File(videoUrl);
        if (videoFile.exists()) {
            videoFileName = videoFile.getName();
            processVideoModel = VideoConverter.getVideoInfo(originPath);
            // A null result means VideoConverter gave no info. Only paths ending in "mp4" or "MP4"
            // get a fallback model; any other path gets a toast and the normal-icon placeholder,
            // and leaves a model with no flags set.
            if (processVideoModel == null) {
                processVideoModel = new ProcessVideoModel();
                if (!videoUrl.endsWith("mp4") && !videoUrl.endsWith("MP4")) {
                    ToastUtils.showToast(getContext(), R.string.zone_upload_video_get_video_info_fail);
                    setPlaceholderState(false);
                    return;
                } else {
                    processVideoModel.setIsDiretUpload(true);
                    processVideoModel.setOriginalPath(videoUrl);
                    // loadVideoMetadata reads the original path from the model, so setOriginalPath
                    // must run first.
                    loadVideoMetadata(processVideoModel);
                    processVideoModel.setEstimatedSize((int) videoFile.length());
                }
            } else {
                long originalBitrate = processVideoModel.getOriginalBitrate();
                // Files with a bitrate at or below 1300000 are marked for direct upload, and the
                // raw file length becomes their estimated size. Above that threshold, the estimate
                // is whatever VideoConverter stored.
                if (originalBitrate <= 1300000) {
                    processVideoModel.setIsDiretUpload(true);
                    processVideoModel.setOriginalPath(videoUrl);
                    processVideoModel.setEstimatedSize((int) videoFile.length());
                } else {
                    processVideoModel.setIsDiretUpload(false);
                }
            }


            // Example: an estimated size of 12000000 exceeds 10485760, so the model is flagged too
            // big and kept. Later taps on the thumbnail then repeat this toast instead of playing
            // the video.
            if (processVideoModel.getEstimatedSize() > 10485760) {
                processVideoModel.setVideoTooBiger();
                processVideoModel.setOriginalPath(originPath);
                setPlaceholderState(false);
                ToastUtils.showToast(getContext(), R.string.zone_select_video_file_length_no_promit);
                return;
            }
            // Only files that pass every check reach this point. Here the thumbnail path is
            // stored, so the remove click can later delete it.
            processVideoModel.setVideoSmallIcon(thumbPath);
            processVideoModel.setVideoIsFromAlbum(isFromAlbum);
            // Resets the views to the loading layout with the default image before the
            // asynchronous load finishes.
            showVideoThumbnail();
            ImageProvide.with(getContext()).load("file://" + thumbPath)
                    .asBitmap()
                    .wifiLoad(true)
                    .fitCenter()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .animate(false)
                    .listener(new ImageProvide.ImageRequestListener() {
                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public boolean onResourceReady(Object resource, boolean isFirstResource, boolean isFromMemoryCache) {
                            // A recycled bitmap returns early, leaving the layout from
                            // showVideoThumbnail unchanged.
                            if (resource instanceof Bitmap && ((Bitmap) resource).isRecycled()) {
                                return true;
                            }
                            Bitmap bitmap = (Bitmap) resource;
                            int bitmapHeight = bitmap.getHeight();
                            int bitmapWidth = bitmap.getWidth();
                            int rootHeight;
                            /************ set remove button layout params **************/
                            RelativeLayout.LayoutParams removeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            // Portrait thumbnails get a 170 dp row height and 20 dp vertical
                            // margins. Square or landscape thumbnails get 160 dp and 25 dp
                            // margins, and the remove button sits slightly lower.
                            if (bitmapHeight > bitmapWidth) {
                                removeParams.setMargins(DensityUtils.dip2px(getContext(), -19), DensityUtils.dip2px(getContext(), 7), 0, 0);
                                videoViewParams.setMargins(0, DensityUtils.dip2px(getContext(), 20), DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 20));
                                rootHeight = DensityUtils.dip2px(getContext(), 170);
                            } else {
                                removeParams.setMargins(DensityUtils.dip2px(getContext(), -19), DensityUtils.dip2px(getContext(), 12), 0, 0);
                                videoViewParams.setMargins(0, DensityUtils.dip2px(getContext(), 25), DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 25));
                                rootHeight = DensityUtils.dip2px(getContext(), 160);
                            }
                            removeParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_videoView);
                            videoViewContainer.setLayoutParams(videoViewParams);
                            removeButton.setLayoutParams(removeParams);
                            removeButton.setPadding(DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 5));
                            removeButton.setImageResource(R.mipmap.m4399_png_remove);
                            /************ set video thumbnail layout params **************/
                            int picWidth = (int) (rootHeight / (1.0f * bitmapHeight) * bitmapWidth);
                            RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(picWidth, LayoutParams.MATCH_PARENT);
                            videoPic.setLayoutParams(picParams);
                            videoIcon.setAdjustViewBounds(false);
                            videoPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            // The duration label is filled only here, after the image has loaded,
                            // because showVideoThumbnail only makes the label visible.
                            if (processVideoModel != null) {
                                setTimeShow(processVideoModel.getVideoDuration());
                            }
                            return false;
                        }

                        @Override
                        public boolean onException(Exception exception) {
                            // A failed load shows the missing-file placeholder, but
                            // processVideoModel keeps its earlier flags.
                            setPlaceholderState(true);
                            return false;
                        }
                    })
                    .into(videoPic);
        } else {
            // A fresh model flagged as not existing makes later thumbnail taps show the
            // missing-file toast.
            processVideoModel = new ProcessVideoModel();
            processVideoModel.setOriginalPath(originPath);
            processVideoModel.setVideoNoExit();
            setPlaceholderState(true);
        }
    }

    /**
     * Formats seconds as two-digit minutes and seconds. Example: 125 gives "02:05". Minutes are
     * not wrapped into hours, so 3725 gives "62:05".
     */
    private void setTimeShow(int second) {
        int minute = second / 60;
        int secondx = second % 60;

        String str_minute;
        String str_second;
        if (minute > 9) {
            str_minute = minute + "";
        } else {
            str_minute = "0" + minute;
        }

        if (secondx > 9) {
            str_second = secondx + "";
        } else {
            str_second = "0" + secondx;
        }
        durationText.setText(str_minute + ":" + str_second);
    }

    private void showVideoThumbnail() {
        /************ set videoIcon layout params **************/
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 32),
                DensityUtils.dip2px(getContext(), 32));
        videoIcon.setLayoutParams(params);
        // The same params object is already attached to the view, so this rule still applies at
        // the next layout pass.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        videoIcon.setAdjustViewBounds(false);
        videoIcon.setImageResource(R.mipmap.m4399_png_video_icon);

        /************ set video thumbnail layout params **************/
        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoPic.setLayoutParams(picParams);
        videoPic.setImageResource(R.drawable.m4399_patch9_common_image_loader_douwa_default);

        /************ show duration **************/
        durationText.setVisibility(View.VISIBLE);


    }

    /**
     * The thumbnail always gets a fixed 106x116 dp box and the duration label is hidden. The flag
     * only chooses between the missing-file icon and the normal play icon.
     */
    private void setPlaceholderState(boolean isNoExitVideo) {
        /************ set video thumbnail layout params **************/
        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 106),
                DensityUtils.dip2px(getContext(), 116));
        videoPic.setLayoutParams(picParams);
        videoPic.setImageResource(R.drawable.m4399_patch9_common_image_loader_douwa_default);

        /************ set videoIcon layout params **************/
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoIcon.setLayoutParams(params);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        /************ set remove button layout params **************/
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        videoViewParams.setMargins(0, DensityUtils.dip2px(getContext(), 20), DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 20));
        videoViewContainer.setLayoutParams(videoViewParams);
        RelativeLayout.LayoutParams removeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        removeParams.setMargins(DensityUtils.dip2px(getContext(), -19), DensityUtils.dip2px(getContext(), 9), 0, 0);
        removeParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_videoView);
        removeButton.setLayoutParams(removeParams);
        removeButton.setPadding(DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 5), DensityUtils.dip2px(getContext(), 5));
        removeButton.setImageResource(R.mipmap.m4399_png_remove);
        if (isNoExitVideo) {
            videoIcon.setImageResource(R.mipmap.m4399_png_vieo_no_exit_icon);
        } else {
            videoIcon.setImageResource(R.mipmap.m4399_png_video_icon);
        }

        /************ hide duration **************/
        durationText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_btn:
                // videoUrl is cleared before the listener runs, so getVideoUrl returns null inside
                // the callback.
                videoUrl = null;
                if (removeListener != null) {
                    removeListener.onRemoveVideoClick();
                }
                if (processVideoModel != null) {
                    // Removes the file at the model's small-icon path, which bindData set to the
                    // thumbnail path, before the model is discarded.
                    File file = new File(processVideoModel.getVideoSmallIcon());
                    if (file.exists()) {
                        FileUtils.deleteDir(file);
                    }
                    processVideoModel = null;

                }
                break;
            case R.id.video_pic:
                // The flags are checked in order: no-exist, then too-big. Only a model with
                // neither flag reaches playback, and a null model makes the tap do nothing.
                if(processVideoModel != null && processVideoModel.isVideoNoExit()) {
                    ToastUtils.showToast(getContext(), R.string.zone_publish_local_video_file_no_exit);
                }  else if(processVideoModel != null && processVideoModel.isVideoTooBiger()) {
                    ToastUtils.showToast(getContext(), R.string.zone_select_video_file_length_no_promit);
                }else if(processVideoModel != null) {
                    // The file is checked again at tap time because it may have been deleted after
                    // binding. If it is gone, the model is replaced with a bare no-exist model, so
                    // later taps hit the first branch.
                    File videoFile = new File(processVideoModel.getOriginalPath());
                    if(!videoFile.exists()) {
                        setPlaceholderState(true);
                        ToastUtils.showToast(getContext(), R.string.zone_publish_local_video_file_no_exit);
                        processVideoModel = new ProcessVideoModel();
                        processVideoModel.setVideoNoExit();
                        return;
                    }
                    // Plays videoUrl, not the model's original path. After a remove click, the
                    // model is null, so this line is not reached.
                    VideoPlayLauncher.executeLocalVideoPlay(getContext(), videoUrl, false, false, "file://" + videoThumbPath, 0, null, null);
                    UMengEventUtils.onEvent("feed_edit_video_preview");
                }
                break;
            default:
        }
    }


    /**
     * Fills width, height, duration and rotation from the file at the model's original path. Each
     * value is set only if its key returns a value.
     */
    private void loadVideoMetadata(ProcessVideoModel converter) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(converter.getOriginalPath());
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (width != null) {
                converter.setOriginalWidth(Integer.parseInt(width));
            }
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (height != null) {
                converter.setOriginalHeight(Integer.parseInt(height));
            }

            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                // Milliseconds are divided with integer division before rounding. Example: "12999"
                // gives 12999 / 1000 = 12, and Math.round keeps 12.
                converter.setVideoDuration(Math.round(Long.parseLong(duration) / 1000L));
            }

            // The rotation key exists only from API 17 onward. On older devices the rotation is
            // left at whatever the model already holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                if (!TextUtils.isEmpty(rotation)) {
                    converter.setRotationValue(Integer.parseInt(rotation));
                }
            }
        } catch (Exception e) {
            Timber.d("tmessages", e);
        } finally {
            // The retriever is released in finally on every path. A failure during release is
            // logged as well.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    Timber.d("tmessages", e);
                }
            }
        }
    }
}
