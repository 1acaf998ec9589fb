/*
 * Dialog that shows up to three gift codes, each with a count, and copies a code to the clipboard
 * when its slot is tapped. display fills the slots from a list and shows the dialog on first use,
 * telling the DialogStatusListener it became visible; dismiss reports it hidden. The refresh row
 * calls OnRefreshListener. startLoading swaps each slot to a looping loading animation and
 * disables the slots. stopLoading then starts a three-second countdown on the refresh row and
 * reveals the codes one after another. loadStartTime links the two calls so the loading animation
 * stays up for at least 500 ms, and refreshSubscription holds the running countdown so a new one
 * can cancel the old.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.models.gift.GiftNumFilterModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.support.utils.ClipboardUitls;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 礼包号码筛选对话框
 */
public class GiftNumFilterDialog extends MessageDialog {
    /** 三个号码展示位置的父view */
    private View numOneLayout, numTwoLayout, numThreeLayout;
    /**
     * Code text per slot; hidden while loading and revealed in order by initViews.
     */
    private TextView numOneText, numTwoText, numThreeText;
    /**
     * Per-slot icons that carry a frame animation as background while loading.
     */
    private ImageView numOneIcon, numTwoIcon, numThreeIcon;
    /**
     * Per-slot count text, filled by display through a format string resource.
     */
    private TextView countOneText, countTwoText, countThreeText;
    /** 刷新按钮 */
    private TextView refreshText;
    /**
     * Spins during loading and also swaps between the normal and pressed images in
     * updateRefreshButton.
     */
    private ImageView refreshIcon;
    /**
     * Clickable container of the refresh row; onClick matches its id to fire the refresh listener.
     */
    private View refreshRoot;

    /** 是否显示两个按钮 */
    private boolean twoButtons;

    /**
     * Called only from onClick; when null, refresh taps do nothing and send no analytics event.
     */
    private OnRefreshListener refreshListener;
    /**
     * Told true just before display shows the dialog and false after each dismiss.
     */
    private DialogStatusListener dialogStatusListener;

    /**
     * Codes from the latest display call, read by onClick for copying; a slot hidden by a shorter
     * list keeps its old value but cannot be tapped.
     */
    private String numOneValue, numTwoValue, numThreeValue;

    /**
     * Built lazily by startLoading and reused across loads.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Replaced by each stopLoading call after the previous one is cancelled.
     */
    private Subscription refreshSubscription;// 刷新按钮事件流
    /**
     * Zero until startLoading runs, which makes the first stopLoading reveal the codes at once.
     */
    private long loadStartTime;// 记录开始加载的时间点

    /**
     * 设置对话框显示/隐藏监听
     *
     * @param listener - 回调接口
     */
    public void setOnDialogStatusChangeListener(DialogStatusListener listener) {
        dialogStatusListener = listener;
    }

    /**
     * 创建礼包号码显示对话框
     *
     * @param context 上下文信息
     * @param twoButtons 是否两个按钮
     */
    public GiftNumFilterDialog(Context context, boolean twoButtons) {
        super(context);
        this.twoButtons = twoButtons;
        // Must run in the constructor because every other method reads the views it binds.
        initContentView(context);
    }

