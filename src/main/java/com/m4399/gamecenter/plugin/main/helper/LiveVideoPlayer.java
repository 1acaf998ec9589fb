/*
 * Opens live rooms and video playback, each behind ensureLiveTvPlugin, which installs or loads the
 * livetv plugin through PluginLoader and reports back through a PluginLoadListener. The two
 * playLiveTv overloads open a live room by push id or by room id once the plugin is ready.
 * openVideoPlay adds a 500 ms repeat-tap guard and a network check, plays through the plugin when
 * its package is loaded, and falls back to local playback when the plugin step is cancelled. The
 * static lastOpenVideoPlayTime and CustomVideoManager.mIsListVideoSystemFail are shared state,
 * read and reset across these calls. On an emulator only a dialog appears and no callback runs.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;
import android.os.Bundle;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.video.VideoPlayLauncher;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginInstallListener;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginLoadListener;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginLoader;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;
import com.m4399.gamecenter.plugin.main.models.video.IVideoGameInfo;
import com.m4399.gamecenter.plugin.main.providers.upgrade.PluginUpgradeProvider;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.plugin.PluginManager;
import com.m4399.support.utils.ToastUtils;

/**
 * 直播的视频播放
 */

public class LiveVideoPlayer {
    /**
     * Time in milliseconds of the last openVideoPlay call that passed the network check. It is
     * shared by all callers, so one open blocks every video open for the next 500 ms.
     */
    public static long lastOpenVideoPlayTime = 0L;

    /**
     * 直播项点击播放
     *
     * @param context     上下文
     * @param onFlag      直播推送id
     * @param requestCode 直播播放跳转flag
     */
    public static void playLiveTv(final Context context, final int onFlag, final int... requestCode) {
        if (context == null) {
            return;
        }
        // Live mode (isVideo false): ensureLiveTvPlugin forwards cancellation only in video mode,
        // so the empty onCancel below is never called from there.
        ensureLiveTvPlugin(context, new PluginLoadListener() {
            @Override
            public void onSuccess() {
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.live.tv.push.id", onFlag);
                // requestCode varargs are forwarded as given, so an empty array reaches
                // openLiveRoom when the caller passes none.
                RouteManager.getInstance().openLiveRoom(context, bundle, requestCode);
            }

            @Override
            public void onCancel() {

            }
        }, false);
    }

    /**
     * 根据直播间id直接进入直播
     *
     * @param context 上下文
     * @param roomId  直播间id
     */
    public static void playLiveTv(final Context context, final String roomId) {
        if (context == null) {
            return;
        }
        ensureLiveTvPlugin(context, new PluginLoadListener() {
            @Override
            public void onSuccess() {
                Bundle bundle = new Bundle();
                // The room id is the only extra; unlike the push-id overload, no request code is
                // passed.
                bundle.putString("intent.extra.live.tv.room.id", roomId);
                RouteManager.getInstance().openLiveRoom(context, bundle);
            }

            @Override
            public void onCancel() {
            }
        }, false);
    }

    /**
     * 播放本地及直播视频
     *
     * @param context       上下文
     * @param videoPath     视频地址
     * @param autoStart     播放前是否加载
     * @param videoId       视频id
     * @param location      播放视频的位置
     * @param info          游戏信息
     * @param cover         视频封面
     */
    public static void openVideoPlay(final Context context, final String videoPath, final String playerLoader,
                                     final boolean isMuted, final boolean autoStart, final String videoId, final int
                                             location, final IVideoGameInfo info, final String
                                             cover, final PluginLoadListener onPluginLoadListener) {
        if (context == null) {
            return;
        }

        long lastTime = System.currentTimeMillis();
        // Repeat-tap guard: with lastOpenVideoPlayTime at 10,000, a call at 10,300 returns (300 <
        // 500) and one at 10,600 proceeds.
        if (lastTime - lastOpenVideoPlayTime < 500) {
            return;
        }
        if (!NetworkStatusManager.checkIsAvalible()) {
            ToastUtils.showToast(context, R.string.video_check_your_network);
            return;
        }
        // Stamped only after the network check, so a tap rejected while offline does not start the
        // 500 ms block.
        lastOpenVideoPlayTime = lastTime;

        ensureLiveTvPlugin(context, new PluginLoadListener() {
            @Override
            public void onSuccess() {
                // Success clears the list-video failure flag, so a later cancellation is not
                // treated as a playback failure.
                if (CustomVideoManager.mIsListVideoSystemFail) {
                    CustomVideoManager.mIsListVideoSystemFail = false;
                }
                // Plugin playback starts only if PluginManager has the livetv package registered;
                // otherwise nothing plays, yet the caller's onSuccess still runs.
                if (PluginManager.getInstance().getPluginPackage("com.m4399.gamecenter.plugin.livetv") != null) {
                    VideoPlayLauncher.executePluginVideoPlay(context, videoPath, isMuted, autoStart, videoId, location, info, cover);
                }
                if (onPluginLoadListener != null) {
                    onPluginLoadListener.onSuccess();
                }

            }

            @Override
            public void onCancel() {
                // With the failure flag set, the user gets a play-failure toast and the flag is
                // cleared; neither the caller's onCancel nor local playback runs.
                if (CustomVideoManager.mIsListVideoSystemFail) {
                    ToastUtils.showToast(context, R.string.video_play_fail);
                    CustomVideoManager.mIsListVideoSystemFail = false;
                } else {
                    // A caller-supplied listener replaces the local fallback: with a listener only
                    // its onCancel is called, and without one the video is played by the local
                    // player.
                    if (onPluginLoadListener != null) {
                        onPluginLoadListener.onCancel();
                    } else {
                        VideoPlayLauncher.executeLocalVideoPlay(context, videoPath, isMuted, autoStart, videoId,
                                location, info, cover);
                    }
                }
            }
        }, true);
    }


