/*
 * An ImageView whose sizing, scale type and aspect handling come from one of three image types,
 * set with setImageType. setImageType writes into the existing layout params, so the view must
 * already have them. onMeasure raises a single picture to its minimum size. Null drawables are
 * ignored, drawing is skipped while the current bitmap is recycled, and exceptions thrown while
 * drawing are swallowed. On touch, the image is greyed while pressed and a click fires on release.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.framework.utils.DensityUtils;

public class ZoneImageView extends ImageView {

    public static final int TYPE_SINGLE_PIC = 4097;
    public static final int TYPE_MULTI_PIC = 4098;
    public static final int TYPE_VIDEO_PIC = 4099;

    /**
     * Read by onMeasure. Only the single-picture type gets the minimum-size enforcement.
     */
    private int imageType = TYPE_SINGLE_PIC;

    public ZoneImageView(Context context) {
        super(context);
    }

    public ZoneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZoneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each dimension is raised to the suggested minimum, which comes from setMinimumWidth and
        // setMinimumHeight or from the background, so a 20 px image with a 50 dp minimum still
        // measures 50 dp.
        if (imageType == TYPE_SINGLE_PIC) {//保证不小于最小宽高
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            width = (width < getSuggestedMinimumWidth()) ? getSuggestedMinimumWidth() : width;
            height = (height < getSuggestedMinimumHeight()) ? getSuggestedMinimumHeight() : height;
            setMeasuredDimension(width, height);
        }
    }

    /**
     * 修复刷新的时候， 该view setImageDrawable(null)， 导致背景透传
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // A null drawable is dropped, so the current image stays on screen.
        if (drawable != null) {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap would throw, so the whole draw is skipped.
        if(getDrawable() != null && getDrawable() instanceof BitmapDrawable){
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if(bitmap != null && bitmap.isRecycled()){
                return;
            }
        }
        try{
            super.onDraw(canvas);
        }catch (Exception e){
            //忽略绘制异常
        }
    }

    /**
     * 设置图片显示类型
     *
     * @param type TYPE_SINGLE_PIC 单张图片, TYPE_MULTI_PIC 多张图片, TYPE_VIDEO_PIC 视频缩略图
     */
    public void setImageType(int type) {
        imageType = type;
        switch (imageType) {
            case TYPE_SINGLE_PIC:
                setAdjustViewBounds(true);//自适应
                // WRAP_CONTENT together with adjustViewBounds lets the view follow the image's
                // aspect ratio within the maximum sizes set by the caller.
                this.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                this.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case TYPE_MULTI_PIC:
                setAdjustViewBounds(false);
                this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                this.getLayoutParams().height = DensityUtils.dip2px(getContext(), 105);
                setScaleType(ScaleType.CENTER_CROP);
                break;
            case TYPE_VIDEO_PIC:
                setAdjustViewBounds(false);
                this.getLayoutParams().width = DensityUtils.dip2px(getContext(), 158);
                this.getLayoutParams().height = DensityUtils.dip2px(getContext(), 78);
                setScaleType(ScaleType.CENTER_CROP);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so this view receives the whole gesture. ACTION_UP falls
        // through to ACTION_CANCEL so the grey filter is also cleared on release.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                applyPressFilter();
                break;
            case MotionEvent.ACTION_UP:
                // A click fires on every release, even one outside the view.
                performClick();
                // 抬起后同样去除按压态
            case MotionEvent.ACTION_CANCEL:
                clearPressFilter();
                break;
        }
        return true;
    }

    /**
     * 添加按压态滤镜
     */
    private void applyPressFilter() {
        // Falls back to the background when no image is set.
        Drawable drawable = getDrawable();
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable != null) {
            // Multiplying by gray darkens every channel as press feedback.
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * 去除按压态滤镜
     */
    private void clearPressFilter() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            drawable = getBackground();
        }
        if (drawable != null) {
            drawable.clearColorFilter();
        }
    }
}
