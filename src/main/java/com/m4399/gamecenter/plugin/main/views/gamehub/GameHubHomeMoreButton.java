/*
 * Wraps an image button and a notice image, inflated from a layout, and plays two rotations on the
 * button. callSubscribeRoateAnim turns it half a turn and tells a listener when it is done.
 * callGuideRoateAnim waits 1.2 s on an Rx timer, then spins it twice with a guide image and at the
 * end restores either the themed arrow or the default one. Callers reach both child views through
 * the getters to set images and click handling.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.OnAnimExecutionListener;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.support.skin.ResourceManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * UI, 资讯社区-收藏按钮
 */

public class GameHubHomeMoreButton extends RelativeLayout {

    private ImageButton subscribeButton;
    private ImageView noticeView;

    public GameHubHomeMoreButton(Context context) {
        super(context);
        initView(context);
    }

    public GameHubHomeMoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameHubHomeMoreButton(Context context, AttributeSet attrs,int style){
        super(context, attrs, style);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.m4399_view_gamehub_home_top_button, this);
        subscribeButton = findViewById(R.id.ib_more);
        noticeView = findViewById(R.id.iv_notice);
        // Enlarges the button's touch area by 30 on every side beyond its drawn bounds.
        ViewUtils.expandViewTouchDelegate(subscribeButton, 30, 30, 30, 30);
    }

    public ImageButton getSubscribeButton() {
        return subscribeButton;
    }

    public ImageView getNoticeView() {
        return noticeView;
    }

    /**
     * Rotates from 0 to 180 degrees about the button's centre in 150 ms. The listener is called at
     * the end without a null check, so callers must pass a non-null listener.
     */
    public void callSubscribeRoateAnim(final OnAnimExecutionListener listener) {
        if (subscribeButton == null) {
            return;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(150);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onAnimCompleted();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Without fillAfter the button would snap back to 0 degrees when the animation ends.
        rotateAnimation.setFillAfter(true);
        subscribeButton.startAnimation(rotateAnimation);
    }

    public void callGuideRoateAnim() {
        // Emits once after 1200 ms and is observed on the main thread, because view animations
        // must be started there.
        Observable.timer(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        startGuideRotation(aLong);
                    }
                    private void startGuideRotation(Long aLong) {
                        if (subscribeButton == null) {
                            return;
                        }
                        // 720 degrees in 1200 ms is two full turns about the centre.
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotateAnimation.setDuration(1200);
                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // The guide image stays on the button only until onAnimationEnd
                                // swaps it back.
                                subscribeButton.setImageResource(R.mipmap.m4399_png_gamehub_home_subscribe_guide_mode);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // When the shop theme is on, the arrow is loaded by name from the
                                // skin resources; otherwise the app's default drawable is used.
                                if (ShopThemeManager.getInstance().isNeedTurnOn()) {
                                    ResourceManager resourceManager = ShopThemeManager.getResourceManager();
                                    subscribeButton.setImageDrawable(resourceManager.getDrawableByName("skin_gamehub_tab_arrow_down"));
                                }else {
                                    subscribeButton.setImageResource(R.drawable.gameHubIndicatorTopMore);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // Two full turns end where they began, so keeping the end pose leaves the
                        // button upright.
                        rotateAnimation.setFillAfter(true);
                        subscribeButton.startAnimation(rotateAnimation);
                    }
                });
    }
}
