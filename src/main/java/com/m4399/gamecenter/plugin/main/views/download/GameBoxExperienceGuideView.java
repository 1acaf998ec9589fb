/*
 * Shows an animated guide button that, when tapped, logs an event, opens the main home screen with
 * a recommendation jump type and closes the current activity.
 */
package com.m4399.gamecenter.plugin.main.views.download;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseActivity;

/**
 * 展示游戏盒体验更多游戏的动画
 */
public class GameBoxExperienceGuideView extends LinearLayout {
    public GameBoxExperienceGuideView(Context context) {
        super(context);
        initView();
    }

    public GameBoxExperienceGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // The layout is inflated straight into this LinearLayout, and the button animation starts
        // as soon as the view is built.
        TextView guideBtn = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_game_experience_guide,this).findViewById(R.id.game_box_experience_guide_btn);
        Animation guideBtnAnim = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_anim_experience_guide);
        guideBtn.startAnimation(guideBtnAnim);
        guideBtnAnim.start();
        guideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("download_experience");
                // The view's context has to be a BaseActivity, or this cast throws.
                BaseActivity activity = (BaseActivity)getContext();
                Bundle bundle = new Bundle();
                // The bundle carries the jump type "indexRecommend" for openMainHome; the current
                // activity is then finished without a transition animation.
                bundle.putString("intent.extra.notification.jump.type", "indexRecommend");
                RouteManager.getInstance().openMainHome(activity, bundle);
                activity.finishWithoutTransition();
            }
        });
    }
}
