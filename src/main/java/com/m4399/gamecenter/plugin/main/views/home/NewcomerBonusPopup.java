/*
 * Shows a full-screen newcomer bonus overlay through the show queue rather than directly. show
 * enqueues one ShowQueueTask. execShow, the ShowQueueItem hook, displays the window centred on
 * parentView and plays the entry animations; dismiss clears the task so show can enqueue again.
 * Tapping the dimmed background or the close button only closes the overlay. Tapping the content
 * plays a short scale pulse whose listener records the click, calls RouteManager.openNewcomer and
 * then closes. Every close goes through dismiss, which also writes false to the guide preference.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

import com.m4399.dialog.Priority2;
import com.m4399.dialog.ShowQueueExecutor;
import com.m4399.dialog.ShowQueueItem;
import com.m4399.dialog.ShowQueueTask;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

public class NewcomerBonusPopup extends PopupWindow implements View.OnClickListener, ShowQueueItem {
    private View contentView;
    private View bgView;
    private AlphaAnimation fadeInAnim, fadeOutAnim;
    private ScaleAnimation scaleAnim;
    private AnimationSet animationSet;
    /**
     * Non-null while a show request is queued or the window is up; it keeps show from enqueueing a
     * second time.
     */
    private ShowQueueTask showTask;
    private View parentView;
    private Context context;

    public NewcomerBonusPopup(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing true makes the three child animations share the set's interpolator. The 10 ms
        // alpha makes the content visible almost at once as the translate begins, and the scale
        // waits 300 ms before it starts.
        animationSet = new AnimationSet(true);
        Animation translate = AnimationUtils.loadAnimation(context, R.anim.m4399_anim_newcomer_window_in);
        Animation scale = AnimationUtils.loadAnimation(context, R.anim.m4399_anim_newcomer_window_down);
        scale.setStartOffset(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(10);
        animationSet.addAnimation(translate);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scale);

        fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnim.setDuration(300);
        fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnim.setDuration(300);

        // Grows the content to 1.1 times its size around its centre over 200 ms; with fillAfter
        // false it returns to normal size afterwards.
        scaleAnim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(200);
        scaleAnim.setFillAfter(false);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            // Recording the click and routing happen when the pulse starts, and dismiss runs when
            // it ends, so the newcomer page is opened before the overlay goes away.
            @Override
            public void onAnimationStart(Animation animation) {
                Config.setValue(PrefKey.HOMEPAGE_NEWCOMER_BOON_BTN_CLICK, true);
                RouteManager.getInstance().openNewcomer(context);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                NewcomerBonusPopup.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        View root = View.inflate(context, R.layout.m4399_view_popupwindow_newcomer, null);
        contentView = root.findViewById(R.id.rl_content);
        bgView = root.findViewById(R.id.iv_bg);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(root);
        setBackgroundDrawable(new BitmapDrawable());

        //点击蒙层或关闭按钮关闭，点击内容领取
        bgView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        root.findViewById(R.id.btn_close).setOnClickListener(this);
    }

    /**
     * Must be called before the queue shows the popup, because execShow refuses to show without a
     * parent view.
     */
    public void setParentView(View view) {
        this.parentView = view;
    }

    /**
     * synchronized so that two concurrent calls cannot both see a null task and enqueue twice.
     */
    public synchronized void show() {
        if (showTask == null) {
            showTask = new ShowQueueTask(this);
            ShowQueueExecutor.getInstance().execute(showTask);
        }
    }

    @Override
    public void dismiss() {
        // Clearing the task lets a later show enqueue again. The views are hidden here, and
        // execShow makes them visible again together with their animations.
        showTask = null;
        bgView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        super.dismiss();
        Config.setValue(PrefKey.IS_SHOW_FRESH_GUIDE_PAN, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bg:
                // Both close paths log the same event and differ only in the label.
                UMengEventUtils.onEvent("app_freshman_bonus_floating_close", "蒙层点击");
                dismiss();
                break;
            case R.id.rl_content:
                UMengEventUtils.onEvent("app_freshman_bonus_floating_recive");
                contentView.startAnimation(scaleAnim);
                break;
            case R.id.btn_close:
                UMengEventUtils.onEvent("app_freshman_bonus_floating_close", "关闭按钮");
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public Priority2 getPriority() {
        return Priority2.Low;
    }

    /**
     * Returns false and shows nothing when there is no parent view, no context, or the context's
     * activity is destroyed. Otherwise it shows the window centred, starts the slide-and-scale on
     * the content and the fade on the background, and returns true.
     */
    @Override
    public boolean execShow() {
        if (parentView == null||context==null || ActivityStateUtils.isDestroy(context)) {
            return false;
        }
        super.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        contentView.startAnimation(animationSet);
        bgView.startAnimation(fadeInAnim);
        contentView.setVisibility(View.VISIBLE);
        bgView.setVisibility(View.VISIBLE);
        return true;
    }
}
