/*
 * A ProgressBar that paints its own rounded track, a fill scaled out of 1000, and a tiled bitmap
 * over the fill that can slide sideways as moving stripes. Progress is kept in this class's own
 * field rather than in the base class. Rectangles are sized lazily on the first draw that has a
 * measured size, and each draw while the animation flag is set shifts the shader and schedules the
 * next redraw, forming a timed loop. onUserVisible pauses that loop while hidden and remembers
 * whether to resume it.
 */
package com.m4399.gamecenter.plugin.main.views.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.m4399.dialog.helper.DisplayUtils;
import com.m4399.gamecenter.plugin.main.R;

public class DownloadProgressBar extends ProgressBar {
    // 低版本系统降低动画刷新频率
    private static final int invalidateDelay = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 1000 : 500;

    private Matrix shaderMatrix;
    private Paint bgPaint;
    private Paint progressPaint;
    private Paint shaderPaint;
    private int bgColor,progressColor,cornerRadius;
    private int progress ;
    /**
     * Fixed scale for progress; setProgress caps values here and drawing divides by it.
     */
    private int maxProgress = 1000 ;
    private RectF bgRect, progressRect;

    private boolean showAnim = false;
    /**
     * Remembers that the animation was running when the view was hidden, so onUserVisible(true)
     * can turn it back on.
     */
    private boolean pendingAnim = false;
    private Bitmap animBitmap;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
        initPaints();
    }

    @Override
    public void setProgress(int progress) {
        // Reaching or passing the maximum pins progress to 1000 and stops the stripe animation.
        if (progress < maxProgress) {
            this.progress = progress;
        }else {
            this.progress = maxProgress;
            showAnim = false;
        }
        invalidate();
    }

    @Override
    public int getProgress() {
        return progress;
    }

    public void setIsShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
        if (!showAnim) {
            pendingAnim = false;
        }
    }

    public void onUserVisible(boolean visible) {
        if (!visible) {
            if (showAnim) {
                pendingAnim = true;
            }
            showAnim = false;
        }else if (pendingAnim){
            // Only the flag is restored; the loop picks up again from the next onDraw.
            showAnim = true;
        }
    }

    /**
     * 初始化参数
     */
    private void initAttrs(AttributeSet attrs) {
        // Attributes are read by position in the DownloadProgressBar styleable with hard-coded
        // defaults; the corner radius defaults to 1dp converted to pixels.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,R.styleable.DownloadProgressBar);
        try {
            bgColor = ta.getColor(0, Color.parseColor("#d8d8d8"));
            progressColor = ta.getColor(1, Color.parseColor("#54ba3d"));
            cornerRadius = (int)ta.getDimension(2, DisplayUtils.dip2px(getContext(),1.0f));
        } finally {
            ta.recycle();
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints(){
        shaderMatrix = new Matrix();

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);

        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        shaderPaint.setStyle(Paint.Style.FILL);
        animBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.m4399_png_download_progress_anim);
    }

    private void initRects(){
        // Built once, when the view first has a positive measured size; until then onDraw skips
        // drawing, and bgRect keeps that first size afterwards.
        if (bgRect == null || progressRect == null){
            int defaultWidth = getMeasuredWidth();
            int defaultHeight = getMeasuredHeight();

            if (defaultWidth > 0 && defaultHeight > 0){
                bgRect = new RectF(0,0,defaultWidth,defaultHeight);
                progressRect = new RectF(0,0,defaultWidth,defaultHeight);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initRects();
        if (bgRect != null && progressRect != null) {
            drawProgress(canvas);
        }
        advanceAnim();
    }

    /**
     * 绘制进度条
     * @param canvas
     */
    private void drawProgress(Canvas canvas){
        bgPaint.setColor(bgColor);
        canvas.drawRoundRect(bgRect, cornerRadius,cornerRadius,bgPaint);

        // Only the right edge moves: progress 250 on a 400 px wide bar gives 250 / 1000 × 400 =
        // 100 px.
        progressRect.right = (1.0f * progress / maxProgress) * getMeasuredWidth();
        progressPaint.setColor(progressColor);
        canvas.drawRoundRect(progressRect, cornerRadius,cornerRadius,progressPaint);

        if (animBitmap != null){
            // The bitmap repeats horizontally and is edge-clamped vertically, and the shared
            // matrix offsets the tiles by the distance the animation has accumulated.
            BitmapShader shader = new BitmapShader(animBitmap,Shader.TileMode.REPEAT,Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            shaderPaint.setShader(shader);
            canvas.drawRoundRect(progressRect, cornerRadius,cornerRadius,shaderPaint);
        }
    }

    private void advanceAnim(){
        if (showAnim){
            // Each frame moves the stripes 2 px right and asks for another draw after 500 ms, or
            // 1000 ms before KitKat; the offset keeps growing for as long as the view lives.
            shaderMatrix.postTranslate(2,0);
            postInvalidateDelayed(invalidateDelay);
        }
    }

}
