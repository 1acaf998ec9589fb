/*
 * Binds a video card in a list: the player, its thumbnail and a layout showing view and comment
 * counts. When the thumbnail shows or hides, a listener toggles the counts layout and stores that
 * state in textVisible, which bindData respects. As the list's visibility callback,
 * getVisibilityPercents reports how much of the player is on screen, and setActive starts playback
 * on Wi-Fi. onUserVisible pauses or resumes playback when page visibility changes, but only while
 * the row is attached, which the attach and detach callbacks track.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoVideoModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.VisibilityCallback;
import com.m4399.gamecenter.plugin.main.widget.CustomVideoPlayer;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FeatureVideoVideoHolder extends RecyclerQuickViewHolder implements VisibilityCallback {

    private TextView viewCountView;
    private TextView commentCountView;

    private LinearLayout textLayout;
    private CustomVideoPlayer videoPlayer;
    private int browseCount;
    //记录播放数据框当前是否显示
    private boolean textVisible = true;

    /**
     * This flag is set by the attach and detach callbacks, and onUserVisible does nothing while it
     * is false.
     */
    private boolean attached = false;

    public FeatureVideoVideoHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        viewCountView = (TextView) findViewById(R.id.feature_video_video_to_views);
        commentCountView = (TextView) findViewById(R.id.feature_video_video_commends);
        textLayout = (LinearLayout) findViewById(R.id.feature_video_video_txt_layout);
        videoPlayer = (CustomVideoPlayer) findViewById(R.id.videoView);
    }

    public void bindData(FeatureVideoVideoModel dataModel, int position) {
        browseCount = dataModel.getBrowseNum();

        // Each count is hidden when it is 0 and is otherwise shown as text from
        // formatNumberToMillion.
        viewCountView.setText(NumberFormatUtils.formatNumberToMillion(dataModel.getBrowseNum()));
        viewCountView.setVisibility(dataModel.getBrowseNum() == 0 ? View.GONE : View.VISIBLE);
        commentCountView.setText(NumberFormatUtils.formatNumberToMillion(dataModel.getComments()));
        commentCountView.setVisibility(dataModel.getComments() == 0 ? View.GONE : View.VISIBLE);

        //comment = 0 && borwseNum = 0，隐藏播放数据框
        boolean shouldRemove = dataModel.getComments() == 0 && dataModel.getBrowseNum() == 0;
        // The layout is changed only while textVisible is true. After the thumbnail listener hides
        // it, a rebind leaves it hidden until show() runs.
        if (textVisible) {
            textLayout.setVisibility(shouldRemove ? View.GONE : View.VISIBLE);
        }
        // The list position passed here is the player index that onUserVisible compares with
        // CustomVideoManager.getCurrentListPlayIndex().
        videoPlayer.setUp(dataModel.getVideoUrl(), position, CustomVideoPlayer.SCREEN_LAYOUT_LIST);
        videoPlayer.setUmengParam("新游频道精选视频");
        videoPlayer.setThumbImageUrl(dataModel.getImgUrl(), 0);
        // The thumbnail listener is set only when at least one count is nonzero. When both counts
        // are 0 the layout stays gone.
        if (!shouldRemove) {
            videoPlayer.setThumbVisibleListener(new CustomVideoPlayer.ThumbVisibilityListener() {
                @Override
                public void show() {
                    textVisible = true;
                    textLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void hide() {
                    textVisible = false;
                    textLayout.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * 返回当前View可视高度百分比，返回0则表示不可见
     */
    @Override
    public int getVisibilityPercents(View view) {
        Rect rect = new Rect();
        // A fully visible player keeps 100, and a missing videoView gives 0. If the top is
        // clipped, the result is (height - top) * 100 / height; for example, height 400 with top
        // 100 gives 75. If only the bottom is clipped, the result is bottom * 100 / height; for
        // example, bottom 300 gives 75.
        int percent = 100;
        View videoView = view.findViewById(R.id.videoView);;
        if (videoView == null) {
            percent = 0;
        } else {
            videoView.getLocalVisibleRect(rect);
            int height = videoView.getHeight();
            if (rect.top > 0) {
                percent = (height - rect.top) * 100 / height;
            } else if (rect.bottom > 0 && rect.bottom < height) {
                percent = rect.bottom * 100 / height;
            }
        }
        return percent;
    }

    /**
     * WiFi下自动开始播放
     */
    @Override
    public void setActive(View view, int position) {
        // Playback starts by a simulated start-button press, called with false, only when the
        // network check reports Wi-Fi.
        if (NetworkStatusManager.checkIsWifi()) {
            videoPlayer.callStartBtnClick(false);
        }
    }

    @Override
    public void deactivate(View view, int position) {


    }

    @Override
    public void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (null != videoPlayer && attached) {
            if (visible) {
                // When visible, the current player resumes with autoPlay. Otherwise, if a
                // second-floor player exists, this player has a URL and its index matches the
                // current list play index, it takes the second floor's URL and becomes the first
                // floor, and the second floor re-adds its texture view and plays.
                if (videoPlayer.isCurrentVideoPlayer()) {
                    videoPlayer.autoPlay();
                } else {
                    if (CustomVideoManager.getSecondFloor() != null
                            && !TextUtils.isEmpty(videoPlayer.url)
                            && videoPlayer.index == CustomVideoManager.getCurrentListPlayIndex()) {
                        videoPlayer.url = CustomVideoManager.getSecondFloor().url;
                        CustomVideoManager.setFirstFloor(videoPlayer);
                        CustomVideoManager.getSecondFloor().addTextureViewAndPlay();
                    }
                }
            } else {
                // When hidden, the current player pauses. Otherwise the second-floor player, if
                // present, is paused instead.
                if (videoPlayer.isCurrentVideoPlayer()) {
                    videoPlayer.autoPause();
                } else {
                    if (CustomVideoManager.getSecondFloor() != null) {
                        CustomVideoManager.getSecondFloor().autoPause();
                    }
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        // attached is cleared before super runs, so any visibility change during detach is
        // ignored.
        attached = false;
        super.onViewDetachedFromWindow();
    }

    @Override
    public void onViewAttachedToWindow() {
        attached = true;
        super.onViewAttachedToWindow();
    }

}
