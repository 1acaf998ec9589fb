/*
 * Custom round record button drawn as a translucent outer disc, a white inner disc, a green
 * progress arc starting at the top, and two short white marker lines. onTouchEvent turns a press
 * into a click if it is released within 200 ms, or into a hold (a delayed handler message after
 * 200 ms) followed by a lift, and reports each to RecordGestureListener. closeButton and
 * openButtonAnim animate the outer diameter between the normal and recording sizes, and
 * setProgress or fixProgress turn progress over setMax into the arc's sweep angle. Geometry is
 * fixed on the first measure, so drawing and animation rely on onMeasure having run.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;

/**
 * 视频录制中间自定义按钮控件
 *
 */
public class VideoRecordButton extends View {
    private int backgroundColor;
    private int normalSize;
    /**
     * -1 marks that the first measure has not run yet; onMeasure sets this once and never
     * recomputes it, so later size changes keep the first width.
     */
    private int viewSize = -1;
    private int animDuration = 200;

    private int progressColor;
    private int progressArcWidth;
    private RectF progressRect;
    private Paint progressPaint;
    /**
     * Arc length in degrees, derived as progress / max * 370.
     */
    private float sweepAngle;

    private int limitLineWidth;
    private Paint limitLinePaint;
    private float lineStartX;
    private float lineStartY;
    private float lineEndX;
    private float lineEndY;

    private Paint circlePaint;
    private int recordingSize;
    /**
     * 内圆半径
     */
    private float innerRadius;
    /**
     * 外圆半径
     */
    private float outerRadius;
    private boolean holdTriggered = true;
    private long pressStartTime;

    private float currentProgress = 0;
    private int maxProgress;
    private float tempProgress = 0;

    private RecordGestureListener gestureListener;

