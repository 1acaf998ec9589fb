/*
 * Plays a video full screen. initData reads the URL, start position, game info and source flags
 * from the intent. onCreate counts the page in CustomVideoManager, registers with RxBus and
 * network updates, and then sets the screen direction. Pages opened from an auto-play list are
 * held in sensor landscape; other pages get an OrientationEventListener that rotates the screen by
 * hand and honours a lock set by forceFixedScreen. initView starts the player with
 * CustomVideoPlayer.startFullscreen, or closes the page when there is no URL or no player.
 * onResume and onPause pair the accelerometer listener and playback. The closing paths here (back,
 * close event, bad URL, failed start) call subtractVideoPageCount to balance onCreate.
 */
package com.m4399.gamecenter.plugin.main.controllers.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;
import com.m4399.gamecenter.plugin.main.widget.CustomVideoPlayer;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 全屏播放视频
 */

public class VideoPlayActivityNew extends BaseActivity {

    /**
     * 竖屏
     */
    public static final int ORIENTATION_PORTRAIT = 1;

    /**
     * 横屏
     */
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * 解锁
     */
    public static final int ORIENTATION_UNLOCK = 0;

    /**
     * 根据重力感应的方向调整屏幕方向
     */
    private OrientationEventListener orientationListener;


    /**
     * 是否从自动轮播列表跳转播放全屏  true为是  false(默认)为否
     */
    private boolean fromAutoList = false;

    /**
     * Created in every onCreate, but registered with the accelerometer in onResume and
     * unregistered in onPause only when the page is not from the auto-play list.
     */
    CustomVideoPlayer.AutoRotateSensorListener sensorListener;

    /**
     * Set only when fromAutoList is false; onResume and onPause use it only under the same
     * condition.
     */
    SensorManager sensorManager;

    /**
     * 屏幕是否被锁定
     */
    private boolean orientationLocked = false;

    /**
     * 重力感应识别的屏幕方向
     */
    private int sensorOrientation = ORIENTATION_UNLOCK;
    /**
     * 被锁定前的重力感应识别的屏幕方向
     */
    private int lockTargetOrientation = ORIENTATION_UNLOCK;

    /**
     * Checked by the orientation listener, which returns early when this field holds the direction
     * opposite to the one sensed, and otherwise resets it to ORIENTATION_UNLOCK.
     */
    private int orientationState = ORIENTATION_UNLOCK;

    /**
     * 视频播放地址
     */
    private String videoUrl;

    /**
     * 来源页面
     */
    private String fromPage;
    /**
     * 播放视频页面实例
     */
    CustomVideoPlayer videoPlayer;

    /**
     * The game fields below are handed as a group to bindGameInfo each time the player is set up,
     * resumed or paused.
     */
    private String gamePackageName;
    private long gameSize;
    private String gameIcon;
    private String firstIcon;
    private String gameName;
    private int gameId;
    private boolean fromZoneVideo;
    /**
     * Start position passed to startFullscreen and used with the cover image in setThumbImageUrl.
     */
    private int seekToTime;

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        videoUrl = intent.getStringExtra("intent.extra.video.url"); //视频播放地址
        fromAutoList = getIntent().getBooleanExtra("intent.extra.video.from.auto.list", false); //标识是否从自动轮播列表跳转播放全屏的
        fromZoneVideo = intent.getBooleanExtra("intent.extra.video.from.zone.video", false);
        firstIcon = intent.getStringExtra("intent.extra.video.first.icon");
        gameId = getIntent().getIntExtra("intent.extra.game.id", 0);
        gameName = getIntent().getStringExtra("intent.extra.game.name");
        gameIcon = getIntent().getStringExtra("intent.extra.game.icon");
        gameSize = getIntent().getLongExtra("intent.extra.game.size", 0);
        gamePackageName = getIntent().getStringExtra("intent.extra.game.package.name");
        seekToTime = getIntent().getIntExtra("intent.extra.video.seek.to.time", 0);
        fromPage = getIntent().getStringExtra("intent.extra.video.from.page");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Counted before super.onCreate; each close path in this class subtracts it again.
        CustomVideoManager.addVideoPageCount();
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, translucent status is cleared for the player window.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        RxBus.get().register(this);
        // Pages from the auto-play list neither use the sensor manager nor create the orientation
        // listener.
        if (!fromAutoList) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
        sensorListener = new CustomVideoPlayer.AutoRotateSensorListener();

