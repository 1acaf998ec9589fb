/*
 * Shows a small floating tip window for about six seconds with a live countdown, and removes it
 * when the countdown completes, when the stream fails or when the user taps it. initView inflates
 * the layout and prepares the window parameters once, at construction. show() adds the view
 * through the application's WindowManager and starts a once-per-second RxJava interval. dismiss()
 * ends the subscription and removes the window. It also clears windowManager, so the view is
 * removed at most once.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.RomUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class AccessibilityTipView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept so dismiss() can stop the countdown early, for example when the tip is tapped before
     * the countdown runs out.
     */
    Subscription subscription;
    private TextView timeText;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public AccessibilityTipView(Context context) {
        super(context);
        initView();
    }

    public AccessibilityTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AccessibilityTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_view_accessibility_inst_tip_popup, this);
        timeText = (TextView) findViewById(R.id.remained_time);

        // The Meizu ROM check picks a different background here and a taller window below; the two
        // branches must change together to keep the image and window size matched.
        if ("meizu".equals(RomUtils.getRomType())) {
            setBackgroundResource(R.mipmap.m4399_png_accessibility_inst_meizhu_popup_bg);
        } else {
            setBackgroundResource(R.mipmap.m4399_png_accessibility_inst_popup_bg);
        }
        setOnClickListener(this);

        windowManager = (WindowManager) PluginApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // A toast-type window with toast enter and exit animations; it is added through the
        // application's WindowManager, not an activity's.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.windowAnimations = android.R.style.Animation_Toast;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.width = DensityUtils.dip2px(getContext(), 211);
        if ("meizu".equals(RomUtils.getRomType())) {
            layoutParams.height = DensityUtils.dip2px(getContext(), 119);
        } else {
            layoutParams.height = DensityUtils.dip2px(getContext(), 104);
        }
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.alpha = 1.0f;
        // With TOP|RIGHT gravity these margins are fractions of the screen: the tip is pushed down
        // by 78% of the height and in from the right edge by 4% of the width.
        layoutParams.verticalMargin = 0.78f;
        layoutParams.horizontalMargin = 0.04f;
        // Not focusable, so key input keeps going to the window underneath; the screen stays on
        // while the tip is visible.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public void show() {
        if (windowManager != null) {
            windowManager.addView(this, layoutParams);
        }
        // interval(0, 1s) emits 0 at once and then one value per second; take(7) stops after
        // values 0 to 6, and then the completion action runs dismiss().
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(7)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        updateTime(aLong);
                    }

                    public void updateTime(Long aLong) {
                        // Remaining seconds are 7 - 1 - tick: tick 0 shows 6 and tick 6 shows 0,
                        // after which the stream completes.
                        timeText.setText(Html.fromHtml(getContext().getString(R.string.str_time_remained, (7 - 1 - aLong))));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable e) {
                        dismiss();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        dismiss();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void dismiss() {
        // Skips unsubscribing when the subscription is already finished, for example when a tap
        // dismisses the tip before completion.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (windowManager != null) {
            windowManager.removeView(AccessibilityTipView.this);
            // Cleared so any later dismiss() call skips removeView for a view that is no longer
            // attached.
            windowManager = null;
        }
    }


}
