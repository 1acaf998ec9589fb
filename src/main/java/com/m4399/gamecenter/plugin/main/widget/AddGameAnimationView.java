/*
 * Plays a two-phase fly-and-shrink animation of a bitmap in its own sub-panel window above an
 * activity. show() adds the window at the given screen position and starts the inner
 * TweenAnimator. Its Handler-driven frames call onTweenValueChanged, which moves the window along
 * an eased path while shrinking the drawable bounds from full to half size. When the tween ends,
 * onTweenFinished turns animating on, and onDraw runs a second 400 ms phase that fades the
 * drawable and applies the ScaleAnimation matrix. detach() then removes the window and recycles
 * the bitmap.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

import com.m4399.framework.utils.BitmapUtils;
import com.m4399.gamecenter.plugin.main.util.EasingUtils;

import timber.log.Timber;

public class AddGameAnimationView extends View implements TweenListener {

    // bool 值
    private boolean animating = false;
    /**
     * Set once the window is added; detach() only removes the view while this is true.
     */
    private boolean attached = false;
    /**
     * Cleared by cancelAnimation(); show() and onTweenValueChanged do nothing while it is false.
     */
    private boolean animationEnabled;
    private BitmapDrawable drawable;

    protected WindowManager mWindowManager;
    private WindowManager.LayoutParams layoutParams;


    // 坐标计算
    private int startX;
    private int startY;

    // 动画
    TweenAnimator animator;
    private int width;
    private int height;

    // 延迟
    private int duration = 400;
    /**
     * Start of the onDraw fade phase; 0 means the phase has not drawn its first frame yet.
     */
    private long startTime;

    // 组件
    private ScaleAnimation scaleAnimation;
    private Transformation transformation = new Transformation();

    /**
     * 添加游戏动画的view 主要用于添加游戏动画使用
     * @param context               context
     * @param drawable              动画使用图片
     * @param positionByScreenX     动画起点横坐标
     * @param positionByScreenY     动画起点纵坐标
     * @param scaleAnimation        缩放动画，暂未使用
     */
    public AddGameAnimationView(Context context, BitmapDrawable drawable, int positionByScreenX, int positionByScreenY, Animation scaleAnimation) {
        super(context);
        animationEnabled = true;
        // The context must be an Activity, since its window manager hosts the animation window.
        mWindowManager = ((Activity) context).getWindowManager();
        animator = new TweenAnimator(400, this);

        // Drawables without bounds draw nothing, so empty bounds fall back to the intrinsic size
        // before width and height are captured.
        if(drawable.getBounds().isEmpty()){
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        }
        Timber.e("AddAnimationView bounds " + drawable.getBounds().toString());
        this.drawable = drawable;
        // Scales from 1 to 0.5 on both axes around the drawable's centre; a 100x80 drawable, for
        // example, pivots on (50, 40). Its clock starts at the first getTransformation call in
        // onDraw.
        this.scaleAnimation = new ScaleAnimation(1,0.5f,1f,0.5f, drawable.getBounds().width()/2, drawable.getBounds().height()/2);
        this.scaleAnimation.setDuration(duration);
        this.startX = positionByScreenX;
        this.startY = positionByScreenY;
        width = drawable.getBounds().width();
        height = drawable.getBounds().height();
    }

    public AddGameAnimationView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The window wraps content, so it keeps the drawable's intrinsic size while the tween
        // shrinks only the drawable bounds inside it.
        setMeasuredDimension(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(animating){
            long currentTime = 0L;
            // The first fade frame only records the start time and draws at elapsed 0; later
            // frames measure their elapsed time from it.
            if (startTime == 0) {
                startTime = SystemClock.uptimeMillis();
            } else {
                currentTime = SystemClock.uptimeMillis() - startTime;
            }
            // After 400 ms the fade phase ends: full alpha is restored, the window is detached and
            // startTime is reset to 0.
            if (currentTime >= duration) {
                animating = false;
                drawable.setAlpha(255);
                detach();
                startTime = 0;
            } else {
                float time = currentTime;
                try {
                    float opacity = EasingUtils.easeOut(time, 255, 255 - 105, duration);
                    drawable.setAlpha((int) opacity);
                    //使用自带的变形矩阵绘制动画
                    scaleAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(),transformation);
                    canvas.concat(transformation.getMatrix());
                    drawable.draw(canvas);
                    // Requests the next frame; the fade phase advances only through these
                    // invalidations.
                    invalidate();
                } catch (Exception e) {
                    Timber.i(e.toString());
                    detach();
                } catch (Error e) {
                    Timber.i(e.toString());
                    detach();
                }
            }
        }else{
            try {
                drawable.draw(canvas);
            } catch (Exception e) {
                Timber.i(e.toString());
                detach();
            } catch (Error e) {
                Timber.i(e.toString());
                detach();
            }
        }
    }


    @Override
    public void onTweenValueChanged(float offsetX, float offsetY, float scale) {
        if (!animationEnabled) {
            return;
        }
        // 更新view位置大小
        WindowManager.LayoutParams p = this.layoutParams;
        p.x = (int) (startX + offsetX);
        p.y = (int) (startY + offsetY);
        // Scale falls from 1 to 0.5; at 0.75 halfway through, a 100x80 drawable gets 75x60 bounds.
        drawable.setBounds(0,0,(int) (width * scale), (int) (height * scale));
        try {
            mWindowManager.updateViewLayout(this, p);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        invalidate();
    }

    @Override
    public void onTweenStarted() {

    }

    @Override
    public void onTweenFinished() {
        // Hands over from the window tween to the fade-and-scale phase drawn in onDraw.
        animating = true;
        invalidate();
    }

    public void setPaint(Paint paint) {
        invalidate();
    }

    /**
     * 显示动画
     * @param token
     * @param x         窗口起始横坐标
     * @param y         窗口起始纵坐标
     * @param offsetX   动画横向位移
     * @param offsetY   动画纵向位移
     */
    public void show(IBinder token, int x, int y, int offsetX, int offsetY) {
        // Sub-panel windows need a live parent window token; without one, nothing is added.
        if (token == null || !token.isBinderAlive()) {
            return;
        }
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, x, y, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.TOP | Gravity.START;
        windowParams.token = token;
        // Replaces the flags passed to the constructor, so only FLAG_NOT_TOUCH_MODAL applies and
        // touches outside the window reach the windows behind it.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Stored before the enabled check, so onTweenValueChanged always has the parameters of the
        // latest show() call.
        layoutParams = windowParams;
        if (!animationEnabled) {
            return;
        }
        // Skips adding a window to an activity that is finishing.
        if (getContext() == null || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())){
            return;
        }
        try {
            mWindowManager.addView(this, windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attached = true;
        animator.start(offsetX, offsetY);
    }

    void detach() {
        if (!attached || mWindowManager == null){
            return;
        }
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attached = false;
        // The bitmap is recycled after removal, so this view and its drawable can be used only
        // once.
        if (drawable != null) {
            BitmapUtils.recycleBitmap(drawable.getBitmap());
        }
    }

    /**
     * disable animation
     */
    public void cancelAnimation(){
        // The tween keeps running, but its value callbacks return early, so the window stops
        // moving.
        animationEnabled = false;
    }

    /**
     * Handler-based tween: each frame eases the offsets from 0 toward the target and reports a
     * scale that falls linearly from 1 to 0.5 over the duration.
     */
    class TweenAnimator {
        Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {

                // Local copy: the field keeps the real start time, so every frame measures elapsed
                // time from the original start.
                long startTime = TweenAnimator.this.startTime;
                long time = SystemClock.uptimeMillis() - startTime;
                int duration = TweenAnimator.this.duration;
                float offsetX = EasingUtils.easeOut(time, 0, TweenAnimator.this.offsetX, duration);
                float offsetY = EasingUtils.easeOut(time, 0, TweenAnimator.this.offsetY, duration);
                listener.onTweenValueChanged(offsetX, offsetY, 1-(float)time/duration*0.5f);

                // The next frame is aligned to the next 16 ms step after the start. With 37 ms
                // elapsed, (2 + 1) * 16 = 48, so the next run is posted at start + 48.
                startTime += ((int) (time / 16) + 1) * 16; // 16ms 60fps
                if (time < duration) {
                    handler.postAtTime(this, startTime);
                }
                // The last frame may land slightly past the duration, so the final reported scale
                // can dip just below 0.5; 416 ms of 400, for example, gives 0.48.
                if (time >= duration) {
                    listener.onTweenFinished();
                    running = false;
                }
            }
        };

        Handler handler;
        long startTime;
        int duration;
        TweenListener listener;

        /** duration:毫秒 */
        public TweenAnimator(int duration, TweenListener tweenListener) {
            this.duration = duration;
            listener = tweenListener;
            // The Handler binds to the Looper of the thread that builds the view, so the view must
            // be built on a Looper thread such as the main thread.
            handler = new Handler();
        }

        private float offsetX;
        private float offsetY;
        boolean running;

        public void start(int offsetX, int offsetY) {
            startAt(SystemClock.uptimeMillis(), offsetX, offsetY);
        }

        public void startAt(long startTime, int offsetX, int offsetY) {
            this.startTime = startTime;
            running = true;
            listener.onTweenStarted();
            long uptimeMillis = SystemClock.uptimeMillis();
            // The first frame is posted for immediate execution on the Handler's thread, and the
            // offsets are assigned right after it. When start() runs on that same thread, the
            // offsets are in place before the frame reads them.
            handler.postAtTime(frameRunnable, uptimeMillis);
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

    }
}