    /**
     * The mode value handed to PluginLoader is 2 for video and 1 for live; the listener's
     * onSuccess fires on install, and its onCancel fires only in video mode.
     */
    private static void ensureLiveTvPlugin(final Context context, final PluginLoadListener listener, final boolean isVideo) {
        if (EmulatorChecker.isEmulatorByCache()) {
            // On an emulator the dialog is posted to the UI thread and the listener gets no
            // callback at all, so a caller waiting on it never continues.
            PluginUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageDialog messageDialog = new MessageDialog(context);
                    messageDialog.setDialogOneButtomTheme(ButtonStyle.Default);
                    messageDialog.show(0,R.string.device_not_support,R.string.confirm);
                    messageDialog.setOnDialogOneButtonClickListener(null);
                }
            });
        } else {
            PluginLoader.loadPlugin(context, "com.m4399.gamecenter.plugin.livetv", isVideo ? 2 : 1, new
                    PluginInstallListener() {
                        @Override
                        public void onCancel() {
                            // Only video mode reports cancellation, which drives openVideoPlay's
                            // fallback path.
                            if (isVideo && listener != null) {
                                listener.onCancel();
                            }
                        }

                        @Override
                        public void onPluginInstalled() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public String getPluginLoadingTitle() {
                            return isVideo ? context.getString(R.string.video_plugin_loading_tip) : context
                                    .getString(R.string.livetv_plugin_loading_tip);

                        }

                        @Override
                        public boolean isShowInstallDialog() {
                            // Video mode limits how often the install prompt appears. On Wi-Fi the
                            // prompt shows whenever the network is available. Off Wi-Fi it shows
                            // only when the stored LAST_SHOW_VIDEO_PLUG_DIALOG_TIME is 0 or
                            // TimeFormatUtils.isTodayTime says it is not today.
                            if (isVideo) {
                                boolean isShowDialog = true;
                                if (NetworkStatusManager.checkIsWifi()) {
                                    isShowDialog = NetworkStatusManager.checkIsAvalible();
                                } else {
                                    long lastShowVideoPlugDialogTime = (long) Config.getValue(PrefKey
                                            .LAST_SHOW_VIDEO_PLUG_DIALOG_TIME);
                                    if (lastShowVideoPlugDialogTime != 0 && TimeFormatUtils.isTodayTime
                                            (lastShowVideoPlugDialogTime)) {
                                        isShowDialog = false;
                                    } else {
                                        // The timestamp is written when the dialog is allowed, so
                                        // the next non-Wi-Fi call on the same day suppresses it.
                                        Config.setValue(PrefKey.LAST_SHOW_VIDEO_PLUG_DIALOG_TIME,
                                                System.currentTimeMillis());
                                        isShowDialog = true;
                                    }
                                }
                                if (!isShowDialog) {
                                    // Suppressing the dialog counts as a cancel: onCancel forwards
                                    // to the listener, which in openVideoPlay leads to local
                                    // playback or to the caller's onCancel.
                                    onCancel();
                                }
                                return isShowDialog;
                            }
                            return true;
                        }

                        @Override
                        public String getPluginLoadTitle(PluginUpgradeProvider pluginUpgradeProvider) {
                            String title;
                            // Titles differ by mode; the upgrade variants embed the formatted
                            // download size from the provider's plugin model.
                            if (pluginUpgradeProvider.isUpgrade()) {
                                String pluginSize = NumberFormatUtils.formatFileSize(pluginUpgradeProvider.getPluginModel()
                                        .getDownloadSize());
                                title = context.getString(isVideo ? R.string
                                                .dialog_install_plugin_title_video_update : R.string
                                                .dialog_install_plugin_title_update,
                                        pluginSize);
                            } else {
                                title = isVideo ? context.getString(R.string.dialog_install_video_plugin_title_download) :
                                        context.getString
                                                (R.string.dialog_install_plugin_title_download);
                            }
                            return title;
                        }
                    },
                    isVideo ? context.getString(R.string.livetv_plugin_install_later) : null);
        }
    }


}