        //自动列表播放
        if (fromAutoList) {
            // The system picks between the two landscape directions from the sensor, so no manual
            // listener is needed here.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // This creates and enables the orientation listener.
            initOrientationListener();
        }
        // Network changes are forwarded to CustomVideoManager on the main thread for as long as
        // the activity's subscriptions live.
        registerSubscriber(NetworkStatusManager.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NetworkStats>() {
            @Override
            public void call(NetworkStats stats) {
                CustomVideoManager.onNetworkChanged(stats);
            }
        }));

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!fromAutoList) {
            // Depends on sensorManager from onCreate, which exists only when fromAutoList is
            // false.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (videoPlayer != null) {
            // The player becomes CustomVideoManager's first floor again and resumes; game info is
            // rebound without resetting the control view.
            CustomVideoManager.setFirstFloor(videoPlayer);
            videoPlayer.autoPlay();
            updateGameInfo(false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!fromAutoList) {
            sensorManager.unregisterListener(sensorListener);
        }
        if (videoPlayer != null) {
            // Playback pauses and the weak-network timer is cancelled so it does not fire while
            // the page is hidden.
            videoPlayer.autoPause();
            videoPlayer.cancelNetworkWeakTimer();
            updateGameInfo(false);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, the page stays open and the count is unchanged.
        if (CustomVideoPlayer.backPress()) {
            return;
        }
        CustomVideoManager.subtractVideoPageCount();
        CustomVideoPlayer.releaseFirstVideos();
        // A page from the auto-play list asks the current player to sync its full-screen state
        // back before closing.
        if (CustomVideoManager.getCurrentVideoPlayer() != null) {
            if (fromAutoList) {
                CustomVideoManager.getCurrentVideoPlayer().callSyncFullScreenState();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // The listener exists only for pages not from the auto-play list; an error while disabling
        // it is printed and ignored.
        try {
            if (orientationListener != null) {
                orientationListener.disable();
                orientationListener = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_video_play_new;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        // With no URL, a toast appears after a 1000 ms delay on the main thread, then the count is
        // lowered and the page finishes.
        if (TextUtils.isEmpty(videoUrl)) {
            Observable.timer(1000l, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    ToastUtils.showToast(VideoPlayActivityNew.this, getString(R.string.toast_video_url_error));
                    CustomVideoManager.subtractVideoPageCount();
                    VideoPlayActivityNew.this.finish();
                }
            });

        } else {
            videoPlayer = CustomVideoPlayer.startFullscreen(this, videoUrl, seekToTime, fromZoneVideo, fromAutoList);
            // A null player means full-screen start failed, so the page closes and lowers the
            // count.
            if (videoPlayer == null) {
                CustomVideoManager.subtractVideoPageCount();
                finish();
            } else {
                // Only this first setup passes true; onResume and onPause rebind with false.
                updateGameInfo(true);
                videoPlayer.setKeepScreenOn(true);
                if (!TextUtils.isEmpty(firstIcon)) {
                    videoPlayer.setThumbImageUrl(firstIcon, seekToTime);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change that arrives before the player exists is ignored.
        if (videoPlayer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        // Landscape fills the parent; portrait uses explicit screen pixels, e.g. a 1080x1920
        // display gives width 1080 and height 1920.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            layoutParams.height = dm.heightPixels;
            layoutParams.width = dm.widthPixels;
        }
    }

    /**
     * 监听重力感应方向变化，在系统开启自动旋转且屏幕没有锁定时切换屏幕方向
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angle buckets: 0–20, 340 and above, and 160–200 count as portrait; 250–290 as
                // landscape; 70–110 as reverse landscape. Other angles, such as 45 or the -1
                // reported when the device lies flat, change nothing.
                if ((orientation >= 0 && orientation <= 20) || (orientation >= 340) ||
                        (orientation >= 160 && orientation <= 200)) {//竖屏
                    sensorOrientation = ORIENTATION_PORTRAIT;
                    if (orientationState == ORIENTATION_LANDSCAPE) {
                        return;
                    }
                    orientationState = ORIENTATION_UNLOCK;
                    // The last clause is always true once the first two hold, so this returns
                    // unless the requested direction is landscape or reverse landscape; an
                    // already-portrait screen is left as is.
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                            getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE &&
                            (!orientationLocked ||
                                    (orientationLocked && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
                        return;
                    }
                    // While locked, turning to portrait releases a lock whose target was
                    // landscape; either way, this event does not rotate.
                    if (orientationLocked) {//用于屏幕锁定
                        if (lockTargetOrientation == ORIENTATION_LANDSCAPE) {//锁定的方向正好是横屏，立即解锁
                            orientationLocked = false;
                            lockTargetOrientation = ORIENTATION_UNLOCK;
                        }
                        return;
                    }
                    try {
                        // Rotates only when system auto-rotate is on (1); if the setting cannot be
                        // read, it rotates anyway.
                        int autoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        if (autoRotateOn == 1) {// 手机设置已打开重力感应自动旋转
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }

                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if ((orientation >= 250 && orientation <= 290)) {//横屏
                    sensorOrientation = ORIENTATION_LANDSCAPE;
                    if (orientationState == ORIENTATION_PORTRAIT) {
                        return;
                    }
                    orientationState = ORIENTATION_UNLOCK;
                    // Returns unless the requested direction is portrait or reverse landscape, so
                    // only those switch to landscape.
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                            getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE &&
                            (!orientationLocked ||
                                    (orientationLocked && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE))) {
                        return;
                    }
                    if (orientationLocked) {//用于屏幕锁定
                        // Turning to landscape releases a lock whose target was portrait.
                        if (lockTargetOrientation == ORIENTATION_PORTRAIT) {//锁定的方向正好是竖屏，立即解锁
                            orientationLocked = false;
                            lockTargetOrientation = ORIENTATION_UNLOCK;
                        }
                        return;
                    }
                    try {
                        int autoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        if (autoRotateOn == 1) {// 手机设置已打开重力感应自动旋转
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }

                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                } else if (orientation >= 70 && orientation <= 110) {//横屏反转
                    sensorOrientation = ORIENTATION_LANDSCAPE;
                    if (orientationState == ORIENTATION_PORTRAIT) {
                        return;
                    }
                    orientationState = ORIENTATION_UNLOCK;
                    // Reverse landscape is applied only from portrait or landscape; this check,
                    // unlike the other two, has no lock clause.
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                            getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        return;
                    }
                    if (orientationLocked) {//用于屏幕锁定
                        if (lockTargetOrientation == ORIENTATION_PORTRAIT) {//锁定的方向正好是竖屏，立即解锁
                            orientationLocked = false;
                            lockTargetOrientation = ORIENTATION_UNLOCK;
                        }
                        return;
                    }
                    try {
                        int autoRotateOn = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        if (autoRotateOn == 1) {// 手机设置已打开重力感应自动旋转
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }

                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }
            }
        };
        // Sensor callbacks start only after enable; onDestroy disables them.
        orientationListener.enable();
    }


    /**
     * 用于强制锁定屏幕方向到当前方向（根据重力感应识别的屏幕方向）
     */
    public void forceFixedScreen() {
        // Records the last sensed direction as the lock target. The lock turns on only when
        // auto-rotate is on or cannot be read, and the listener later releases it when the device
        // turns to the other direction.
        lockTargetOrientation = sensorOrientation;
        try {
            int autoRotateOn = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (autoRotateOn == 1) {// 手机设置已打开重力感应自动旋转
                orientationLocked = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            orientationLocked = true;
        }
    }


    // 游戏相关信息,需要一直hold住，在onresume里更新
    private void updateGameInfo(boolean isSetControlView) {
        // Called with true once after startFullscreen and with false on resume and pause; does
        // nothing without a player.
        if (videoPlayer != null) {
            videoPlayer.bindGameInfo(gameId, gameIcon, gameSize, gameName, gamePackageName, fromPage, isSetControlView);
        }
    }



    @Subscribe(tags = {
            @Tag("tag.close.all.video.activity")
    })
    @Keep
    public void onCloseVideoActivity(String message) {
        // Same exit rules as back: a player that handles the event keeps the page open; otherwise
        // the count is lowered and the page finishes without the auto-play list sync.
        if (CustomVideoPlayer.backPress()) {
            return;
        }
        CustomVideoManager.subtractVideoPageCount();
        finish();
    }


    /**
     * Packs the player state and progress into a bundle and posts it on
     * "tag_auto_list_sync_progress" for subscribers of that tag.
     */
    public void syncFullScreenState(int currentState, int currentProgress) {
        Bundle bd = new Bundle();
        bd.putInt("intent.extra.current.state", currentState);
        bd.putInt("intent.extra.current.progress", currentProgress);
        RxBus.get().post("tag_auto_list_sync_progress", bd);
    }

}
