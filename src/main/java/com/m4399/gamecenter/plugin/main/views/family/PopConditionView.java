/*
 * Shows a requirement line and a current-value line that start hidden and are revealed with
 * animation once a check result is known. startPopAnimation shows both lines and fades in the
 * current value. At the same time it runs a chained bounce on the requirement block, and the
 * chain's last step sets a pass or fail icon. The getters expose the two text views so their text
 * can be filled in.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

public class PopConditionView extends LinearLayout {
    private TextView needTv, haveTv;
    private ImageView needIcon;

    public PopConditionView(Context context) {
        super(context);
        initView(context);
    }

    public PopConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_family_pop_condition_view, this);
        needTv = (TextView) findViewById(R.id.tv_need_content);
        // INVISIBLE rather than GONE keeps their space in the layout, so revealing them later does
        // not shift other views.
        needTv.setVisibility(INVISIBLE);
        needIcon = (ImageView) findViewById(R.id.iv_need_content);
        needIcon.setVisibility(INVISIBLE);
        haveTv = (TextView) findViewById(R.id.tv_have_content);
        haveTv.setVisibility(INVISIBLE);
    }

    public TextView getNeedTv() {
        return needTv;
    }

    public TextView getHaveTv() {
        return haveTv;
    }

    public void startPopAnimation(boolean isPass) {
        needTv.setVisibility(VISIBLE);
        needIcon.setVisibility(VISIBLE);
        // Runs alongside the 500ms fade below; neither waits for the other.
        playStepAnimation(0, findViewById(R.id.rl_need_content), isPass);
        haveTv.setVisibility(VISIBLE);
        playAlphaAnimation(haveTv);
    }

    private void playAlphaAnimation(final View view) {
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    private void playStepAnimation(final int step, final View view, final boolean isPass) {
        Animation animation = null;
        // The pivot is the block's centre as measured at this moment. If the block has not been
        // laid out, both sizes are 0 and scaling pivots on its top-left corner.
        float width = view.getWidth();
        float height = view.getHeight();
        // Steps run as 0 (0.7 to 1.0, 100ms), 1 (1.0 to 0.9, 75ms) and 2 (0.9 to 1.0, 50ms). Each
        // step's end starts the next, about 225ms in total.
        switch (step) {
            case 0:
                animation = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, width / 2.0f, height / 2.0f);
                animation.setDuration(100);
                break;
            case 1:
                animation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, width / 2.0f, height / 2.0f);
                animation.setDuration(75);
                break;
            case 2:
                animation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, width / 2.0f, height / 2.0f);
                animation.setDuration(50);
            // Step 2 also reaches this branch because it has no break, so the icon is set as its
            // scale starts. Step 3 sets the icon again with no animation, which ends the chain.
            case 3:
                if (isPass) {
                    needIcon.setImageResource(R.mipmap.m4399_png_family_intro_check_pass);
                } else {
                    needIcon.setImageResource(R.mipmap.m4399_png_family_intro_check_fail);
                }
                break;
        }
        if (animation != null) {
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playStepAnimation(step + 1, view, isPass);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Stops the animations on the two text views only.
     */
    @Override
    public void clearAnimation(){
        haveTv.clearAnimation();
        needTv.clearAnimation();
    }
}