    /**
     * Fires 200 ms after a press unless a quick release removes the message, and reports a hold.
     */
    private Handler holdHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (gestureListener != null) {
                gestureListener.onHoldRecordButton();
                holdTriggered = true;
            }
        }
    };

    /**
     * 3. 构造方法
     */
    public VideoRecordButton(Context context) {
        super(context);
        initPaints();
    }


    public VideoRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public VideoRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        progressArcWidth = (int) getResources().getDimension(R.dimen.video_record_progress_arc_width);
        limitLineWidth = (int) getResources().getDimension(R.dimen.limit_line_width);

        normalSize = (int) getResources().getDimension(R.dimen.video_record_button_normal);
        recordingSize = (int) getResources().getDimension(R.dimen.video_record_button_recording);
        backgroundColor = getResources().getColor(R.color.hui_fafafa);
        progressColor = getResources().getColor(R.color.lv_54ba3d);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressArcWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        limitLinePaint = new Paint();
        limitLinePaint.setAntiAlias(true);
        limitLinePaint.setColor(Color.WHITE);
        limitLinePaint.setAlpha(128);
        limitLinePaint.setStrokeWidth(limitLineWidth);
        limitLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Raised from onTouchEvent: click for a press released within 200 ms, hold once 200 ms have
     * passed while pressed, and lift when a longer press ends.
     */
    public interface RecordGestureListener {
        /**
         * 点击录制按钮
         */
        void onClickRecordButton();

        /**
         * 按住录制按钮
         */
        void onHoldRecordButton();

        /**
         * 松开录制按钮
         */
        void onLiftRecordButton();


    }

    /**
     * 设置手势监听接口
     */
    public void setOnGestureListener(RecordGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * 4. 触摸改变UI
     *
     * @param event
     *         触摸的事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 按下不足 200ms 视为点击
                if (System.currentTimeMillis() - pressStartTime < 200L) {
                    if (gestureListener != null) {
                        gestureListener.onClickRecordButton();

                        if (holdHandler.hasMessages(0)) {
                            holdHandler.removeMessages(0);
                        }
                    }

                } else {
                    if (gestureListener != null) {
                        gestureListener.onLiftRecordButton();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The hold message and the click check use the same 200 ms threshold, so a press
                // becomes either a click or a hold followed by a lift.
                holdHandler.sendEmptyMessageDelayed(0, 200L);
                pressStartTime = System.currentTimeMillis();
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the later UP and CANCEL events of
        // the gesture coming to this view.
        return true;
    }

    /**
     * 5. 关闭Button
     */
    public void closeButton() {
        // Progress and arc are reset before the shrink animation, so the closed button shows no
        // arc.
        currentProgress = 0;
        sweepAngle = 0;
        invalidate();
        startAnim(recordingSize, normalSize);
    }

    /**
     * 开启btn动画
     */
    public void openButtonAnim() {
        startAnim(normalSize, recordingSize);
    }

    /**
     * 7.开始动画
     *
     * @param start
     *         开始大小
     * @param end
     *         结束大小
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void startAnim(float start, float end) {
        // Animates the outer diameter. Each frame halves it into outerRadius, keeps the inner disc
        // one arc width smaller, and moves the marker line to the new top edge. For example,
        // ending at 160 px with a 10 px arc gives outer 80 and inner 70, with the marker running
        // from viewSize / 2 - 80 down 10 px.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end).setDuration(animDuration);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (Float) animation.getAnimatedValue();
                outerRadius = val / 2.0f;
                innerRadius = outerRadius - progressArcWidth;

                lineStartX = viewSize / 2;
                lineStartY = viewSize / 2 - outerRadius;
                lineEndX = lineStartX;
                lineEndY = lineStartY + progressArcWidth;

                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void setMax(int max) {
        this.maxProgress = max;
    }

    public void setProgress(float progress) {
        float divide;
        // A value above the current progress is taken as is; any other value advances progress by
        // a fixed 10, so the arc never moves backward here. For example, with max 1000, current
        // 500 and progress 300, progress becomes 510 and the sweep is 0.51 * 370 = 188.7 degrees.
        // It relies on setMax having set a non-zero maximum.
        if (progress > currentProgress) {
            currentProgress = progress;
            divide = currentProgress / maxProgress;
        } else {
            currentProgress += 10;
            divide = currentProgress / maxProgress;
        }

        // At full progress the sweep is 370 degrees, ten past a full circle.
        sweepAngle = divide * 370;
        invalidate();
    }

    /**
     * Sets progress exactly, including values lower than the current one, unlike setProgress.
     */
    public void fixProgress(float progress) {
        currentProgress = progress;
        sweepAngle = currentProgress / maxProgress * 370;
        invalidate();
    }

    /**
     * 6. 获取Button的当前大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure sets the geometry. The progress rectangle is inset by half the
        // arc width so the centred stroke stays inside the view; for example, a 200 px view with a
        // 10 px arc gives a rectangle from 5 to 195.
        if (viewSize == -1) {
            viewSize = getMeasuredWidth();

            outerRadius = normalSize / 2;
            innerRadius = outerRadius - progressArcWidth;

            progressRect = new RectF();
            progressRect.left = progressArcWidth / 2;
            progressRect.top = progressArcWidth / 2;
            progressRect.right = viewSize - progressArcWidth / 2;
            progressRect.bottom = viewSize - progressArcWidth / 2;

            lineStartX = viewSize / 2;
            lineStartY = viewSize / 2 - outerRadius;
            lineEndX = lineStartX;
            lineEndY = lineStartY + progressArcWidth;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        //---------外层大圆环draw--------------------
        circlePaint.setColor(backgroundColor);
        // Alpha is set after the colour, so the background colour is drawn at alpha 50 of 255
        // whatever its own alpha.
        circlePaint.setAlpha(50);

        // Radius表示半径，center是圆心
        canvas.drawCircle(viewSize / 2, viewSize / 2, outerRadius, circlePaint);
        //---------内层小圆draw--------------------
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAlpha(255);
        canvas.drawCircle(viewSize / 2, viewSize / 2, innerRadius, circlePaint);
        //---------绿色进度环draw------------------
        canvas.drawArc(progressRect, 270, sweepAngle, false, progressPaint);
        //---------绿色进度环两条白线draw----------
        canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, limitLinePaint);
        // The second marker is the first line rotated 75 degrees clockwise about the centre.
        canvas.rotate(75, viewSize / 2, viewSize / 2);
        canvas.drawLine(lineStartX, lineStartY, lineEndX, lineEndY, limitLinePaint);
    }

}
