/*
 * Hosts GiftGatherFragment in a container layout and passes it the intent extras. finish is routed
 * through the fragment's dismiss animation, and the activity closes without a transition once that
 * animation ends.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;
import android.view.animation.Animation;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * <p>礼包集合界面
 */

public class GiftGatherActivity extends BaseActivity {


    private GiftGatherFragment fragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        fragment=new GiftGatherFragment();
        startFragment(fragment,getIntent().getExtras());
    }

    @Override
    public void finish() {
        if(fragment!=null) {
            fragment.startDismissAnim(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs after the panel has slid out, so the activity closes without adding a
                    // second transition.
                    finishWithoutTransition();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }
}
