/*
 * Launches video playback in three places: a client activity, the plugin, or a web view. Every
 * entry point passes a PlayAction to showRemindDialog, which decides whether to play at once,
 * refuse, or ask first. Only when playback may go ahead does doPlay build the Bundle of extras and
 * hand it to RouteManager. The static flag isRemindMobileNetVideoPlay is shared by all calls. Once
 * the user agrees to play on mobile data, later mobile-data plays skip the dialog until the flag
 * is set back to true.
 */
package com.m4399.gamecenter.plugin.main.controllers.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.video.IVideoGameInfo;
import com.m4399.support.utils.ToastUtils;

/**
 * 视频播放启动器
 */
public class VideoPlayLauncher {

    /**
     * True means the next play on mobile data asks first. Confirming in the dialog sets it to
     * false, and the right button sets it back to true. Being static, its value lasts for as long
     * as the class stays loaded.
     */
    public static boolean isRemindMobileNetVideoPlay = true;

    /**
     * 根据条件在客户端内启动视频播放
     *
     * @param context             Context
     * @param videoUrl            视频地址
     * @param fromAutoList        视频播放来自自动列表
     * @param fromZoneVideo       视频来自动态圈
     * @param imgUrlForStartPoint 显示在开始播放位置的图片
     * @param videoDuration       开始播放时跳转到的时间点
     * @param mInfo               视频来源游戏信息，部分地方不存在
     * @param mFrom               数据来源
     */
    public static void executeLocalVideoPlay(final Context context, final String videoUrl, final boolean fromAutoList, final boolean fromZoneVideo
            , final String imgUrlForStartPoint, final int videoDuration, final IVideoGameInfo mInfo, final String mFrom
    ) {
        // Passing true means that on mobile data no extra toast is shown before playing, because
        // showRemindDialog only shows that toast when the flag is false.
        VideoPlayLauncher.showRemindDialog(context, videoUrl, true, new PlayAction() {
            @Override
            public void doPlay() {
                // The bundle is built only inside doPlay, so nothing is prepared when the gate
                // refuses or the user declines.
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.video.url", videoUrl);
                bundle.putBoolean("intent.extra.video.from.auto.list", fromAutoList);
                bundle.putBoolean("intent.extra.video.from.zone.video", fromZoneVideo);
                // Per the parameter doc, videoDuration is used as the position to seek to when
                // playback starts, not as the clip length.
                bundle.putInt("intent.extra.video.seek.to.time", videoDuration);

                // The start image is added only when it is non-empty, so the receiver sees the key
                // missing rather than set to an empty string.
                if (!TextUtils.isEmpty(imgUrlForStartPoint)) {
                    bundle.putString("intent.extra.video.first.icon", imgUrlForStartPoint);
                }
                // The game extras and mFrom are put together, so mFrom is dropped whenever mInfo
                // is null.
                if (mInfo != null) {
                    bundle.putInt("intent.extra.game.id", mInfo.getAppId());
                    bundle.putString("intent.extra.game.name", mInfo.getAppName());
                    bundle.putString("intent.extra.game.icon", mInfo.getIconUrl());
                    bundle.putLong("intent.extra.game.size", mInfo.getGameSize());
                    bundle.putString("intent.extra.game.package.name", mInfo.getPackageName());
                    bundle.putString("intent.extra.video.from.page", mFrom);
                }

                // Only below API 16 (Jelly Bean) is the close tag posted on the RxBus, and it is
                // posted before the new screen is routed.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    RxBus.get().post("tag.close.all.video.activity", "no params");
                }

                // fromZoneVideo goes both into the bundle and to the router call, which takes it
                // as its own argument.
                RouteManager.getInstance().openVideoPlayActivity(context, bundle, fromZoneVideo);
            }
        });
    }

    /**
     * 根据条件在插件里面启动视频播放
     *
     * @param context             Context
     * @param videoUrl            视频地址
     * @param fromAutoList        视频播放来自自动列表
     * @param fromZoneVideo       视频来自动态圈
     * @param imgUrlForStartPoint 显示在开始播放位置的图片
     * @param videoDuration       开始播放时跳转到的时间点
     * @param mInfo               视频来源游戏信息，部分地方不存在
     * @param mFrom               数据来源
     */
    public static void executePluginVideoPlay(final Context context, final String videoUrl, final boolean fromAutoList, final boolean fromZoneVideo
            , final String imgUrlForStartPoint, final int videoDuration, final IVideoGameInfo mInfo, final String mFrom) {
        // Toast is suppressed as in the client path. Only the route at the end and the handling of
        // the start image differ.
        VideoPlayLauncher.showRemindDialog(context, videoUrl, true, new PlayAction() {
            @Override
            public void doPlay() {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.video.url", videoUrl);
                bundle.putBoolean("intent.extra.video.from.auto.list", fromAutoList);
                bundle.putBoolean("intent.extra.video.from.zone.video", fromZoneVideo);
                // Unlike the client path, this key is always written, even when
                // imgUrlForStartPoint is null or empty.
                bundle.putString("intent.extra.video.first.icon", imgUrlForStartPoint);
                bundle.putInt("intent.extra.video.seek.to.time", videoDuration);

                if (mInfo != null) {
                    bundle.putInt("intent.extra.game.id", mInfo.getAppId());
                    bundle.putString("intent.extra.game.name", mInfo.getAppName());
                    bundle.putString("intent.extra.game.icon", mInfo.getIconUrl());
                    bundle.putLong("intent.extra.game.size", mInfo.getGameSize());
                    bundle.putString("intent.extra.game.package.name", mInfo.getPackageName());
                    bundle.putString("intent.extra.video.from.page", mFrom);
                }

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    RxBus.get().post("tag.close.all.video.activity", "no params");
                }
                // The plugin route takes no zone flag, so fromZoneVideo reaches it only through
                // the bundle.
                RouteManager.getInstance().openPlugVideoPlay(context, bundle);
            }
        });
    }

    /**
     * 根据条件在对应webview模块内启动视频播放
     *
     * @param context Context
     * @param url     视频地址
     */
    public static void executeWebVideoPlay(final Context context, final String url) {
        // Passing false means that on mobile data the reminder toast is shown each time playback
        // goes ahead, whether through the dialog or directly.
        VideoPlayLauncher.showRemindDialog(context, url, false, new PlayAction() {
            @Override
            public void doPlay() {
                Bundle bundle = new Bundle();
                // Only the URL is passed, under the web view key, with none of the video or game
                // extras.
                bundle.putString("intent.extra.webview.url", url);
                RouteManager.getInstance().openWebVideoPlayActivity(context, bundle);
            }
        });
    }

    /**
     * 视频播放动作
     */
    public static interface PlayAction {

        /**
         * 点击执行视频播放
         */
        public void doPlay();
    }

    /**
     * 显示播放视频时候的提醒弹窗
     */
    public static void showRemindDialog(Context context, String videoUrl, boolean isShowVideoRemindToast, PlayAction playAction) {
        // videoUrl must be non-null, since startsWith is called on it. A URL without an http
        // prefix, for example a local path like "/sdcard/a.mp4", skips every network check and
        // plays at once. Both "http" and "https" URLs pass this test and fall through to the
        // checks below.
        if (!videoUrl.startsWith("http")) {
            if (playAction != null) {
                playAction.doPlay();
            }
            return;
        }
        // With no usable network, a toast is shown and playAction is never run.
        if (!NetworkStatusManager.checkIsAvalible()) {
            ToastUtils.showToast(PluginApplication.getApplication(), R.string.video_check_your_network);
            return;
        }
        if (NetworkStatusManager.getCurrentNetwork().networkMobile()) {
            // The dialog appears only while the shared flag is still true. Otherwise the else
            // branch below plays straight away.
            if (isRemindMobileNetVideoPlay) {
                MessageDialog dialog = new MessageDialog(context);
                dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
                dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                    @Override
                    public DialogResult onRightBtnClick() {
                        // The right button keeps the reminder on and returns Cancel without
                        // calling doPlay, so the next mobile play asks again.
                        isRemindMobileNetVideoPlay = true;
                        return DialogResult.Cancel;
                    }

                    @Override
                    public DialogResult onLeftBtnClick() {
                        // The left button plays. It shows the toast only for callers that passed
                        // false, as the web path does.
                        if (!isShowVideoRemindToast) {
                            ToastUtils.showToast(PluginApplication.getApplication(), R.string.video_hint_mobile_net_remind_1);
                        }
                        // The flag is cleared before doPlay, so any later play on mobile data goes
                        // through the else branch without a dialog.
                        isRemindMobileNetVideoPlay = false;
                        if (playAction != null) {
                            playAction.doPlay();
                        }
                        return DialogResult.OK;
                    }
                });
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show(
                        context.getString(R.string.download_hint_game_down_remind_head),
                        context.getResources().getString(R.string.video_hint_mobile_net_remind_2),
                        context.getResources().getString(R.string.video_play_activity_continue_video),
                        context.getResources().getString(R.string.video_play_activity_stop_video)
                );
            } else {
                // The user has already agreed to mobile data, so this plays directly, with the
                // same conditional toast as the dialog's left button.
                if (!isShowVideoRemindToast) {
                    ToastUtils.showToast(PluginApplication.getApplication(), R.string.video_hint_mobile_net_remind_1);
                }
                if (playAction != null) {
                    playAction.doPlay();
                }
            }
        } else {
            // Any network that is available but not mobile plays with no prompt.
            if (playAction != null) {
                playAction.doPlay();
            }
        }
    }
}
