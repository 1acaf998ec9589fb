/*
 * A tappable bar that switches between a title and a close label, with a rotating arrow, to open
 * and close a goods filter. The owner's click listener receives every tap, calls startArrowAnim to
 * switch states and can read the current state with isShow. clearAnimation returns the arrow and
 * the state to closed.
 */
package com.m4399.gamecenter.plugin.main.viewholder.favorite;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

/**
 * 商品收藏筛选视图
 */

public class GoodsFavoriteFilterView extends LinearLayout implements View.OnClickListener {
    /**
     * True after startArrowAnim(true); false after startArrowAnim(false) or clearAnimation.
     */
    private boolean showing = false;
    private TextView titleView;
    private TextView closeView;
    private ImageView arrowView;
    private View.OnClickListener clickListener;
    private RotateAnimation showArrowAnim;
    private RotateAnimation hideArrowAnim;
    private AlphaAnimation closeFadeAnim;

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public GoodsFavoriteFilterView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.m4399_view_shop_favorite_filter, this);
        titleView = (TextView) findViewById(R.id.filter_title);
        arrowView = (ImageView) findViewById(R.id.filter_arrow);
        closeView = (TextView) findViewById(R.id.filter_close);
        initAnimations();
        setOnClickListener(this);
    }

    private void initAnimations() {
        // Turns the arrow half a turn about its centre, from 0 to 180 degrees. hideArrowAnim turns
        // it back, and fill-after keeps the end angle.
        showArrowAnim = new RotateAnimation(0f, 180f, RotateAnimation.RESTART, 0.5F, RotateAnimation
                .RESTART, 0.5F);
        showArrowAnim.setFillAfter(true);
        showArrowAnim.setDuration(150);
        showArrowAnim.setInterpolator(new LinearInterpolator());

        hideArrowAnim = new RotateAnimation(180f, 0f, RotateAnimation.RESTART, 0.5F, RotateAnimation
                .RESTART, 0.5F);
        hideArrowAnim.setFillAfter(true);
        hideArrowAnim.setDuration(150);
        hideArrowAnim.setInterpolator(new LinearInterpolator());

        closeFadeAnim = new AlphaAnimation(1f, 0f);
        // One repeat in reverse mode fades the label out and back in, 75 ms each way, 150 ms in
        // total.
        closeFadeAnim.setRepeatCount(1);
        closeFadeAnim.setRepeatMode(Animation.REVERSE);
        closeFadeAnim.setDuration(75);
        closeFadeAnim.setInterpolator(new LinearInterpolator());
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * 启动指示器动画.
     */
    public void startArrowAnim(boolean doFadeAni) {
        // Clicks are blocked for 250 ms, longer than the 150 ms arrow turn, so a second tap cannot
        // start the opposite animation midway.
        this.setClickable(false);
        this.showing = doFadeAni;
        if (doFadeAni) {
            titleView.setVisibility(GONE);
            closeView.setVisibility(VISIBLE);
            arrowView.startAnimation(showArrowAnim);
        } else {
            closeView.setVisibility(GONE);
            titleView.setVisibility(VISIBLE);
            arrowView.startAnimation(hideArrowAnim);
        }
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                GoodsFavoriteFilterView.this.setClickable(true);
            }
        }, 250);

    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Clearing the child animations drops the fill-after angle. resetArrow then sets the
        // rotation and state directly, so the arrow shows as closed.
        arrowView.clearAnimation();
        titleView.clearAnimation();
        resetArrow();
    }

    private void resetArrow() {
        arrowView.setRotation(0f);
        showing = false;
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Taps are passed on only when a listener is set; the view changes no state by itself.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
