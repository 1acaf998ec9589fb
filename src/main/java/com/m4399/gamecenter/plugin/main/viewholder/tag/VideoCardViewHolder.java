/*
 * Binds a video card in the new-game channel: a title, the game's icon and name, a download
 * button, and an inline video player. bindView fills the views and sets the player up for the row
 * position. getVisibilityPercents and setActive let a scroll-tracking caller measure the card and
 * start playback on Wi-Fi. The attached flag, set by the window attach and detach callbacks, gates
 * onUserVisible so that only a card on screen resumes or pauses playback, including taking
 * playback back from CustomVideoManager's second-floor player.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;
import com.m4399.gamecenter.plugin.main.models.tags.VideoCardModel;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.util.VisibilityCallback;
import com.m4399.gamecenter.plugin.main.views.GameIconView;
import com.m4399.gamecenter.plugin.main.widget.CustomVideoPlayer;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 视频卡片ViewHolder
 *
 */
public class VideoCardViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener, VisibilityCallback {
    private GameIconView gameIconView;
    private TextView titleView;
    private TextView gameNameView;
    private DownloadButton downloadButton;

    /**
     * onClick reads this model; it is null until bindView has run.
     */
    private VideoCardModel videoCard;//视频卡片标签数据
    private CustomVideoPlayer videoPlayer;//视频播放view
    /**
     * True between onViewAttachedToWindow and onViewDetachedFromWindow. While it is false,
     * onUserVisible ignores page visibility changes.
     */
    private boolean attached = false;

    public VideoCardViewHolder(Context context, View converView) {
        super(context, converView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_newgame_video_title);
        gameIconView = (GameIconView) findViewById(R.id.iv_newgame_video_game_icon);
        gameNameView = (TextView) findViewById(R.id.tv_newgame_video_game_name);
        downloadButton = (DownloadButton) findViewById(R.id.btn_download);
        // The style is set once here, since it is the same for every card.
        downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
        videoPlayer = (CustomVideoPlayer) findViewById(R.id.videoView);
        // This holder listens only to the game block, so onClick only has to handle that one id.
        findViewById(R.id.ll_newgame_video_game).setOnClickListener(this);
    }

    public void bindView(VideoCardModel video, int position) {
        videoCard = video;
        titleView.setText(video.getVideoTitle());

        // The icon URL is kept as a view tag so that rebinding the same game skips the image load.
        // A fresh view has no tag, so its first bind always loads. getIconUrl must not return
        // null, because equals is called on it.
        if (!video.getGame().getIconUrl().equals(gameIconView.getTag(R.id.glide_tag))) {
            ImageProvide.with(getContext()).wifiLoad(true)
                    .load(video.getGame().getIconUrl())
                    .asBitmap()
                    .placeholder(R.drawable.m4399_patch9_common_placeholder_gameicon_default)
                    .into(gameIconView);
            gameIconView.setTag(R.id.glide_tag, video.getGame().getIconUrl());
        }
        gameNameView.setText(video.getGame().getAppName());
        downloadButton.bindDownloadModel(video.getGame());
        downloadButton.getDownloadAppListener().setUmengEvent("app_newgame_video_card");
        downloadButton.getDownloadAppListener().setUmengStructure(GameStat.VIDEO_DOWNLOAD);

        //视频
        videoPlayer.setUp(video.getVideoUrl(), position, CustomVideoPlayer.SCREEN_LAYOUT_LIST);
        videoPlayer.setUmengParam("新游频道插卡");
        videoPlayer.setThumbImageUrl(video.getVideoCover(), 0);
        // The title follows the thumbnail: it is visible while the thumbnail is shown and gone
        // while it is hidden.
        videoPlayer.setThumbVisibleListener(new CustomVideoPlayer.ThumbVisibilityListener() {
            @Override
            public void show() {
                titleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void hide() {
                titleView.setVisibility(View.GONE);
            }
        });
        videoPlayer.setGameInfoModel(video.getGame());
        videoPlayer.setFromPage("新游频道");
    }

    @Override
    public void onClick(View view) {
        // The stat code stays null for any other id, so nothing is committed for it.
        GameStat gameStatCode = null;

        switch (view.getId()) {
            case R.id.ll_newgame_video_game:
                RouteManager.getInstance().openGameDetail(getContext(), videoCard.getGame());
                gameStatCode = GameStat.VIDEO_DETAIL;
                UMengEventUtils.onEvent("app_newgame_video_card", "游戏logo");
                break;

        }

        if (gameStatCode != null) {
            UmengStructureUtils.commitStat(gameStatCode);
        }
    }

    /**
     * 获取当前内容的可见度
     *
     * @param itemView
     * @return int:0～100
     */
    @Override
    public int getVisibilityPercents(View itemView) {
        // Visibility is measured from the video view's local visible rect. A positive top means
        // the top is clipped: with a height of 400 and a top of 100, the result is
        // (400-100)*100/400 = 75. Otherwise, a bottom inside the view means the bottom is clipped:
        // a bottom of 100 gives 25. Any other rect counts as fully visible, 100.
        int percents = 100;
        Rect rect = new Rect();
        View videoview = itemView.findViewById(R.id.videoView);
        // A row without a video view counts as not visible.
        if (videoview == null) {
            percents = 0;
            return percents;
        }
        videoview.getLocalVisibleRect(rect);
        int height = videoview.getHeight();
        if (rect.top > 0) {
            percents = (height - rect.top) * 100 / height;
        } else if (rect.bottom > 0 && rect.bottom < height) {
            percents = rect.bottom * 100 / height;
        }

        return percents;
    }

    /**
     * 内容变为active状态
     */
    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // Playback starts only on Wi-Fi; on other networks activation does nothing.
        if (NetworkStatusManager.checkIsWifi())
            videoPlayer.callStartBtnClick(false);
    }

