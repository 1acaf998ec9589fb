/*
 * Cycles through bulletin titles using two stacked TextViews. Every 2.8 seconds the top view
 * slides up out of sight with the current title while the bottom view slides in with the next one.
 * setDataSource picks a random starting title and shows it in both views. startPlay and stopPlay
 * start and cancel a handler loop that calls rollToNext and reschedules itself while mIsRun is
 * true. A tap reports the index of the title now shown to the item click listener.
 */
package com.m4399.gamecenter.plugin.main.views.tag;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.tags.BulletinModel;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

/**
 * 功能描述：新游公告自动滚动展示View
 *
 */
public class NewGameBulletinView extends RelativeLayout implements View.OnClickListener {

    /**
     * Checked by the handler before each roll; clearing it stops rescheduling even when a message
     * is already queued.
     */
    protected boolean mIsRun;

    protected List<BulletinModel> mDataSource;
    private RelativeLayout contentLayout;
    private TextView titleTopView;
    private TextView titleBottomView;
    /**
     * Index of the title in the bottom view after a roll, and the position reported on click.
     */
    private int currentIndex;
    private AdapterView.OnItemClickListener itemClickListener;
    private Handler rollHandler;

    public NewGameBulletinView(Context context) {
        super(context);
        initView(context);
    }

    public NewGameBulletinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.m4399_view_newgame_bulletin, this);
        contentLayout = (RelativeLayout) v.findViewById(R.id.rl_content);
        titleTopView = (TextView) v.findViewById(R.id.tv_content_top);
        titleBottomView = (TextView) v.findViewById(R.id.tv_content_bottom);
        // The handler holds the view only weakly, so queued messages do not keep it alive; once
        // the view is collected, the loop ends.
        rollHandler = new BulletinHandler(this);
    }

    public void setDataSource(List<BulletinModel> data) {
        mDataSource = data;
        // Random start: a 5-item list starts anywhere from 0 to 4, and a null or empty list resets
        // the index to 0. Playback is neither started nor stopped here.
        currentIndex = mDataSource == null || mDataSource.isEmpty() ? 0 : new Random().nextInt(mDataSource.size());
        refreshTitle();
    }

    public BulletinModel getItem(int position) {
        // position must be within the list's range, or List.get throws.
        return mDataSource != null ? mDataSource.get(position) : null;
    }

    public void startPlay() {
        if (rollHandler != null) {
            mIsRun = true;
            // Queued rolls are cleared first so repeated startPlay calls keep a single loop; the
            // first roll comes after 2800 ms.
            rollHandler.removeCallbacksAndMessages(null);
            rollHandler.sendEmptyMessageDelayed(0, 2800L);
        }
    }

    public void stopPlay() {
        if (rollHandler != null) {
            mIsRun = false;
            rollHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
        // The click listener is attached only here, so taps do nothing until a listener is set.
        contentLayout.setOnClickListener(this);
    }

    public void show() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // No AdapterView or item view is passed; position and id are both currentIndex.
            itemClickListener.onItemClick(null, null, currentIndex, currentIndex);
        }
    }

    private void refreshTitle() {
        if (mDataSource == null || mDataSource.size() == 0) return;
        BulletinModel model = mDataSource.get(currentIndex);
        if (model != null) {
            titleTopView.setText(model.getTitle());
            titleBottomView.setText(model.getTitle());
        }
    }

    private void rollToNext() {
        // With fewer than two titles nothing changes, but the handler keeps rescheduling.
        if (mDataSource == null || mDataSource.size() < 2) return;

        BulletinModel topModel = mDataSource.get(currentIndex);
        if (topModel != null) {
            titleTopView.setText(topModel.getTitle());
        }

        // Wraps around: with 3 titles, index 2 goes back to 0.
        if (currentIndex == mDataSource.size() - 1) {
            currentIndex = 0;
        } else {
            currentIndex++;
        }

        BulletinModel bottomModel = mDataSource.get(currentIndex);
        if (bottomModel != null) {
            titleBottomView.setText(bottomModel.getTitle());
        }

        animateTopOut();
        animateBottomIn();
    }

    private void animateTopOut() {
        // Offsets are in pixels. The animator always starts from 0, so a view left at -100 by the
        // previous roll snaps back before it moves again.
        ObjectAnimator topOutAnimator = ObjectAnimator.ofFloat(titleTopView, "translationY", 0f, -100f);
        topOutAnimator.setDuration(400).start();
    }

    private void animateBottomIn() {
        ObjectAnimator bottomInAnimator = ObjectAnimator.ofFloat(titleBottomView, "translationY", 100f, 0f);
        bottomInAnimator.setDuration(400).start();
    }

    private static class BulletinHandler extends Handler {
        private WeakReference<NewGameBulletinView> viewRef;

        public BulletinHandler(NewGameBulletinView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 is the only one acted on; any other is ignored.
                    if (viewRef.get() == null) return;
                    if (viewRef.get().mIsRun) {
                        viewRef.get().rollToNext();
                        sendEmptyMessageDelayed(0, 2800L);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
