/*
 * Circular image view whose background is a colored oval ShapeDrawable with a drop shadow. On
 * Lollipop and later, the shadow comes from view elevation. On older versions, the oval is an
 * OvalShadow that draws a radial-gradient ring behind the circle, and the paint gets a shadow
 * layer under a software layer. On those versions, padding and onMeasure also enlarge the view by
 * shadowRadius on every side to fit the shadow. The view forwards its own animation start and end
 * callbacks to an optional AnimationListener, and setBackgroundColor recolors the oval instead of
 * replacing the background.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.Animation;

/**
 * 圆形的imageview，在不支持elevation的旧版本上手动绘制阴影
 */
public class MyCircleImageView extends AppCompatImageView {
    /** 阴影的颜色 **/
    private static final int KEY_SHADOW_COLOR = 0x1E000000;
    /** 阴影渐变的起始颜色 **/
    private static final int FILL_SHADOW_COLOR = 0x3D000000;
    /**
     * 阴影半径
     */
    private int shadowRadius;    //阴影的半径
    /**
     * 动画监听
     */
    private Animation.AnimationListener animationListener;
    /**
     * 添加一张圆形的图片
     */
    public MyCircleImageView(Context context, int color, final float radius) {
        super(context);
        ShapeDrawable circle;
        //用屏幕的密度来计算其他尺寸(阴影位移, 半径等等).
        final float density =getContext().getResources().getDisplayMetrics().density;
        // All sizes scale by screen density. With density 2 and radius 20, diameter is 80 px,
        // shadowYOffset is 3 px (3.5 truncated) and shadowRadius is 7 px.
        final int diameter = (int)(radius *density *2);     //直径
        final int shadowYOffset = (int)(density *1.75F);    //Y轴阴影位移
        final int shadowXOffset = (int)(density *0.0F);     //X轴阴影位置
        shadowRadius = (int)(density *3.5F);                //阴影半径
        if(supportsElevation()){
            //对于任何支持提高的版本，使用它的提高变量和绘制一个规则的圆形.
            circle = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        }else{
            //否则手动绘制一个阴影圈和对它的绘圈.
            final OvalShape oval =new OvalShadow(shadowRadius, diameter);
            circle = new ShapeDrawable(oval);
            //自己创建一个阴影
            ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowXOffset,shadowYOffset, KEY_SHADOW_COLOR);
            // Padding equal to shadowRadius keeps the image inside the circle while the shadow
            // draws in the border around it. With the numbers above, that is 7 px per side.
            final int padding =shadowRadius;
            //设置内边距，给阴影腾出一些空间
            setPadding(padding, padding, padding, padding);
        }

        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    /**
     * 判断版本是否支持elevation
     */
    private boolean supportsElevation(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 设置测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!supportsElevation()) {
            // Adds the shadow on both sides of each axis. With shadowRadius 7, a measured 80 by 80
            // becomes 94 by 94.
            setMeasuredDimension(getMeasuredWidth() + shadowRadius *2, getMeasuredHeight() + shadowRadius *2);
        }
    }

    /**
     * 设置动画的监听
     */
    public void setAnimationListener(Animation.AnimationListener listener){
        animationListener = listener;
    }

    /**
     * 动画开始时
     */
    @Override
    public void onAnimationStart(){
        super.onAnimationStart();
        if(animationListener != null){
            // Passes the animation currently attached to this view to the listener. onAnimationEnd
            // does the same at the end.
            animationListener.onAnimationStart(getAnimation());
        }
    }

    /**
     * 动画结束时
     */
    @Override
    public void onAnimationEnd(){
        super.onAnimationEnd();
        if(animationListener != null){
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    /**
     * 设置背景颜色（资源文件）
     * @param resId     资源文件id
     */
    public void setBackgroundColorRes(int resId){
        setBackgroundColor(getContext().getResources().getColor(resId));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only a ShapeDrawable background, as set in the constructor, is recolored. With any other
        // background the call changes nothing.
        if(getBackground() instanceof ShapeDrawable){
            final ShapeDrawable shapeDrawable =(ShapeDrawable) getBackground();
            shapeDrawable.getPaint().setColor(color);
        }
    }

    /**
     * 在老的设备上面模仿层次 画一个阴影
     */
    private class OvalShadow extends OvalShape{
        private RadialGradient gradient;
        private Paint shadowPaint;
        private int diameter;

        public OvalShadow(int shadowRadius, int circleDiameter){
            super();
            shadowPaint = new Paint();
            MyCircleImageView.this.shadowRadius = shadowRadius;
            diameter =circleDiameter;
            gradient = new RadialGradient(diameter/2, diameter/2, MyCircleImageView.this.shadowRadius,
                    new int[] {
                            FILL_SHADOW_COLOR, 0
                    }, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint){
            final int viewWidth =MyCircleImageView.this.getWidth();
            final int viewHeight =MyCircleImageView.this.getHeight();
            // The gradient circle is larger than the filled circle by shadowRadius, so it shows as
            // a ring around it, and both are centered on the view. With diameter 80 and
            // shadowRadius 7, the radii are 47 and 40.
            canvas.drawCircle(viewWidth/2, viewHeight/2, (diameter/2 + shadowRadius), shadowPaint);
            canvas.drawCircle(viewWidth/2, viewHeight/2, (diameter/2), paint);
        }
    }
}