    private void initContentView(Context context) {
        // Inflated without a parent; setContentWithoutTitle places it in the dialog below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.m4399_view_gift_num_filter, null);

        numOneLayout = contentView.findViewById(R.id.rl_gift_num_one);
        // The dialog itself handles clicks; onClick tells the three slots and the refresh row
        // apart by view id.
        numOneLayout.setOnClickListener(this);
        numTwoLayout = contentView.findViewById(R.id.rl_gift_num_two);
        numTwoLayout.setOnClickListener(this);
        numThreeLayout = contentView.findViewById(R.id.rl_gift_num_three);
        numThreeLayout.setOnClickListener(this);

        numOneText = (TextView) contentView.findViewById(R.id.tv_gift_num_one);
        numOneIcon = (ImageView) contentView.findViewById(R.id.iv_gift_num_one);
        numTwoText = (TextView) contentView.findViewById(R.id.tv_gift_num_two);
        numTwoIcon = (ImageView) contentView.findViewById(R.id.iv_gift_num_two);
        numThreeText = (TextView) contentView.findViewById(R.id.tv_gift_num_three);
        numThreeIcon = (ImageView) contentView.findViewById(R.id.iv_gift_num_three);

        countOneText = (TextView) contentView.findViewById(R.id.tv_gift_count_one);
        countTwoText = (TextView) contentView.findViewById(R.id.tv_gift_count_two);
        countThreeText = (TextView) contentView.findViewById(R.id.tv_gift_count_three);

        refreshText = (TextView) contentView.findViewById(R.id.tv_refresh);
        refreshIcon = (ImageView) contentView.findViewById(R.id.iv_refresh);
        refreshRoot = contentView.findViewById(R.id.ll_refresh_root);
        refreshRoot.setOnClickListener(this);

        // The stopLoading call that follows sees loadStartTime as 0, so elapsedRealtime minus 0
        // exceeds 500 ms, the delay is negative and initViews runs at once, while the refresh row
        // still starts its countdown.
        setContentWithoutTitle(contentView);

        // 创建时结束加载状态并开始刷新倒计时
        stopLoading();
    }

