/*
 * Renders one video entry: a thumbnail, title, author nickname, source and play icon. When the
 * model is empty, it shows only a waiting image instead. bindData sets the visibility of every
 * view on each call, so a reused cell can switch cleanly between the two states. Tapping the
 * thumbnail logs an event chosen by the from value and opens the video player. Tapping the author
 * opens that user's homepage, but only for game-box videos that carry a pt uid. If setFrom is
 * never called, from stays 0 and thumbnail taps log no event.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayTogetherVideoModel;
import com.m4399.support.utils.ImageProvide;

/**
 * 游戏详情一起玩视频item
 */

public class GamePlayTogetherVideoItemCell extends RelativeLayout implements View.OnClickListener {
    private ImageView videoIconView;
    private TextView titleView;
    private TextView authorView;
    private TextView fromView;
    private ImageView playView;
    private ImageView waitView;
    private GamePlayTogetherVideoModel videoModel;

    /**
     * 打开来源
     */
    private int from;

    /**
     * 来自更多视频列表
     */
    public static final int FROM_PLAYER_VIDEO_LIST = 1;

    /**
     * 来自一起玩视频列表
     */
    public static final int FROM_GAME_DETAIL = 2;

    public void setFrom(int from) {
        this.from = from;
    }

    public GamePlayTogetherVideoItemCell(Context context) {
        super(context);
        initView();
    }

    public GamePlayTogetherVideoItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_view_gamedetail_play_together_video_item, this);
        videoIconView = (ImageView) findViewById(R.id.iv_video_icon);
        titleView = (TextView) findViewById(R.id.tv_information_title);
        authorView = (TextView) findViewById(R.id.tv_video_author);
        fromView = (TextView) findViewById(R.id.tv_video_from);
        playView = (ImageView) findViewById(R.id.iv_video_play);
        waitView = (ImageView) findViewById(R.id.iv_video_wait);
    }

    public void bindData(GamePlayTogetherVideoModel videoModel){
        this.videoModel = videoModel;
        
        // Every view is set visible explicitly, because an earlier bind with an empty model may
        // have hidden them.
        if(!videoModel.isEmpty()){
            titleView.setVisibility(View.VISIBLE);
            authorView.setVisibility(View.VISIBLE);
            fromView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.VISIBLE);

            // Loads the thumbnail as a bitmap, showing the placeholder until the image arrives.
            ImageProvide.with(getContext())
                    .load(videoModel.getVideoIcon())
                    .wifiLoad(true)
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .asBitmap()
                    .into(videoIconView);
            // In the empty state the thumbnail is GONE, so it gets no taps even if this listener
            // was set by an earlier bind.
            videoIconView.setOnClickListener(this);
            
            titleView.setText(videoModel.getVideoTitle());
            fromView.setText(videoModel.getVideoFrom());
            videoIconView.setVisibility(View.VISIBLE);
            waitView.setVisibility(View.GONE);
            // The author becomes a green, tappable link only for game-box videos with a non-empty
            // pt uid. Otherwise it uses black at alpha 137 of 255 (about 54% opacity).
            if(videoModel.isFromGameBox() && !TextUtils.isEmpty(videoModel.getPtUid())){
                authorView.setText(videoModel.getVideoNick());
                authorView.setOnClickListener(this);
                ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(),R.drawable.m4399_xml_selector_text_green_1);
                authorView.setTextColor(colorStateList);
            }else {
                authorView.setText(videoModel.getVideoNick());
                authorView.setTextColor(Color.argb(137, 0, 0, 0));
                // Clearing the listener stops a reused cell from keeping a link left over from an
                // earlier game-box video.
                authorView.setOnClickListener(null);
            }
        }else{
            titleView.setVisibility(View.GONE);
            authorView.setVisibility(View.GONE);
            fromView.setVisibility(View.GONE);
            playView.setVisibility(View.GONE);
            videoIconView.setVisibility(View.GONE);
            waitView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_video_icon:
                // When from is neither constant, as with the default 0, nothing is logged but the
                // video still opens.
                if(from == FROM_GAME_DETAIL) UMengEventUtils.onEvent("ad_game_details_play_youpai_video");
                else if(from == FROM_PLAYER_VIDEO_LIST) UMengEventUtils.onEvent("ad_game_details_play_more_youpai_video_list_item");

                // Opens the player with the video URL, the title and the thumbnail URL, plus fixed
                // flags and empty extras.
                LiveVideoPlayer.openVideoPlay(getContext(),videoModel.getVideoUrl(),videoModel.getVideoTitle(),false,false,(videoModel == null?null:(videoModel.getVideoIcon())),0,null,null,null);
                break;
            case R.id.tv_video_author:
                Bundle bundle = new Bundle();
                // This branch is reached only when bindData attached the author listener, so the
                // pt uid here is non-empty.
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", videoModel.getPtUid());
                bundle.putString("intent.extra.goto.user.homepage.username", videoModel.getVideoNick());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                UMengEventUtils.onEvent("ad_game_details_play_youpai_video_nickname");
                break;
        }
    }
}
