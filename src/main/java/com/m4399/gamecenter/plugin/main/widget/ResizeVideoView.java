package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.TextureView;

/**
 * Texture view for the video player. Once the video size is known it measures itself to the
 * largest size with the video's aspect ratio that fits the space it is given.
 */
public class ResizeVideoView extends TextureView {
    private Point videoSize;

    public ResizeVideoView(Context context) {
        super(context);
    }

    /**
     * A null size (not known yet) lets the view fill the space it is given.
     */
    public void setVideoSize(Point videoSize) {
        this.videoSize = videoSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoSize != null && videoSize.x > 0 && videoSize.y > 0 && width > 0 && height > 0) {
            // Example: a 1280x720 video in 1080x1920 gives 1080x607.
            if ((long) videoSize.x * height > (long) width * videoSize.y) {
                height = (int) ((long) width * videoSize.y / videoSize.x);
            } else {
                width = (int) ((long) height * videoSize.x / videoSize.y);
            }
        }
        setMeasuredDimension(width, height);
    }
}
