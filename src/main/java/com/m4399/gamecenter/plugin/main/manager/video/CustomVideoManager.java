/*
 * Holds process-wide static state for video playback. This covers two layered players (first and
 * second floor), the current list player, the list's play index and mute flag, saved playback
 * positions per URL, a capped count of pages holding videos, and the last network type seen.
 * Callers register players through the setters and read the active one through
 * getCurrentVideoPlayer, which prefers the second layer. The reset and completion methods clear
 * this state, and onNetworkChanged pauses the active player when the network comes back.
 */
package com.m4399.gamecenter.plugin.main.manager.video;

import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.video.VideoPlayLauncher;
import com.m4399.gamecenter.plugin.main.widget.CustomVideoPlayer;
import com.m4399.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * desc 用于管理关于视频播放的数据
 */
public class CustomVideoManager {
    public static boolean mIsListVideoSystemFail=false;
    // 当前列表播放器的播放位置
    public static int mCurrentListPlayIndex = -1;
    // 用于记录第一层播放条的播放器
    public static CustomVideoPlayer FIRST_FLOOR_VIDEO_PLAYER;
    // 用于记录第二层播放条的播放器
    public static CustomVideoPlayer SECOND_FLOOR_VIDEO_PLAYER;
    // 记录当前处于列表中的播放器
    public static CustomVideoPlayer CURRENT_LIST_VIDEO_PLAYER;
    // 当前列表播放器的静音状态
    public static boolean mListVideoIsMute = true;
    // 记录上一次网络的状态
    public static int mLastNetWorkCode = -1;
    // 包含视频播放器的页面数量
    public static int mCurrentVideoPageCount = 0;
    // 视频播放进度保存
    public static Map<String, Integer> mProgressMap = new HashMap<>();
    /**
     * Wall-clock milliseconds of the last auto-pause, used to show the network toast at most once
     * every two seconds.
     */
    public static long mLastAutoPauseTime = 0;

    // 设置第一层
    public static void setFirstFloor(CustomVideoPlayer videoPlayer) {
        FIRST_FLOOR_VIDEO_PLAYER = videoPlayer;
    }

    public static void setCurrentListPlayIndex(int currentPlayIndex) {
        mCurrentListPlayIndex = currentPlayIndex;
    }

    // 设置第二层
    public static void setSecondFloor(CustomVideoPlayer videoPlayer) {
        SECOND_FLOOR_VIDEO_PLAYER = videoPlayer;
    }

    public static void setCurrentListFloor(CustomVideoPlayer videoPlayer) {
        CURRENT_LIST_VIDEO_PLAYER = videoPlayer;
    }

    public static int getCurrentListPlayIndex() {
        return mCurrentListPlayIndex;
    }

    // 主动获取第一层
    public static CustomVideoPlayer getFirstFloor() {
        return FIRST_FLOOR_VIDEO_PLAYER;
    }

    // 主动获取第二层
    public static CustomVideoPlayer getSecondFloor() {
        return SECOND_FLOOR_VIDEO_PLAYER;
    }

    public static CustomVideoPlayer getCurrentListVideoPlayer() {
        return CURRENT_LIST_VIDEO_PLAYER;
    }

    // 获取当前正在操作的视频播放口
    public static CustomVideoPlayer getCurrentVideoPlayer() {
        // The second layer wins only when both layers exist and the first is not fullscreen-only.
        // If the first has mIsOnlyFullscreen true, the first is returned even when a second
        // exists, and the result is null when neither is set.
        if (getSecondFloor() != null && getFirstFloor() != null && !getFirstFloor().mIsOnlyFullscreen) {
            return getSecondFloor();
        } else {
            return getFirstFloor();
        }
    }

    /**
     * 全屏状态退出播放器并且销毁所有播放器
     */
    public static void completeAll() {
        // The second layer is completed before the first, and both references are cleared so the
        // getters return null afterwards.
        if (SECOND_FLOOR_VIDEO_PLAYER != null) {
            SECOND_FLOOR_VIDEO_PLAYER.onCompletion();
            SECOND_FLOOR_VIDEO_PLAYER = null;
        }
        if (FIRST_FLOOR_VIDEO_PLAYER != null) {
            FIRST_FLOOR_VIDEO_PLAYER.onCompletion();
            FIRST_FLOOR_VIDEO_PLAYER = null;
        }
    }

    /**
     * 释放第一个视频播放器
     */
    public static void completeFirstVideo() {
        if (FIRST_FLOOR_VIDEO_PLAYER != null) {
            FIRST_FLOOR_VIDEO_PLAYER.onCompletion();
            FIRST_FLOOR_VIDEO_PLAYER = null;
        }
    }

