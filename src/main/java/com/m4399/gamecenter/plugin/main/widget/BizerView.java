package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;

/**
 * Bulge drawn from the right edge as a quadratic Bezier curve. changeView sets how far the curve's
 * middle reaches to the left.
 */
public class BizerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float offset;

    public BizerView(Context context) {
        this(context, null);
    }

    public BizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.hui_f1f1f1));
    }

    public void changeView(float offset) {
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(width, 0);
        // The control point sits twice as far in, so the curve's middle reaches offset.
        path.quadTo(width - 2 * offset, height / 2f, width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
