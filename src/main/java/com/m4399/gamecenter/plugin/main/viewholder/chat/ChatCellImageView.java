/*
 * Renders a chat image as a rounded rectangle sized from the image's own size, kept between
 * minimum and maximum bounds read from XML attributes. Whenever the image or the view size
 * changes, updateShader rebuilds a BitmapShader scaled onto the view, and onDraw paints the
 * rounded rectangle through it. If no bitmap is set, a placeholder from setImageResource is drawn
 * instead. A dark overlay marks the pressed, focused or selected state, and a ClipDrawable cover
 * is revealed by a progress value; onMeasure keeps the cover's bounds matched to the measured
 * size.
 */
package com.m4399.gamecenter.plugin.main.viewholder.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;

public class ChatCellImageView extends ImageView {
    /**
     * Maps the bitmap onto the view; updateShader resets and rescales it on each run.
     */
    private final Matrix shaderMatrix = new Matrix();
    private final Paint strokePaint = new Paint();
    private final Paint imagePaint = new Paint();
    /**
     * updateShader never touches this paint; applyAttributes gives it half-transparent black for
     * the press overlay.
     */
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Image behind the shader; while it is null, onDraw shows placeholderDrawable instead, if one
     * is set.
     */
    private Bitmap bitmap;
    private BitmapShader shader;

    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Corner radius in pixels, used for both x and y; setRoundRectDegree changes it without
     * invalidating, so the change shows on the next draw.
     */
    private float roundRectDegree;

    private final RectF imageRect = new RectF();

    /**
     * updateShader calls made before applyAttributes finishes only set pendingUpdate, and they run
     * once at its end. Every constructor calls applyAttributes, so attrsApplied becomes true
     * during construction.
     */
    private boolean attrsApplied;
    private boolean pendingUpdate;
    /**
     * Pixel bounds from the XML attributes; onMeasure scales images into this range.
     */
    private int minWidth = 0;
    private int maxWidth = 0;
    private int minHeight = 0;
    private int maxHeight = 0;

    private boolean pressed = false;
    private boolean highlightEnabled = true;     //按下时是否显示灰色遮罩
    private Drawable placeholderDrawable;       //默认显示的图片资源
    private float coverProgress;                //遮罩的进度[0, 1]
    private ClipDrawable coverDrawable;         //按进度显示的遮罩图
    /**
     * Size in dp that onMeasure uses when no bitmap is set; it stays zero until
     * setDefaultDrawableSize is called, which gives a 0×0 measurement.
     */
    private float defaultWidth;
    private float defaultHeight;

    /**
     * Returns the same value as getImageMaxHeight.
     */
    public int getViewMaxHeight(){
        return maxHeight;
    }