    public static boolean getListIsMute() {
        return mListVideoIsMute;
    }

    public static void setListIsMute(boolean isMute) {
        mListVideoIsMute = isMute;
    }

    /**
     * 保存播放进度
     *
     * @param currentTime 需要保存的播放进度
     */
    public static void saveVideoProgress(String url, int currentTime) {
        mProgressMap.put(url, currentTime);
    }

    /**
     * 获取url对应的播放进度
     *
     * @param url 视频地址
     */
    public static int getVideoProgress(String url) {
        // A URL that was never saved gives 0, so its playback starts from the beginning.
        if (mProgressMap.containsKey(url)) {
            return mProgressMap.get(url);
        }
        return 0;
    }

    /**
     * Restores the list defaults (muted, no saved positions, index -1), then rewinds the active
     * player to its thumbnail state.
     */
    public static void resetProgressAndListMute() {
        mListVideoIsMute = true;
        mProgressMap.clear();
        mCurrentListPlayIndex = -1;
        if (getCurrentVideoPlayer() != null) {
            try {
                // The shared media player is rewound only when it is prepared. Any throwable from
                // the player calls is caught and printed, so the static fields reset above stay
                // reset.
                if (VideoPlayerManager.mIsMediaPlayerPrepared) {
                    VideoPlayerManager.instance().mediaPlayer.seekTo(0);
                }
                getCurrentVideoPlayer().setIsMute(getListIsMute());
                getCurrentVideoPlayer().showThumbView();
                getCurrentVideoPlayer().resetProgressAndTime();
                getCurrentVideoPlayer().callThumbListenerHide();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 记录包含视频播放的页面数量，最多记录2个
     */
    public static void addVideoPageCount() {
        // The count stops at 2, and subtractVideoPageCount floors it at 0, so three adds followed
        // by one subtract give 1.
        if (mCurrentVideoPageCount < 2) {
            mCurrentVideoPageCount++;
        }
    }

    public static void subtractVideoPageCount() {
        mCurrentVideoPageCount--;
        if (mCurrentVideoPageCount < 0) {
            mCurrentVideoPageCount = 0;
        }
    }

    public static Integer getCurrentVideoPageCount() {
        return mCurrentVideoPageCount;
    }

    /**
     * 重置移动网络播放提醒标记
     */
    public static void changeVideoNetDialogKey() {
        // This only clears VideoPlayLauncher.isRemindMobileNetVideoPlay, which
        // getCurrentNetDialogKey reads back.
        VideoPlayLauncher.isRemindMobileNetVideoPlay = false;
    }
    public static boolean getCurrentNetDialogKey() {
        return VideoPlayLauncher.isRemindMobileNetVideoPlay;
    }

    /**
     * 监听网络变化
     */

    public static void onNetworkChanged(NetworkStats stats) {
        // Codes -1 (nothing seen yet), 0 and 999 count as no usable network. The pause fires only
        // on a switch from one of these to an available network whose type is neither 0 nor 999.
        if ((mLastNetWorkCode == -1 || mLastNetWorkCode == 0 || mLastNetWorkCode == 999) && stats.networkAvalible() && stats.getNetworkType() != 0 && stats.getNetworkType() != 999) {
            //之前无可用网络，现在切换到可用网络，正在播放则自动暂停
            if (getCurrentVideoPlayer() != null && getCurrentVideoPlayer().isPlaying()) {
                //在2s的时间内只提示一次
                long currentTime = System.currentTimeMillis();
                // Example: events at 0 ms and 1500 ms pause only once, and an event at 2500 ms
                // pauses again because 2500 is more than 2000.
                if (currentTime - mLastAutoPauseTime > 2 * 1000) {
                    getCurrentVideoPlayer().autoPause();
                    ToastUtils.showToast(PluginApplication.getApplication(), PluginApplication.getApplication().getString(R.string.current_network_change_to_4G));
                    mLastAutoPauseTime = currentTime;
                }
            }
        }
        // The network type is recorded on every call, whether or not a pause happened.
        mLastNetWorkCode = stats.getNetworkType();
    }


    /**
     * 列表是否在播放中判断
     */
    public static boolean isCurrentListVideoStart() {
        // True only when a first-layer player exists, is in list layout, and its state is neither
        // 0 nor -1.
        return getFirstFloor() != null && (getFirstFloor().isCurrentLayoutList()
                && (getFirstFloor().mCurrentState != 0 && getFirstFloor().mCurrentState != -1)
        );
    }
}
