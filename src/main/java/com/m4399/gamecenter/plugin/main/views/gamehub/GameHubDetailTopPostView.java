/*
 * Shows forum post subjects one at a time and, once started, moves to the next every three seconds
 * using two stacked text views: the top one slides up out of view while the bottom one slides up
 * into its place. setDataSource resets the view to the first post. startPlay and stopPlay begin
 * and end a self-reposting message loop on PlayHandler. A click reports currentIndex, the post
 * most recently slid in (0 before the first step), to the listener set through
 * setOnItemClickListener.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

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
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * UI, 资讯社区详情，顶部轮播视图
 */

public class GameHubDetailTopPostView extends RelativeLayout implements View.OnClickListener{

    private RelativeLayout contentLayout;
    private TextView topContentView;
    private TextView bottomContentView;
    private Handler playHandler;

    /**
     * PlayHandler checks this before each step, so clearing it stops the loop even if a message is
     * already queued.
     */
    protected boolean mIsRun;
    protected ArrayList<GameHubPostModel> mDataSource;
    /**
     * Index of the post loaded into bottomContentView by the last step, which is the one on
     * screen. It wraps to 0 after the last item.
     */
    private int currentIndex;
    private AdapterView.OnItemClickListener itemClickListener;

    public GameHubDetailTopPostView(Context context) {
        super(context);
        initView(context);
    }

    public GameHubDetailTopPostView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        View rootView = LayoutInflater.from(context).inflate(R.layout.m4399_view_gamehub_detail_top_post,this);
        contentLayout = rootView.findViewById(R.id.rl_content);
        topContentView = rootView.findViewById(R.id.tv_content_top);
        bottomContentView = rootView.findViewById(R.id.tv_content_bottom);
        playHandler = new PlayHandler(this);
    }

    public void setDataSource(ArrayList<GameHubPostModel> models) {
        this.mDataSource = models;
        currentIndex = 0;
        // Shows item 0 on the top view and parks the bottom view 100 px below it; it neither
        // starts nor stops playback.
        showFirstPost();
    }

    public GameHubPostModel getItem(int index) {
        // Returns null when no list is set; an index outside the list throws from ArrayList.get.
        return mDataSource != null ? mDataSource.get(index) : null;
    }

    public void startPlay() {
        if (null != playHandler) {
            mIsRun = true;
            // Clears any pending step before posting a new one, so repeated calls never run two
            // loops at once.
            playHandler.removeCallbacksAndMessages(null);
            playHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    public void stopPlay() {
        if (null != playHandler) {
            mIsRun = false;
            playHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener = listener;
        // The click listener is attached here, so the content area reacts to clicks only after
        // this is called.
        contentLayout.setOnClickListener(this);
    }

    public void show(){
        contentLayout.setVisibility(VISIBLE);
    }
    
    public void hidden(){
        contentLayout.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if(itemClickListener != null){
            // Passes a null parent and null view, with currentIndex as both the position and the
            // id.
            itemClickListener.onItemClick(null,null,currentIndex,currentIndex);
        }
    }

    private void showFirstPost() {
        if (mDataSource == null || mDataSource.size() == 0) {
            return;
        }
        GameHubPostModel model = mDataSource.get(0);
        if(model != null) {
            topContentView.setText(model.getSubject());
        }
        topContentView.setTranslationY(0f);
        bottomContentView.setTranslationY(100f);
    }

    private void showNextPost() {
        // Needs at least two posts; with only one, the first post stays in place without
        // animating.
        if (mDataSource == null || mDataSource.size() < 2 ) {
            return;
        }
        // Copies the subject now showing at the bottom into the top view, which its animator
        // resets to offset 0. It then advances the index and loads the next subject below. With
        // three posts the steps go 0 to 1, 1 to 2, then 2 back to 0.
        GameHubPostModel model = mDataSource.get(currentIndex);
        if(model != null) {
            topContentView.setText(model.getSubject());
        }
        if(currentIndex == mDataSource.size() - 1){
            currentIndex = 0;
        }else{
            currentIndex++;
        }
        GameHubPostModel model1 = mDataSource.get(currentIndex);
        if(model1 != null){
            bottomContentView.setText(model1.getSubject());
        }
        animateTopOut();
        animateBottomIn();
    }

    private void animateTopOut(){
        // Each step creates new 1000 ms animators with explicit start values, so the views jump
        // back to 0 and 100 before sliding. The 3000 ms step interval gives each slide time to
        // finish.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(topContentView, "translationY", 0f, -100f);
        animator1.setDuration(1000);
        animator1.start();

    }
    private void animateBottomIn(){
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(bottomContentView, "translationY", 100f, 0f);
        animator2.setDuration(1000);
        animator2.start();
    }


    /**
     * Holds the view only through a WeakReference, so queued messages do not keep a detached view
     * alive. Once the view is gone, the loop stops reposting.
     */
    private static class PlayHandler extends Handler{
        private WeakReference<GameHubDetailTopPostView> viewRef;

        public PlayHandler(GameHubDetailTopPostView view){
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    if(viewRef.get() != null && viewRef.get().mIsRun) {
                        viewRef.get().showNextPost();
                        // Reposts only after a step taken while mIsRun is set, and this repost is
                        // what keeps the carousel turning.
                        sendEmptyMessageDelayed(0, 3000);
                    }

                    break;
            }
        }
    }

}