    public ChatCellImageView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ChatCellImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ChatCellImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        applyAttributes(context, attrs);
    }

    /**
     * Reads the corner radius and size bounds by styleable index (0 radius, 1 min width, 2 max
     * height, 3 min height, 4 max width). Minimums default to 10dp and maximums to 720dp, and all
     * four are also passed to ImageView's own min/max setters.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        setScaleType(ScaleType.CENTER_CROP);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ChatCellImageView);

        roundRectDegree = attributes.getDimensionPixelSize(0, 0);
        minWidth = attributes.getDimensionPixelSize(1, DensityUtils.dip2px(context, 10));
        maxHeight = attributes.getDimensionPixelSize(2, DensityUtils.dip2px(context, 720));
        minHeight = attributes.getDimensionPixelSize(3, DensityUtils.dip2px(context, 10));
        maxWidth = attributes.getDimensionPixelSize(4, DensityUtils.dip2px(context, 720));
        setMaxHeight(maxHeight);
        setMaxWidth(maxWidth);
        setMinimumHeight(minHeight);
        setMinimumWidth(minWidth);

        // Recycle only after every read above.
        attributes.recycle();

        // Set before the pending update is flushed, so the deferred updateShader really runs
        // instead of deferring again.
        attrsApplied = true;
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
        overlayPaint.setColor(Color.argb(127, 0, 0, 0));
    }

    public int getImageMaxWidth(){
        return maxWidth;
    }

    public int getImageMaxHeight() {
        return maxHeight;
    }

    public int getImageMiniWidth() {
        return minWidth;
    }

    public void setRoundRectDegree(float degree) {
        this.roundRectDegree = degree;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //默认宽高
        int width = DensityUtils.dip2px(getContext(), defaultWidth);
        int height = DensityUtils.dip2px(getContext(), defaultHeight);
        if (bitmap != null && getDrawable() != null) {
            int intrinsicWidth = getDrawable().getIntrinsicWidth();          //获取图片的原始宽度
            int intrinsicHeight = getDrawable().getIntrinsicHeight();        //获取图片原始高度
            // Non-positive sizes, such as a color drawable's, return here and keep the size
            // super.onMeasure chose.
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
                return;
            }

            //原始宽高都在最小与最大宽高之间时，则用图片的原始宽高
            if (intrinsicWidth >= minWidth && intrinsicWidth <= maxWidth
                    && intrinsicHeight >= minHeight && intrinsicHeight <= maxHeight) {
                width = intrinsicWidth;
                height = intrinsicHeight;
            } else {
                // Both sides are under the minimum, so the side with the smaller ratio is pinned
                // to its minimum and the other ends up at or above its own. E.g. min 30×30 and
                // image 15×20: ratios 0.5 and 0.667, so width 30 and height 20/0.5 = 40.
                if (intrinsicWidth < minWidth && intrinsicHeight < minHeight) {  //宽，高均小于最小宽高时，按倍数增大
                    float xExpandMulti = intrinsicWidth / (float) minWidth;
                    float yExpandMulti = intrinsicHeight / (float) minHeight;

                    if (xExpandMulti < yExpandMulti) {
                        width = minWidth;
                        height = (int) (intrinsicHeight / xExpandMulti);
                    } else {
                        width = (int) (intrinsicWidth / yExpandMulti);
                        height = minHeight;
                    }
                } else if (intrinsicWidth < minWidth) {
                    width = minWidth;
                    float xExpandMulti = intrinsicWidth / (float) minWidth;
                    height = (int) (intrinsicHeight / xExpandMulti);
                } else if (intrinsicHeight < minHeight) {
                    height = minHeight;
                    float yExpandMulti = intrinsicHeight / (float) minHeight;
                    width = (int) (intrinsicWidth / yExpandMulti);
                } else if (intrinsicWidth > maxWidth && intrinsicHeight > maxHeight) {
                    float xExpandMulti = intrinsicWidth / (float) maxWidth;
                    float yExpandMulti = intrinsicHeight / (float) maxHeight;
                    if (xExpandMulti < yExpandMulti) {
                        height = maxHeight;
                        width = (int) (intrinsicWidth / yExpandMulti);
                    } else {
                        width = maxWidth;
                        height = (int) (intrinsicHeight / xExpandMulti);
                    }

                } else if (intrinsicWidth > maxWidth) {
                    width = maxWidth;
                    float xExpandMulti = intrinsicWidth / (float) maxWidth;
                    height = (int) (intrinsicHeight / xExpandMulti);
                } else if (intrinsicHeight > maxHeight) {
                    height = maxHeight;
                    float yExpandMulti = intrinsicHeight / (float) maxHeight;
                    width = (int) (intrinsicWidth / yExpandMulti);
                }
                setScaleType(ScaleType.CENTER_CROP);
            }
            // With a nonzero size this only resizes an existing cover and reapplies the stored
            // progress; it never creates or clears the cover.
            drawCoverByProgress(coverProgress, width, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        this.bitmap = null;
        if (resId != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                placeholderDrawable = getResources().getDrawable(resId, null);
            } else {
                placeholderDrawable = getResources().getDrawable(resId);
            }
        }
        requestLayout();
        invalidate();
    }


    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // The loaded drawable must become a bitmap, because the rounded drawing works only through
        // a bitmap shader.
        this.bitmap = toBitmap(getDrawable());
        updateShader();
    }

    /**
     * Returns a BitmapDrawable's own bitmap. Other drawables are drawn into a new ARGB_8888 bitmap
     * at their intrinsic size, or at 1×1 for a ColorDrawable, which has no intrinsic size. Returns
     * null for a null drawable or when allocation runs out of memory.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap result = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                result = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap created;
                    if (drawable instanceof ColorDrawable) {
                        created = Bitmap.createBitmap(1, 1, bitmapConfig);
                    } else {
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(), bitmapConfig);
                    }
                    Canvas canvas = new Canvas(created);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    result = created;
                } catch (OutOfMemoryError e) {
                }
            }
        }
        return result;
    }

    public void drawCoverByProgress(final float progress){
        drawCoverByProgress(progress, 0, 0);
    }

    /**
     * Progress below 1 shows the cover, and 1 or more removes it. With a zero size (the
     * one-argument form), it stores the progress and creates the cover on first use, sized to the
     * current measurement. From onMeasure, with a size, it only resizes an existing cover.
     */
    public void drawCoverByProgress(float progress, int width, int height){
        if (progress < 1){
            if (width == 0 || height == 0){
                coverProgress = progress;
                if (coverDrawable == null){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        coverDrawable = (ClipDrawable) getResources().getDrawable(R.drawable.m4399_xml_clip_chat_image_cover_bg, null);
                    } else {
                        coverDrawable = (ClipDrawable) getResources().getDrawable(R.drawable.m4399_xml_clip_chat_image_cover_bg);
                    }
                    coverDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                }
            }else{
                if (coverDrawable != null){
                    coverDrawable.setBounds(0, 0,  width, height);
                }
            }
            if (coverDrawable != null){
                // ClipDrawable levels run from 0 to 10000, so the visible part shrinks as progress
                // grows: progress 0.3 gives level 7000, showing 70% of the cover.
                coverDrawable.setLevel((int) ((1 - progress) * 10000));
                invalidate();
            }
            return;
        }
        // Only the zero-size call clears the cover; onMeasure passing a size with progress 1
        // leaves it in place.
        if (width == 0 || height == 0){
            coverDrawable = null;
            invalidate();
        }
    }

    /**
     * getWidth and getHeight are 0 before layout, so onSizeChanged calls this again once the size
     * is known.
     */
    private void updateShader() {
        if (!attrsApplied) {
            pendingUpdate = true;
        } else {
            if (bitmap == null) {
                return;
            }
            //绘制图片的大小
            Rect getDrawingRect = new Rect();
            getDrawingRect(getDrawingRect);
            imageRect.top = getPaddingTop();
            imageRect.right = getDrawingRect.right - getPaddingRight();
            imageRect.bottom = getDrawingRect.bottom - getPaddingBottom();
            imageRect.left = getPaddingLeft();

            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            imagePaint.setAntiAlias(true);
            imagePaint.setShader(shader);

            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);

            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            RectF dst = new RectF();
            RectF src = new RectF();

            src.set(0, 0, getWidth(), getHeight());
            dst.set(0, 0, src.width(), src.height());

            shaderMatrix.set(null);
            float scale;

            // && binds tighter than ||. The height scale is used when the bitmap is relatively
            // narrower than the view and the width isn't at its minimum, or whenever the height
            // sits at a positive minimum. E.g. view 300×150 and bitmap 600×400: 600·150 = 90000 <
            // 300·400 = 120000, so scale = 150/400 = 0.375 and the bitmap draws 225×150 from the
            // top-left; CLAMP repeats its edge pixels beyond that.
            if (bitmapWidth * dst.height() < dst.width() * bitmapHeight && getMeasuredWidth() != minWidth || (minHeight > 0 && getMeasuredHeight() == minHeight)) {
                scale = dst.height() / (float) bitmapHeight;
            } else {
                scale = dst.width() / (float) bitmapWidth;
            }
            shaderMatrix.setScale(scale, scale);
            shader.setLocalMatrix(shaderMatrix);
            // Asks for a new measure so onMeasure sizes the view to the new image.
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (placeholderDrawable != null && bitmap == null) {
            placeholderDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getRight() - getLeft() - getPaddingRight(),
                    getBottom() - getTop() - getPaddingBottom());
            placeholderDrawable.draw(canvas);
        } else {
            canvas.drawRoundRect(imageRect, roundRectDegree, roundRectDegree, imagePaint);
            // The press overlay is skipped while a progress cover is shown.
            if (highlightEnabled && pressed && coverDrawable == null){
                int countBefore = canvas.getSaveCount();
                canvas.drawRoundRect(imageRect, roundRectDegree, roundRectDegree, overlayPaint);
                canvas.restoreToCount(countBefore);
            }
            if (coverDrawable != null) {
                int countBefore = canvas.getSaveCount();
                coverDrawable.draw(canvas);
                canvas.restoreToCount(countBefore);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (!highlightEnabled){
            return;
        }
        boolean pressed = false;
        for (int state : getDrawableState()) {
            if (state == android.R.attr.state_focused || state == android.R.attr.state_pressed || state == android.R.attr.state_selected) {
                pressed = true;
                break;
            }
        }
        this.pressed = pressed;

        invalidate();
    }

    /**
     * Values are in dp; onMeasure converts them and uses them only when no bitmap is set.
     */
    public void setDefaultDrawableSize(float width, float height) {
        defaultWidth = width;
        defaultHeight = height;
    }
}
