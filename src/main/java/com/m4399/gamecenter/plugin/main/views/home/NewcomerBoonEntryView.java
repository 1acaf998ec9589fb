/*
 * Shows a newcomer-benefit navigation entry with a remaining-time label, and slides the whole view
 * in or out from the right. Once less than three days remain, startCountDown refreshes the label
 * every minute. Each tick works out the time left from the guide duration and first-show time in
 * Config, both treated as seconds, and posts it on RxBus. When time runs out, the tick hides the
 * button and label, stops the handler and sends the manager's navigation-bubble broadcast. Ticks
 * continue until clearCountDown or expiry removes them.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.support.utils.TextViewUtils;

public class NewcomerBoonEntryView extends RelativeLayout {
    private View naviBtn;
    private View naviRemainTime;
    private Handler countDownHandler;
    private Runnable countDownRunnable;
    private ScaleAnimation scaleAnimation;
    private boolean naviBtnVisible;

    public NewcomerBoonEntryView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_newcomer_entry, this);
        naviBtn = findViewById(R.id.naviBtn);
        naviRemainTime = findViewById(R.id.naviRemainTime);
        initScaleAnimation();
    }

    /**
     * remainTime is in seconds, and the label shows the largest unit that is nonzero: 90000 gives
     * 1 day, 7200 gives 2 hours, 59 gives 0 minutes. Integer division truncates toward zero, so
     * -30 still shows 0 minutes, while -60 or less leaves the label unchanged.
     */
    public void updateTime(long remainTime) {
        TextView textView = (TextView) findViewById(R.id.naviRemainTime);
        if (getDays(remainTime) > 0) {
            TextViewUtils.setViewHtmlText(textView, getContext().getString(R.string.newcomer_boon_remain_time, getDays(remainTime), "天"));
        } else if (getHours(remainTime) > 0) {
            TextViewUtils.setViewHtmlText(textView, getContext().getString(R.string.newcomer_boon_remain_time, getHours(remainTime), "小时"));
        } else if (getMinutes(remainTime) >= 0) {
            TextViewUtils.setViewHtmlText(textView, getContext().getString(R.string.newcomer_boon_remain_time, getMinutes(remainTime), "分钟"));
        }
    }

    public void startCountDown(final long remainTime) {
        // This does nothing if a countdown is already running, or if 3 or more whole days remain
        // (259200 s or more). The first tick comes after 60 s, so until then the label keeps
        // whatever updateTime last wrote.
        if (countDownHandler == null && getDays(remainTime) <= 2) {
            // Both values are read once here, so later Config changes are not seen by this
            // countdown.
            final long totalDuration = (long) Config.getValue(PrefKey.NEW_USER_GUIDE_DURATION);
            final long firstShowTime = (long) Config.getValue(PrefKey.DATE_FRESH_GUIDE_FIRST_SHOW);
            countDownHandler = new Handler();
            countDownHandler.postDelayed(countDownRunnable = new Runnable() {
                @Override
                public void run() {
                    long currTime = System.currentTimeMillis() / 1000;
                    // This is the seconds left since first show. For example, with a duration of
                    // 259200 and a first show at 1000, a clock of 260200 gives 0, which takes the
                    // dismiss branch.
                    long leftTime = totalDuration - (currTime - firstShowTime);
                    if (leftTime > 0) {
                        updateTime(leftTime);
                        countDownHandler.postDelayed(this, 60 * 1000);
                    } else {
                        dismiss();
                        finishCountDown();
                    }
                    // The post happens on every tick, including the final one, where leftTime is
                    // zero or negative.
                    RxBus.get().post("tag.newcomer.time.limit", leftTime);
                }
            }, 60 * 1000);
        }
    }

    /**
     * Nulling the handler lets a later startCountDown begin a new countdown.
     */
    public void clearCountDown() {
        if (countDownHandler != null) {
            countDownHandler.removeCallbacks(countDownRunnable);
            countDownHandler = null;
        }
    }

    public void show() {
        naviBtn.setVisibility(VISIBLE);
        naviRemainTime.setVisibility(VISIBLE);
    }

    public void dismiss() {
        naviBtn.setVisibility(GONE);
        naviRemainTime.setVisibility(GONE);
    }

    /**
     * Unlike clearCountDown, this also sends the navigation-bubble broadcast.
     */
    private void finishCountDown() {
        if (countDownHandler != null) {
            countDownHandler.removeCallbacks(countDownRunnable);
            countDownHandler = null;
        }
        NewcomerBoonManager.getInstance().sendNavigationBubbleShowBrocast(true);
    }

    /**
     * Truncating division: 172799 s gives 1 day.
     */
    public static long getDays(long remainTime) {
        return remainTime / (60 * 60 * 24);
    }

    public static long getMinutes(long remainTime) {
        return remainTime / 60;
    }

    public static long getHours(long remainTime) {
        return remainTime / (60 * 60);
    }

    /**
     * 点击动画
     */
    public void clickAnimation() {
        startAnimation(scaleAnimation);
    }

    /**
     * scale动画
     */
    private void initScaleAnimation() {
        if (scaleAnimation == null) {
            // Shrinks the view to 90% around its centre over 200 ms. Without fill-after, it
            // returns to full size when the animation ends.
            scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setFillAfter(false);
        }
    }

    /**
     * 显示导航图标(从屏幕右侧加入)
     */
    public void showNaviBtnViewWithAnim() {
        // naviBtnVisible holds the latest show or hide request. Each animation's end callback sets
        // visibility from it, so a request made during an animation decides the final state.
        synchronized (this) {
            naviBtnVisible = true;
        }
        // The slide-in runs only from GONE and the hide only from VISIBLE, so an INVISIBLE view is
        // animated by neither method.
        if (getVisibility() == View.GONE) {
            Animation slide_up_in = AnimationUtils.loadAnimation(this.getContext(), R.anim.m4399_anim_newcomer_view_in_from_right_half_alpha);

            slide_up_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    synchronized (this) {
                        setVisibility(naviBtnVisible ? VISIBLE : View.GONE);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(slide_up_in);
        }
    }

    /**
     * 隐藏导航图标(向屏幕右侧退出)
     */
    public void hiddenNaviBtnViewWithAnim() {
        synchronized (this) {
            naviBtnVisible = false;
        }
        if (getVisibility() == View.VISIBLE) {
            Animation slide_up_out = AnimationUtils.loadAnimation(this.getContext(), R.anim.m4399_anim_newcomer_view_out_to_right_half_alpha);

            slide_up_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    synchronized (this) {
                        setVisibility(naviBtnVisible ? VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(slide_up_out);
        }
    }
}
