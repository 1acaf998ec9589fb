/*
 * Shows a list of strings one at a time. While playback is on, it rolls to the next entry every
 * period ms by sliding one TextView up and out while a second slides up into its place.
 * setDataSource resets the list and shows the first entry. startPlay and stopPlay set mIsRun and
 * clear the queue of a weakly bound Handler, which calls rollToNext and reschedules itself only
 * while mIsRun is true. Clicks on the content area report currentIndex to the listener.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 说明：可翻转的文本展示控件
 */
public class AutoRollTextView extends RelativeLayout implements View.OnClickListener {
    /**
     * 文本翻转的默认时间间隔
     */
    private final int defaultPeriod = 3000;
    private Context context;
    private View rootView;
    private View spacerTop;
    private View spacerBottom;
    private TextView tvContentTop;
    private TextView tvContentBottom;
    private RollHandler rollHandler;
    private RelativeLayout contentLayout;

    /**
     * Used for the first delay in startPlay; the handler keeps its own copy for later ticks, and
     * setPeriod updates both.
     */
    private int period = defaultPeriod;

    protected ArrayList<String> mDataSource;
    private int currentIndex;
    protected boolean mIsRun;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public AutoRollTextView(Context context) {
        super(context);
        initView(context);
    }


    public AutoRollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置翻页时间间隔
     *
     * @param period 时间间隔
     */
    public void setPeriod(int period) {
        this.period = period;
        if (rollHandler != null) {
            rollHandler.setDelay(period);
        }
    }

    /**
     * 设置数据源
     *
     * @param dataSourceList 数据源集合
     */
    public void setDataSource(ArrayList<String> dataSourceList) {
        // A null or empty list only hides the content; the previous list and index are kept.
        if (dataSourceList == null || dataSourceList.isEmpty()) {
            contentLayout.setVisibility(GONE);
            return;
        }
        contentLayout.setVisibility(VISIBLE);
        this.mDataSource = dataSourceList;
        this.currentIndex = 0;
        tvContentTop.setTranslationY(0);
        tvContentBottom.setTranslationY(100);
        showFirstItem();
    }

    /**
     * 设置下一条数据
     *
     * @param content 数据
     */
    public void setTvContentBottomText(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContentBottom.setText(content);
        }
    }

    /**
     * 设置当前显示数据
     *
     * @param content 数据
     */
    public void setTvContentTopText(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContentTop.setText(content);
        }
    }

    /**
     * 开始轮播
     */
    public void startPlay() {
        if (rollHandler != null) {
            mIsRun = true;
            // Clearing pending messages first keeps a repeated call from running two roll chains;
            // the first roll comes period ms later.
            rollHandler.removeCallbacksAndMessages(null);
            rollHandler.sendEmptyMessageDelayed(0, period);
        }
    }

    /**
     * 停止轮播
     */
    public void stopPlay() {
        if (rollHandler != null) {
            // Removing the queued tick stops the chain, and with mIsRun false the handler also
            // ignores message 0 if one is sent again.
            mIsRun = false;
            rollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置是否自动播放
     */
    public void setAutoPlay(boolean isAutoPlay) {
        if (isAutoPlay) {
            startPlay();
        } else {
            stopPlay();
        }
    }

    /**
     * 初始化控件
     *
     * @param context 界面上下文
     */
    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout here and returns this view itself, so
        // rootView is the AutoRollTextView.
        rootView = LayoutInflater.from(context).inflate(R.layout.m4399_view_auto_roll_textview, this);
        int spacerHeight = DensityUtils.dip2px(context, 7);
        spacerTop = new View(context);
        spacerBottom = new View(context);
        spacerTop.setMinimumHeight(spacerHeight);
        spacerBottom.setMinimumHeight(spacerHeight);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        tvContentTop = (TextView) rootView.findViewById(R.id.tv_content_top);
        tvContentBottom = (TextView) rootView.findViewById(R.id.tv_content_bottom);
        // Created in initView, so rollHandler is non-null after either constructor.
        rollHandler = new RollHandler(AutoRollTextView.this);
        rollHandler.setDelay(period);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // currentIndex is the entry the last roll brought in on the bottom line, or 0 before
            // any roll.
            onItemClickListener.onItemClick(currentIndex);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // The click listener on the content is attached only when an item listener is set.
        contentLayout.setOnClickListener(this);
    }

    /**
     * 第一次显示数据
     */
    private void showFirstItem() {
        if (mDataSource == null || mDataSource.size() == 0) {
            return;
        }
        String content = mDataSource.get(0);
        if (!TextUtils.isEmpty(content)) {
            tvContentTop.setText(content);
        }
    }

    /**
     * 滚动到下一条数据
     */
    private void rollToNext() {
        // Rolling needs at least two entries; with one, the first entry just stays shown.
        if (mDataSource == null || mDataSource.size() < 2) {
            return;
        }
        // Resetting the top line to the current entry makes the swap seamless. With [A, B, C] and
        // currentIndex 0, top shows A, currentIndex becomes 1 and bottom shows B. On the next tick
        // top is given B, the text bottom already shows, before both animations restart from their
        // start positions.
        String content = mDataSource.get(currentIndex);
        if (!TextUtils.isEmpty(content)) {
            tvContentTop.setText(content);
        }

        // Wraps after the last entry: from index 2 of three, the bottom line gets entry 0.
        if (currentIndex == (mDataSource.size() - 1)) {
            currentIndex = 0;
        } else {
            currentIndex += 1;
        }
        content = mDataSource.get(currentIndex);
        if (!TextUtils.isEmpty(content)) {
            tvContentBottom.setText(content);
        }
        slideTopOut();
        slideBottomIn();
    }

    /**
     * 顶部文本框向上消失
     */
    private void slideTopOut() {
        // Starts from 0 each time, so the top line jumps back into place before sliding 100 px up
        // over one second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvContentTop, "translationY", 0, -100);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 底部文本框从下到上出现
     */
    private void slideBottomIn() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvContentBottom, "translationY", 100, 0);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * 设置文本字号
     *
     * @param dip 字号
     */
    public void setTextSize(float dip) {
        // TextView.setTextSize(float) treats the value as scaled pixels.
        if (tvContentTop != null && tvContentBottom != null) {
            tvContentTop.setTextSize(dip);
            tvContentBottom.setTextSize(dip);
        }
    }

    /**
     * 设置文本框颜色
     *
     * @param colorResId 颜色字段id
     */
    public void setTextColor(int colorResId) {
        if (tvContentTop != null && tvContentBottom != null) {
            // The argument is a color resource ID, resolved through the context's resources, not a
            // color value.
            tvContentTop.setTextColor(context.getResources().getColor(colorResId));
            tvContentBottom.setTextColor(context.getResources().getColor(colorResId));
        }
    }

    /**
     * 翻滚控制器
     */
    private static class RollHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the view alive.
         */
        private WeakReference<AutoRollTextView> viewRef;
        private int delay;

        public RollHandler(AutoRollTextView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 rolls once and schedules the next tick; a collected view or mIsRun
                    // false ends the chain because nothing is rescheduled.
                    if (viewRef.get() != null && viewRef.get().mIsRun) {
                        viewRef.get().rollToNext();
                        sendEmptyMessageDelayed(0, delay);
                    }
                    break;
                default:
                    break;
            }
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }
    }
}