    /**
     * Nothing is stopped here; pausing is handled by the detach and onUserVisible callbacks.
     */
    @Override
    public void deactivate(View currentView, int position) {
    }

    @Override
    public void onUserVisible(boolean isUserVisible) {
        super.onUserVisible(isUserVisible);
        //fragment页面切换判断
        if (videoPlayer == null || !attached)
            return;

        // When the page becomes visible, this player resumes if it is the current one. Otherwise,
        // if a second-floor player exists, this player has a URL, and its index equals the list
        // index being played, it takes the second floor's URL and registers as first floor. The
        // second floor then reattaches its texture, plays, and binds its full-screen game info.
        if (isUserVisible) {
            if (videoPlayer.isCurrentVideoPlayer()) {
                videoPlayer.autoPlay();
            } else {
                if (CustomVideoManager.getSecondFloor() != null && !TextUtils.isEmpty(videoPlayer.url) && videoPlayer.index == CustomVideoManager.getCurrentListPlayIndex()) {
                    videoPlayer.url = CustomVideoManager.getSecondFloor().url;
                    CustomVideoManager.setFirstFloor(videoPlayer);

                    CustomVideoManager.getSecondFloor().addTextureViewAndPlay();
                    CustomVideoManager.getSecondFloor().bindFullScreenGameInfo();
                }
            }
        } else {
            // When the page is hidden, whichever player is playing is paused: this one if it is
            // current, else the second-floor player.
            if (videoPlayer.isCurrentVideoPlayer()) {
                videoPlayer.autoPause();
            } else {
                if (CustomVideoManager.getSecondFloor() != null) {
                    CustomVideoManager.getSecondFloor().autoPause();
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        attached = false;
        super.onViewDetachedFromWindow();
        // Leaving the window pauses the player only if it is the one currently playing.
        if (videoPlayer != null && videoPlayer.isCurrentVideoPlayer()) {
            videoPlayer.autoPause();
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        attached = true;
        super.onViewAttachedToWindow();
        // Returning to the window resumes the player only if it is still the current one.
        if (videoPlayer != null && videoPlayer.isCurrentVideoPlayer()) {
            videoPlayer.autoPlay();
        }
    }
}
