/*
 * Plays a short frame animation from an array of image files, loading one file at a time into this
 * ImageView. setData(File[], long) passes the frames and the delay to a private Handler and posts
 * a start message. The handler then reposts itself once per frame and loads each file through
 * ImageProvide. After three full passes it settles on the first frame. The handler keeps only a
 * weak reference to the view and holds all the frame bookkeeping itself.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.m4399.support.utils.ImageProvide;

import java.io.File;
import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * 适用场景：已知图片的个数，播放小的帧图动画
 */
public class AnimationImageView extends ImageView {

    private FrameHandler frameHandler;

    /**
     * Posts START_ANIMATION after 100 ms unless one is already waiting, so several calls within
     * that window start playback only once.
     */
    public void startAnimation() {
        Timber.d(AnimationImageView.class.getSimpleName(), "startAnimation");
        if (!frameHandler.hasMessages(FrameHandler.START_ANIMATION)) {
            Message message = frameHandler.obtainMessage(FrameHandler.START_ANIMATION);
            frameHandler.sendMessageDelayed(message, 100);
        }
    }

    /**
     * Only queued PLAY_FRAMES messages are dropped, which halts the frame chain; a START_ANIMATION
     * still waiting in the queue will start it again.
     */
    public void removePlayingAnimation() {
        Timber.d(AnimationImageView.class.getSimpleName(), "removePlayingAnimation");
        frameHandler.removeMessages(FrameHandler.PLAY_FRAMES);
    }

    public void setData(File file) {
        // A null or missing file leaves the current image as it is.
        if (file != null && file.exists()) {
            // Uri.fromFile percent-encodes the path, and decoding turns it back into a plain file
            // URI string before it reaches the loader.
            String uriString = Uri.fromFile(file).toString();
            uriString = Uri.decode(uriString);
            ImageProvide.with(getContext()).load(uriString).asBitmap()
                    .animate(false).into(this);
        }
    }

    /**
     * The array is kept by reference, and playback starts 100 ms later through startAnimation,
     * which resets the pass count even if frames were already playing.
     */
    public void setData(File[] frames, long frameDelay) {
        frameHandler.setFrames(frames);
        frameHandler.setFrameDelay(frameDelay);
        startAnimation();
    }

    /**
     * Runs on the looper of the thread that builds the view. Holding the view only weakly lets it
     * be collected while messages are still queued.
     */
    private static final class FrameHandler extends Handler {
        static final int START_ANIMATION = 0x001;
        static final int PLAY_FRAMES = 0x002;
        static final int SHOW_FIRST_FRAME = 0x003;
        static final int CLEAR_FRAMES = 0x004;
        private long frameDelay;
        /**
         * Advanced before each frame is shown, so a fresh run starts at index 1. START_ANIMATION
         * does not reset it; only SHOW_FIRST_FRAME does.
         */
        private int frameIndex = 0;
        /**
         * Counts completed passes; frame playback stops once it reaches 3.
         */
        private int loopCount = 0;
        private File[] frames;

        public void setFrames(File[] frames) {
            this.frames = frames;
        }

        private long lastTime;

        private final WeakReference<ImageView> viewRef;

        public FrameHandler(ImageView imageView) {
            this.viewRef = new WeakReference<ImageView>(imageView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lastTime = System.currentTimeMillis();
            switch (msg.what) {
                case START_ANIMATION:
                    //开始动画，播放动画的状态
                    loopCount = 0;
                    // Dropping queued frame messages first keeps a single frame chain running.
                    removeMessages(PLAY_FRAMES);
                    Message msg1 = obtainMessage(PLAY_FRAMES);
                    sendMessage(msg1);
                    break;

                case PLAY_FRAMES:
                    //播放帧动画，并设置下一个状态
                    if (frames != null && frames.length > 0) {
                        // Trace with three frames: the shown indices are 1, 2, 0 (pass 1), 1, 2, 0
                        // (pass 2), 1, 2, 0 (pass 3), and the next message sees loopCount 3 and
                        // switches to the first frame.
                        if (loopCount >= 3) {
                            sendEmptyMessage(SHOW_FIRST_FRAME);
                        } else {
                            frameIndex++;
                            if (frameIndex >= frames.length) {
                                //当前帧超过了帧数，就回到起始帧
                                frameIndex = 0;
                                loopCount++;
                            }
                            showFrame(frameIndex);
                            // Each shown frame schedules the next after frameDelay ms. A null or
                            // empty array schedules nothing, which ends the chain.
                            sendEmptyMessageDelayed(PLAY_FRAMES, frameDelay);
                        }
                    }
                    break;

                case SHOW_FIRST_FRAME:
                    //显示第一帧
                    showFrame(0);
                    // Pinning loopCount at 3 sends any PLAY_FRAMES that still arrives straight
                    // back to the first frame.
                    loopCount = 3;
                    frameIndex = 0;
                    break;

                case CLEAR_FRAMES:
                    clearFrames();
                    break;
            }
        }

        /**
         * 显示每一帧
         */
        private void showFrame(int frameIndex) {
            try {
                if (frames != null && frames.length > 0) {
                    // Once the view has been collected the frame is skipped, but PLAY_FRAMES keeps
                    // rescheduling until the passes are done.
                    if (viewRef.get() != null) {
                        File file1 = frames[frameIndex];
                        if (file1 != null && file1.exists()) {
                            ImageProvide.with(viewRef.get().getContext()).load(file1).asBitmap().into(viewRef.get());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(AnimationImageView.class.getSimpleName(), "handleMessage=Exception=" + e);
            } catch (OutOfMemoryError e) {//这里需要捕获的异常，否则可能会导致应用退出
                Timber.e(AnimationImageView.class.getSimpleName(), "handleMessage=OutOfMemoryError=" + e.getMessage());
            }
        }

        /**
         * 清除资源
         */
        private void clearFrames() {
            if (frames != null && frames.length > 0) {
                frames = null;
            }
        }

        /**
         * 帧间隔
         */
        public void setFrameDelay(long frameDelay) {
            this.frameDelay = frameDelay;
        }
    }

    /**
     * Null drawables are ignored, so the last loaded frame stays visible instead of the view going
     * blank.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Canvas cannot draw a recycled bitmap, so drawing is skipped entirely in that case.
        if (this.getDrawable() != null && this.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) this.getDrawable()).getBitmap();
            if (bitmap != null) {
                if (bitmap.isRecycled()) {
                    return;
                }
            }
        }
        try {
            super.onDraw(canvas);
        } catch (Exception e) {

        }
    }

    public AnimationImageView(Context context) {
        super(context);
        initHandler();
    }

    /**
     * Both constructors call this, so frameHandler is set before any public method can run.
     */
    private void initHandler() {
        frameHandler = new FrameHandler(this);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }
}