    /**
     * 设置对话框按钮回调接口，现在只回调刷新按钮
     *
     * @param listener - 回调接口
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    protected boolean isCloseDialogWhenRightBtnClick() {
        // Returning false keeps the dialog open when the right button is tapped in two-button
        // mode.
        return false;
    }

    /**
     * 显示，这个方法只用于展示正常数据的状态，不能用于其他状态的显示
     *
     * @param freeNumList 礼包号码列表
     */
    public void display(List<GiftNumFilterModel> freeNumList) {
        // A null or empty list changes nothing: the slots keep their old content, the dialog is
        // not shown and the refresh row is not reset.
        if (null == freeNumList || freeNumList.isEmpty()) {
            return;
        }

        // Slot n is shown only when the list has at least n entries, so two entries show slots one
        // and two and hide three; entries past the third are ignored.
        if (freeNumList.size() >= 1) {
            numOneLayout.setVisibility(View.VISIBLE);
            numOneValue = freeNumList.get(0).getNum();
            numOneText.setText(numOneValue);
            // The count is inserted into a format string resource rather than shown raw.
            countOneText.setText(String.format(getContext().getString(R.string.gift_num_filter_dialog_count), freeNumList.get(0).getCount()));
        } else {
            numOneLayout.setVisibility(View.GONE);
        }

        if (freeNumList.size() >= 2) {
            numTwoLayout.setVisibility(View.VISIBLE);
            numTwoValue = freeNumList.get(1).getNum();
            numTwoText.setText(numTwoValue);
            countTwoText.setText(String.format(getContext().getString(R.string.gift_num_filter_dialog_count), freeNumList.get(1).getCount()));
        } else {
            numTwoLayout.setVisibility(View.GONE);
        }

        if (freeNumList.size() >= 3) {
            numThreeLayout.setVisibility(View.VISIBLE);
            numThreeValue = freeNumList.get(2).getNum();
            numThreeText.setText(numThreeValue);
            countThreeText.setText(String.format(getContext().getString(R.string.gift_num_filter_dialog_count), freeNumList.get(2).getCount()));
        } else {
            numThreeLayout.setVisibility(View.GONE);
        }

        // 不在显示状态时才显示，并通知显示状态监听
        if (!isShowing()) {
            // Theme, button colours and the visibility callback apply only on first show; later
            // calls on an open dialog only refresh the slots.
            if (twoButtons) {
                setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Orange);
                // Overrides the left button colour that the orange theme sets.
                mLeftButton.setTextColor(getContext().getResources().getColor(R.color.hei_404040));
                // The listener is told before show, so it can disable its own button before the
                // dialog appears.
                if (dialogStatusListener != null) {
                    dialogStatusListener.onDialogStatusChange(true);
                }
                // Title and message are empty because the inflated content view supplies the body;
                // the buttons are close and the right-button text.
                super.show("","", getContext().getString(R.string.close),getContext().getString(R.string.gift_num_filter_dialog_right_btn_text));
            } else {
                setDialogOneButtomTheme(ButtonStyle.Default);
                mBtnOne.setTextColor(getContext().getResources().getColor(R.color.hei_404040));
                if (dialogStatusListener != null) {
                    dialogStatusListener.onDialogStatusChange(true);
                }
                // Single close button in the default style.
                super.show("", "", getContext().getString(R.string.close));
            }
        }
        // Runs whether or not the dialog was just shown, resetting the refresh row to its enabled
        // look; a running countdown overwrites this on its next tick.
        updateRefreshButton(false, getContext().getString(R.string.gift_num_filter_dialog_refresh));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dialogStatusListener != null) {
            dialogStatusListener.onDialogStatusChange(false);
        }
    }

    /**
     * 开始加载中
     */
    public void startLoading() {
        // One full turn around the icon centre every 500 ms, repeating until stopLoading clears
        // it.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500L);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
        if (refreshIcon != null) {
            refreshIcon.startAnimation(rotateAnimation);
            refreshRoot.setEnabled(false);
        }
        // updateRefreshButton with false re-enables refreshRoot, so the row is disabled again just
        // below.
        updateRefreshButton(false, getContext().getString(R.string.loading));
        if (refreshRoot != null) {
            refreshRoot.setEnabled(false);
        }
        // 每个位置使用单独的动画对象
        AnimationDrawable one = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.m4399_xml_anim_gift_filter_loading);
        AnimationDrawable two = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.m4399_xml_anim_gift_filter_loading);
        AnimationDrawable three = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.m4399_xml_anim_gift_filter_loading);
        numOneIcon.setBackgroundDrawable(one);
        numTwoIcon.setBackgroundDrawable(two);
        numThreeIcon.setBackgroundDrawable(three);
        // start has no effect on an AnimationDrawable that is already running, so each is stopped
        // first to restart from its first frame.
        one.stop();
        one.start();
        two.stop();
        two.start();
        three.stop();
        three.start();
        // loading相关状态显示
        numOneIcon.setVisibility(View.VISIBLE);
        // Loading state: icons visible and code text hidden in all three slots.
        numTwoIcon.setVisibility(View.VISIBLE);
        numThreeIcon.setVisibility(View.VISIBLE);
        numOneText.setVisibility(View.GONE);
        numTwoText.setVisibility(View.GONE);
        numThreeText.setVisibility(View.GONE);
        // 加载中，不能点击
        numOneLayout.setEnabled(false);
        // Slots stay disabled until initViews, so a half-loaded code cannot be copied.
        numTwoLayout.setEnabled(false);
        numThreeLayout.setEnabled(false);
        // Read by stopLoading to keep the loading animation on screen for at least 500 ms.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 加载结束
     */
    public void stopLoading() {
        if (refreshIcon != null) {
            // Stops the infinite spin started by startLoading.
            refreshIcon.clearAnimation();
        }
        // 重置刷新按钮状态
        unRefreshSubscription();
        // After cancelling any earlier countdown, the timer emits 0 at once and then 1, 2, 3 a
        // second apart on the main thread; ticks 0 to 2 disable the row and show the refresh text
        // with 3, 2 and 1 in brackets, and tick 3 cancels the timer and restores the enabled row.
        refreshSubscription = Observable.timer(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (aLong >= 3) {
                    unRefreshSubscription();
                    updateRefreshButton(false, getContext().getString(R.string.gift_num_filter_dialog_refresh));
                } else {
                    // For example tick 1 shows the refresh text followed by "(2)".
                    String text = getContext().getString(R.string.gift_num_filter_dialog_refresh) + "(" + (3 - aLong.intValue()) + ")";
                    updateRefreshButton(true, text);
                }
            }
        });

        // If loading began 200 ms ago the reveal waits another 300 ms; if it began 700 ms ago the
        // value is negative and the reveal runs at once.
        long delayTime = 500L - (SystemClock.elapsedRealtime() - loadStartTime);
        if (delayTime > 0) {
            PluginUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initViews();
                }
            }, delayTime);
        } else {
            initViews();
        }

    }

    /**
     * 依次隐藏加载动画并显示号码
     */
    private void initViews() {
        // Slot one is revealed immediately, slot two 500 ms later and slot three 500 ms after
        // that, about one second in all.
        numOneIcon.setVisibility(View.GONE);
        numOneText.setVisibility(View.VISIBLE);

        numOneIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                numTwoIcon.setVisibility(View.GONE);
                numTwoText.setVisibility(View.VISIBLE);
                numTwoIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        numThreeIcon.setVisibility(View.GONE);
                        numThreeText.setVisibility(View.VISIBLE);
                    }
                }, 500L);// 第二个停留0.5s
            }
        }, 500L); // 第一个停留0.5s
        // Slots become clickable right away, before the delayed reveals of slots two and three
        // have run.
        numOneLayout.setEnabled(true);
        numTwoLayout.setEnabled(true);
        numThreeLayout.setEnabled(true);
    }

    /**
     * 释放刷新倒计时的订阅器
     */
    public void unRefreshSubscription() {
        // Null only before the first stopLoading; the field keeps its reference afterwards until
        // stopLoading replaces it.
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
    }

    private void updateRefreshButton(boolean refreshing, String text) {
        // Skips the update when the views are not bound or the dialog has no context.
        if (null == refreshText || null == getContext()) {
            return;
        }
        Drawable icon;
        int color;
        // true gives the countdown look (pressed icon, grey text, disabled); false gives the ready
        // look (normal icon, green text, enabled).
        if (refreshing) {
            icon = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_num_filter_refresh_pressed);
            color = getContext().getResources().getColor(R.color.hui_4d000000);
        } else {
            icon = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_num_filter_refresh_nor);
            color = getContext().getResources().getColor(R.color.lv_54ba3d);
        }
        refreshIcon.setImageDrawable(icon);
        refreshText.setTextColor(color);
        refreshText.setText(text);
        refreshText.setEnabled(!refreshing);
        // Text and container are both toggled so neither can be tapped during the countdown.
        refreshRoot.setEnabled(!refreshing);
    }

    @Override
    public void onClick(View v) {
        // Stays 0 for refresh and other buttons; 1 to 3 marks the copied slot for the analytics
        // event below.
        int index = 0;
        switch (v.getId()) {
            case R.id.ll_refresh_root:
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                    UMengEventUtils.onEvent("ad_gift_recycle_dialog_change");
                }
                break;
            case R.id.rl_gift_num_one:
                // Copies the value stored by the last display call, not the text shown on screen.
                copyNum(numOneValue);
                index = 1;
                break;
            case R.id.rl_gift_num_two:
                copyNum(numTwoValue);
                index = 2;
                break;
            case R.id.rl_gift_num_three:
                copyNum(numThreeValue);
                index = 3;
                break;
            default:
                // Other ids, such as the dialog's own buttons, fall through to the base dialog
                // handling.
                super.onClick(v);
                break;
        }

        if (index != 0) {
            // The slot index is sent as a string parameter of the copy event.
            UMengEventUtils.onEvent("ad_gift_recycle_dialog_copy", "" + index);
        }
    }

    private void copyNum(String giftCode) {
        ClipboardUitls.copyToClipboard(getContext(), giftCode);
    }

    /** 刷新按钮点击事件监听 */
    public interface OnRefreshListener {
        void onRefresh();
    }

}
