/*
 * A FrameLayout video player view that drives one media player held by VideoPlayerManager and
 * draws into one TextureView, which it moves between player instances. Each playback state is
 * entered through an onState* method. That method records mCurrentState, starts or stops the
 * progress and auto-hide timers, and calls a changeUiTo* method, which passes six visibilities to
 * setAllControlsVisible. CustomVideoManager keeps a "first floor" player (list or normal screen)
 * and an optional "second floor" fullscreen overlay. That overlay is added to the activity content
 * view under FULLSCREEN_ID, and backPress or playOnThisVideoPlayer hand state and texture back to
 * the first floor. The static fields (timers, quit-fullscreen timestamp, buffering backup, audio
 * manager, surface texture) are shared by every instance, so a call on one player can cancel or
 * change another's.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.m4399.download.DownloadModel;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.RefInvoker;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.video.VideoPlayActivityNew;
import com.m4399.gamecenter.plugin.main.controllers.video.VideoPlayLauncher;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.manager.download.DownloadManager;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginLoadListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;
import com.m4399.gamecenter.plugin.main.manager.video.VideoPlayerManager;
import com.m4399.gamecenter.plugin.main.models.video.IVideoGameInfo;
import com.m4399.plugin.PluginLauncher;
import com.m4399.plugin.PluginPackage;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as its own click listener, touch listener and seek-bar listener. Media callbacks such as
 * onPrepared, onInfo, onError, onCompletion, onAutoCompletion, onSeekComplete and
 * onVideoSizeChanged are public entry points that outside code invokes as the player reports
 * events.
 */
public class CustomVideoPlayer extends FrameLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Receives analytics-style user events. onEvent forwards to it only when this instance is the
     * current player, so events from idle list cells are dropped.
     */
    public static UserEventListener USER_EVENT;
    /**
     * A Timer cannot be rescheduled after cancel, so startProgressTimer builds a new one each
     * time. Because the field is static, starting the timer on one player cancels the one another
     * player started.
     */
    public static Timer UPDATE_PROGRESS_TIMER;
    /**
     * Single auto-hide timer shared across instances. startDismissControlViewTimer on any player
     * cancels the previous schedule, including one begun by a different player.
     */
    public static Timer DISMISS_CONTROL_VIEW_TIMER;
    /**
     * Stamped when fullscreen is entered or left. backPress, release and releaseAllVideos ignore
     * calls within FULL_SCREEN_NORMAL_DELAY of it. Example: a stamp at t=1000 ms makes backPress
     * at 1200 return false and release at 1250 do nothing, while a call at 1301 proceeds.
     */
    public static long CLICK_QUIT_FULLSCREEN_TIME = 0L;
    /**
     * Holds the state that was active when buffering began, or -1 when none is pending. onInfo
     * writes it on MEDIA_INFO_BUFFERING_START and restores and clears it on
     * MEDIA_INFO_BUFFERING_END.
     */
    public static int BACKUP_PLAYING_BUFFERING_STATE = -1;
    /**
     * Reassigned by every init and setAudioFocus call, so it holds the audio service from the most
     * recently created or refreshed player's context.
     */
    public static AudioManager mAudioManager;
    /**
     * Set by the game-icon click in an in-place fullscreen player. addTextureViewAndPlay moves it
     * into VideoPlayerManager.savedSurfaceTexture once, when no texture is saved there, and then
     * clears it.
     */
    public static SurfaceTexture mLastSavedSurfaceTexture;
    /**
     * These two flags gate showSupportActionBar and hideSupportActionBar. When true, the support
     * action bar and the window FLAG_FULLSCREEN flag are toggled when fullscreen is entered or
     * left.
     */
    public static boolean TOOL_BAR_EXIST = true;
    public static boolean ACTION_BAR_EXIST = true;
    /**
     * Overwritten in init with the context's Configuration.orientation. That value is later passed
     * directly to setRequestedOrientation when fullscreen or playback ends on a player that is not
     * only-fullscreen.
     */
    public static int NORMAL_ORIENTATION = 1;
    /**
     * Throttle for AutoRotateSensorListener. Either tilt action runs at most once per 1000 ms
     * after the last one fired.
     */
    public static long lastAutoFullscreenTime = 0L;

    /**
     * Screen modes kept in mCurrentScreen. Every changeUiTo* switch handles these three values,
     * and setUp picks button sizes and icons from them.
     */
    public static final int SCREEN_LAYOUT_NORMAL = 0;
    public static final int SCREEN_LAYOUT_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    // view container
    protected ViewGroup mTextureViewContainer;
    /**
     * View ids used to find and remove the overlay players in the activity content view.
     * startWindowFullscreen and startFullscreen replace any view already carrying FULLSCREEN_ID,
     * and clearFullscreenLayout removes views with either id.
     */
    public static final int FULLSCREEN_ID = 33797;
    public static final int TINY_ID = 33798;
    /**
     * Minimum finger travel in pixels, on either axis, before a fullscreen drag on the surface
     * turns into a seek gesture or a volume gesture.
     */
    public static final int THRESHOLD = 80;
    /**
     * A 300 ms window used as the debounce for fullscreen transitions. It is also the delay before
     * hiding the thumbnail and before releaseFirstVideos runs.
     */
    public static final int FULL_SCREEN_NORMAL_DELAY = 300;
    // video status
    public static final int CURRENT_STATE_NORMAL = 0;
    /**
     * Playback states stored in mCurrentState. setState dispatches all of them except
     * CURRENT_STATE_NO_NETWORK_PAUSE, which has no case, so passing it leaves the state unchanged.
     */
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;
    public static final int CURRENT_STATE_LIST_FULL_SCREEN_COMPLETE = 8;
    public static final int CURRENT_STATE_NO_NETWORK_PAUSE = 9;
    public static final int CURRENT_STATE_AUTO_PAUSE = 10;
    // background control view
    protected ImageView bottomMask;
    protected ImageView mIvThumbView, mIvGameIcon;
    protected TextView mTvTotalTime, mTvCurrentTime, mTvDialogSeekTime, mTvDialogTotalTime;
    protected ImageView mBtnStart, mBtnFullScreen, btnVoice, btnVoicePop, mBtnBack;
    protected SeekBar mSeekBarProgress;
    protected ProgressBar mProgressBarBottom, mProgressBarVolume;
    protected ProgressWheel mProgressWheelLoading;
    protected ViewGroup mBottomContainer, mTopContainer;
    protected Dialog mDialogVolume, mDialogProgress;
    protected ImageView mIvVolumeDialogIcon, mIvProgressDialogIcon;
    protected TextView mDownloadTv;
    protected View mBtnDownload;

    protected int mScreenWidth, mScreenHeight;
    /**
     * Passed unchanged as the varargs payload of every USER_EVENT callback fired by this player.
     */
    public Object[] objects = null;
    /**
     * List position of this player. setUp compares it to decide whether to take a new url, and its
     * String form is the key for the list progress that CustomVideoManager saves and restores.
     */
    public int index = 0;
    /**
     * Stays -1 until setUp runs. With -1, no changeUiTo* switch matches and onMeasure takes the
     * aspect-ratio path.
     */
    protected int mCurrentScreen = -1;
    public Map<String, String> headData;
    /**
     * Millisecond position to seek to once the player is prepared. onPrepared consumes it and
     * resets it to 0. retryPlayback and the no-network resume fill it from the current position,
     * and startFullscreen fills it from its argument.
     */
    protected int mSeekToInAdvance = 0;
    /**
     * startVideo sets this only in fullscreen with a pending seek, so that onStatePreparing keeps
     * the visible progress and time instead of zeroing them. onStatePreparing clears it after that
     * single use.
     */
    protected boolean mIgnoreResetProgress = false;        // 是否忽略CurrentPosition

    /**
     * Set by onPrepared when it seeks to a pending position. changeUiToPlayingBufferingShow clears
     * it in fullscreen.
     */
    protected boolean mIsRestartAndSeekMode = false;
    protected boolean loop = false;
    protected boolean mIsMute = false;

    /**
     * Aspect ratio used by onMeasure outside fullscreen. Either value left at 0 falls back to the
     * normal FrameLayout measure.
     */
    public int widthRatio = 0;
    public int heightRatio = 0;
    /**
     * True from the start of a seek-bar drag until onSeekComplete. It is reset at once when the
     * drag ends outside a playing or paused state. While true, timer ticks do not move the seek
     * bar, so the thumb stays where the user dropped it.
     */
    protected boolean mStartTrackingTouch = false;
    protected int mStartTrackingProgress = 0;
    /**
     * Last non-zero secondary (buffered) progress, 0 to 100, written by setBufferProgress.
     */
    public int mBufferProgress = 0;
    private ThumbVisibilityListener thumbListener;
    /**
     * Set by onError when a manual list play fails at position 0 with network available, and reset
     * by each startVideo. isCurrentSystemError exposes it.
     */
    protected boolean mIsSystemError = false;
    /**
     * Set when onError sees no network. onAutoCompletion consumes it and returns early, so
     * completion handling is skipped once after a network error.
     */
    protected boolean mIsNetWorkError = false;
    /**
     * A pause requested by autoPause while the player is still preparing. onStatePlaying applies
     * it once playback begins and clears it.
     */
    protected boolean mNeedPause = false;
    /**
     * These three flags are set only by startFullscreen. mIsOnlyFullscreen marks a player living
     * in its own play page rather than an overlay over a list. It changes the back,
     * fullscreen-button, progress-saving and orientation handling throughout.
     */
    public boolean mIsFromAutoList = false;
    public boolean mIsOnlyFullscreen = false;
    public boolean mVideoIsFromZone = false;
    /**
     * Recorded on every callStartBtnClick. onError uses it so that only a user-started list play
     * switches to the play page or shows error toasts.
     */
    protected boolean mIsManualPlay;

    /**
     * Empty until setUp. setUp adopts a new url only while this is empty or the index changes.
     */
    public String url = "";
    protected String thumbUrl;
    protected String umengParam = "";        //用于统计视频播放情况的参数
    protected String mFromPage = "";
    /**
     * Starts at -1, matching no state, until setUp calls onStateNormal.
     */
    public int mCurrentState = -1;

    private IVideoGameInfo gameInfo;

    /**
     * Returns true when a fullscreen was left. With an overlay present, the overlay reports
     * ON_QUIT_FULLSCREEN and the first-floor player takes playback back. Without an overlay, a
     * first-floor player in fullscreen mode is reset to normal and the media player is released.
     * Only-fullscreen players are left to the caller, which finishes their activity.
     */
    public static boolean backPress() {
        boolean result = false;
        // Debounce: a back press within 300 ms of entering or leaving fullscreen is ignored and
        // reports false.
        if ((System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) < FULL_SCREEN_NORMAL_DELAY) {
            return result;
        }
        if (CustomVideoManager.getSecondFloor() != null) {
            if (CustomVideoManager.getFirstFloor() == null || !CustomVideoManager.getFirstFloor().mIsOnlyFullscreen) {
                result = true;
                CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
                CustomVideoManager.getSecondFloor().onEvent(UserEventListener.ON_QUIT_FULLSCREEN);
                // playOnThisVideoPlayer copies the overlay's state, removes the overlay, clears
                // the second floor and reattaches the shared TextureView to the first-floor
                // player.
                CustomVideoManager.getFirstFloor().playOnThisVideoPlayer();
            }
        } else if (CustomVideoManager.getFirstFloor() != null && CustomVideoManager.getFirstFloor().mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();

            if (!CustomVideoManager.getFirstFloor().mIsOnlyFullscreen) {
                // The state is set straight to normal, without onStateNormal, so no UI refresh or
                // conditional release happens here. The explicit release below stops the media
                // player unconditionally.
                CustomVideoManager.getCurrentVideoPlayer().mCurrentState = CURRENT_STATE_NORMAL;
                CustomVideoManager.getFirstFloor().clearFloatScreen();
                VideoPlayerManager.instance().releaseMediaPlayer();
                CustomVideoManager.setFirstFloor(null);
                result = true;
            }
        }
        return result;
    }

    /**
     * Both constructors route through init, which inflates getLayoutId(). A subclass layout must
     * therefore contain every view id that init looks up.
     */
    public CustomVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    protected DismissControlViewTask mDismissControlViewTimerTask;

    protected boolean mTouchingProgressBar;
    protected ProgressUpdateTask mProgressTimerTask;
    protected float mDownX;
    protected float mDownY;
    protected boolean mChangeVolume;
    protected boolean mChangePosition;
    protected int mGestureDownVolume;
    protected int mGestureDownPosition;
    protected int mSeekTimePosition;

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Registration with RxBus lets onDownloadEvent receive download-click events while the view is
     * attached. The isRegistered check keeps a reattached view from registering twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters on detach, so a view removed from the window (for example a closed overlay)
        // no longer reacts to download events.
        super.onDetachedFromWindow();
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    /**
     * Only the player whose context class has the simple name stored in the model's extra reacts.
     * Example: an extra of "VideoPlayActivityNew" matches only players hosted in that activity,
     * which then show the added toast and animate the download button away.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag.user.dowload.click")})
    public void onDownloadEvent(DownloadModel model) {
        String context = model.getExtra("extra.download.pace.context.name");
        if (context != null && getContext() != null && context.equals(getContext().getClass().getSimpleName())) {
            ToastUtils.showToast(PluginApplication.getContext(), R.string.plugin_game_download_add_success);

            animateDownloadButtonOut();
        }
    }

    public int getLayoutId() {
        return R.layout.m4399_view_video_play;
    }

    /**
     * Looks up all controls, wires this view as their listener and reads the screen size used by
     * the gesture maths. It also creates mHandler on the calling thread, so construction is
     * expected on the main thread for the progress updates posted through it.
     */
    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);

        mProgressBarBottom = (ProgressBar) findViewById(R.id.bottom_progress);
        mProgressWheelLoading = (ProgressWheel) findViewById(R.id.loadingProgressBar);
        mBtnBack = (ImageView) findViewById(R.id.back);
        mBtnStart = (ImageView) findViewById(R.id.start);
        mBtnFullScreen = (ImageView) findViewById(R.id.fullscreen);
        bottomMask = (ImageView) findViewById(R.id.bottomMask);
        btnVoice = (ImageView) findViewById(R.id.voice);
        btnVoicePop = (ImageView) findViewById(R.id.voicePop);
        mSeekBarProgress = (SeekBar) findViewById(R.id.bottom_seek_progress);
        mTvCurrentTime = (TextView) findViewById(R.id.current);
        mTvTotalTime = (TextView) findViewById(R.id.total);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top);
        mTextureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        mIvGameIcon = (ImageView) findViewById(R.id.iv_game_icon);
        mDownloadTv = (TextView) findViewById(R.id.tv_download_btn);
        mBtnDownload = findViewById(R.id.downloadBtn);

        mBtnStart.setOnClickListener(this);
        mBtnFullScreen.setOnClickListener(this);
        mSeekBarProgress.setOnSeekBarChangeListener(this);
        mBottomContainer.setOnClickListener(this);
        mTextureViewContainer.setOnClickListener(this);
        mTextureViewContainer.setOnTouchListener(this);

        // Screen pixel sizes taken once here. onTouch divides drag distances by them, so they must
        // be non-zero.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mHandler = new Handler();
        NORMAL_ORIENTATION = context.getResources().getConfiguration().orientation;

        mIvThumbView = (ImageView) findViewById(R.id.thumb);
        mIvThumbView.setOnClickListener(this);
        btnVoice.setOnClickListener(this);
        btnVoicePop.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        // Enlarges the touch area of the small voice and back icons beyond their drawn bounds.
        ViewUtils.expandViewTouchDelegate(btnVoice, 12, 12, 12, 12);
        ViewUtils.expandViewTouchDelegate(btnVoicePop, 12, 12, 12, 12);
        ViewUtils.expandViewTouchDelegate(mBtnBack, 20, 20, 20, 20);
    }

    /**
     * Resets the player for a url, list index and screen mode. The reset happens only when no url
     * is set yet or the index differs, so a second call with the same index keeps the first url.
     * Example: setUp("a",3,LIST) followed by setUp("b",3,LIST) still plays "a". Each reset runs
     * onStateNormal, which releases the media player if this player is current.
     */
    public void setUp(String url, int index, int screen) {
        if (TextUtils.isEmpty(this.url) || this.index != index) {
            this.url = url;
            this.index = index;
            this.mCurrentScreen = screen;
            headData = null;
            onStateNormal();
            // Fullscreen gets the zoom-out icon, a back button, no voice buttons and a 62 dp start
            // button. Normal and list modes get the zoom-in icon and a 48 dp button.
            if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
                mBtnFullScreen.setImageResource(R.drawable.m4399_xml_selector_video_full_screen_zoom_out);
                mBtnBack.setVisibility(View.VISIBLE);

                btnVoice.setVisibility(GONE);
                btnVoicePop.setVisibility(GONE);

                changeStartButtonSize(DensityUtils.dip2px(getContext(), 62.0F));
            }
            if (mCurrentScreen == SCREEN_LAYOUT_NORMAL || mCurrentScreen == SCREEN_LAYOUT_LIST) {
                mBtnFullScreen.setImageResource(R.drawable.m4399_xml_selector_video_list_zoom_in);
                bottomMask.setImageResource(R.mipmap.m4399_png_video_list_bottom_bg);
                btnVoice.setVisibility(View.VISIBLE);
                changeStartButtonSize(DensityUtils.dip2px(getContext(), 48.0F));
            }
            // List players start muted, which also sets the shared player mute through
            // setVoiceClosed.
            if (mCurrentScreen == SCREEN_LAYOUT_LIST) {
                setVoiceClosed();
                mIvThumbView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    public void setThumbVisibleListener(ThumbVisibilityListener listener) {
        thumbListener = listener;
    }

    /**
     * Edits the existing LayoutParams in place without calling setLayoutParams. The new size shows
     * at the next layout pass, and setUp calls it before the view is laid out.
     */
    public void changeStartButtonSize(int size) {
        ViewGroup.LayoutParams lp = mBtnStart.getLayoutParams();
        lp.height = size;
        lp.width = size;
    }

    /**
     * 开始视频播放.
     */
    public void startVideo() {
        // In fullscreen with a pending seek, onStatePreparing will keep the current progress
        // display.
        if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
            if (mSeekToInAdvance != 0) {
                mIgnoreResetProgress = true;
            }
        }
        mIsSystemError = false;
        // List playback stops every other tracked player through completeAll before claiming the
        // current list index. The system-failure flag is cleared so this attempt can set it again.
        if (mCurrentScreen == SCREEN_LAYOUT_LIST) {
            CustomVideoManager.mIsListVideoSystemFail = false;
            CustomVideoManager.completeAll();
            CustomVideoManager.setCurrentListPlayIndex(index);
            UMengEventUtils.onEvent("video_autoplay_start", umengParam);
        }

        // Always builds a fresh TextureView, detaching any previous one, and clears the saved
        // surface texture.
        addTextureView(true);
        // Marks the shared player unprepared, so ProgressUpdateTask stops reading positions until
        // preparation finishes.
        VideoPlayerManager.mIsMediaPlayerPrepared = false;
        // Transient focus. onAudioFocusChangeListener pauses on a transient loss and releases
        // everything on a permanent loss.
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        CustomVideoPlayer.scanForActivity(getContext()).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        String videoUrl = "";
        // Zone videos streamed over http with no system proxy go through the media plugin's cache
        // url, obtained by reflection. If that plugin is missing, a failure event is logged and
        // the method returns before the state changes, so the player stays in its previous state.
        if (url.startsWith("http") && Proxy.getDefaultHost() == null && mVideoIsFromZone) {
            PluginPackage mediaPackage = PluginLauncher.getPluginPackage("com.m4399.gamecenter.plugin.media");
            if (mediaPackage == null) {
                Map<String, String> map = new HashMap<>();
                map.put("error_kind", "media插件加载失败");
                UMengEventUtils.onEvent("dev_error_common_count", map);
                return;
            }
            com.m4399.plugin.PluginApplication mediaApplication = mediaPackage.getPluginApplication();
            videoUrl = (String) RefInvoker.invokeMethodEx(
                    mediaApplication, mediaApplication.getClass(),
                    "getVideoCacheUrl", new Object[]{url});

            if (videoUrl != null && getContext() != null && videoUrl.contains("data/data/" + getContext().getPackageName())) {
                String file = videoUrl.replace("file:///", "");
                File mediaFile = new File(file);
                if (mediaFile.exists()) {
                    FileUtils.chmodAppCacheFile(mediaFile);
                }
            }
        }
        // A null or empty cache url falls back to the original url. The loop flag and headers are
        // published in static fields for the player manager to read.
        VideoPlayerManager.CURRENT_PLAYING_URL = TextUtils.isEmpty(videoUrl) ? url : videoUrl;
        VideoPlayerManager.CURRENT_PLAYING_LOOP = loop;
        VideoPlayerManager.MAP_HEADER_DATA = headData;
        // Only on API 17 is prepare triggered directly from here.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            VideoPlayerManager.instance().prepare();
        }
        onStatePreparing();

        // Any player other than the current overlay becomes the first floor. An overlay restarting
        // itself leaves the first floor pointing at the list player it will return to.
        if (CustomVideoManager.getSecondFloor() == null || CustomVideoManager.getSecondFloor() != this) {
            CustomVideoManager.setFirstFloor(this);
        }
    }

    /**
     * Runs when preparation completes. Calls that arrive after the player has left the preparing
     * or buffering states are ignored. A pending mSeekToInAdvance takes priority over progress
     * saved for this list index, and the progress timer and playing UI start either way.
     */
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPARING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            return;
        }
        // The thumbnail covers the video while the seek runs, and the pending value is cleared so
        // a later prepare does not seek again.
        if (mSeekToInAdvance != 0) {
            mIvThumbView.setVisibility(View.VISIBLE);
            mIsRestartAndSeekMode = true;
            VideoPlayerManager.instance().mediaPlayer.seekTo(mSeekToInAdvance);
            mSeekToInAdvance = 0;
        } else {
            if (!mIsOnlyFullscreen) {
                // Saved progress is keyed by the index as a string (index 5 uses key "5").
                // Only-fullscreen players skip it because their start position arrives through
                // mSeekToInAdvance.
                int position = CustomVideoManager.getVideoProgress(String.valueOf(index));
                if (position != 0) {
                    VideoPlayerManager.instance().mediaPlayer.seekTo(position);
                }
            }
        }
        startProgressTimer();
        onStatePlaying();
        // After preparation, fullscreen shows top and bottom bars. Other modes show only the top
        // bar and the thin bottom progress bar. The auto-hide timer then clears them after 2.5 s.
        if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
            setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        } else {
            setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
        }
        startDismissControlViewTimer();
    }

    /**
     * 设置播放状态
     */
    public void setState(int state) {
        // Maps a stored state code to its onState* handler. The fullscreen-complete code reuses
        // onStateAutoComplete, which recomputes the code from the screen mode. The no-network
        // pause code has no case and leaves the state unchanged.
        switch (state) {
            case CURRENT_STATE_NORMAL:
                onStateNormal();
                break;
            case CURRENT_STATE_PREPARING:
                onStatePreparing();
                break;
            case CURRENT_STATE_PLAYING:
                onStatePlaying();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onStatePlaybackBufferingStart();
                break;
            case CURRENT_STATE_PAUSE:
                onStatePause();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                onStateAutoComplete();
                break;
            case CURRENT_STATE_ERROR:
                onStateError();
                break;
            case CURRENT_STATE_LIST_FULL_SCREEN_COMPLETE:
                onStateAutoComplete();
                break;
            case CURRENT_STATE_AUTO_PAUSE:
                onStateAutoPause();
                break;
        }
    }

    /**
     * Releasing only when this is the current player keeps a list cell being reset from stopping a
     * video that another player is showing.
     */
    public void onStateNormal() {
        mCurrentState = CURRENT_STATE_NORMAL;
        cancelProgressTimer();

        if (isCurrentVideoPlayer()) {
            VideoPlayerManager.instance().releaseMediaPlayer();
        }
        changeUiToNormal();
    }

    public void onStatePreparing() {
        mCurrentState = CURRENT_STATE_PREPARING;
        // A one-shot skip. When startVideo flagged a fullscreen seek-restart, the progress stays
        // on screen and the flag is consumed. Otherwise progress and times are zeroed.
        if (!mIgnoreResetProgress) {
            resetProgressAndTime();
        } else {
            mIgnoreResetProgress = false;
        }
        changeUiToPreparingShow();
        startDismissControlViewTimer();
    }

    /**
     * Enters the playing state. A pause requested during preparation is honoured only after the
     * playing UI is set, so autoPause sees CURRENT_STATE_PLAYING and can pause. The list mute
     * preference is reapplied, which affects only list-mode players.
     */
    public void onStatePlaying() {
        mCurrentState = CURRENT_STATE_PLAYING;
        startProgressTimer();
        changeUiToPlayingShow();
        startDismissControlViewTimer();

        if (mNeedPause) {
            autoPause();
            mNeedPause = false;
        }
        setIsMute(CustomVideoManager.getListIsMute());
    }

    /**
     * The pause states keep the progress timer running so position text stays current. They cancel
     * the auto-hide timer so the controls stay on screen.
     */
    public void onStatePause() {
        mCurrentState = CURRENT_STATE_PAUSE;
        startProgressTimer();
        changeUiToPauseShow();
        cancelDismissControlViewTimer();
    }

    /**
     * Differs from onStatePause only in the code recorded. autoPlay resumes from
     * CURRENT_STATE_AUTO_PAUSE, while a user pause stays paused.
     */
    public void onStateAutoPause() {
        mCurrentState = CURRENT_STATE_AUTO_PAUSE;
        startProgressTimer();
        changeUiToPauseShow();
        cancelDismissControlViewTimer();
    }

    /**
     * Entered from onError without network. callStartBtnClick then restarts playback from the
     * current position once the network is back.
     */
    public void onStateNoNetWorkPause() {
        mCurrentState = CURRENT_STATE_NO_NETWORK_PAUSE;
        startProgressTimer();
        changeUiToPauseShow();
        cancelDismissControlViewTimer();
    }

    /**
     * Unlike the pause states, this leaves the auto-hide timer alone.
     */
    public void onStatePlaybackBufferingStart() {
        mCurrentState = CURRENT_STATE_PLAYING_BUFFERING_START;
        startProgressTimer();
        changeUiToPlayingBufferingShow();
    }

    /**
     * In list mode with a listener, the listener shows its cover right away and the thumbnail is
     * shown on the main thread 300 ms later. Progress is then zeroed through
     * changeToCompleteOrErrorShow.
     */
    public void onStateError() {
        mCurrentState = CURRENT_STATE_ERROR;
        if (mCurrentScreen == SCREEN_LAYOUT_LIST && thumbListener != null) {
            thumbListener.show();
            Observable.timer(FULL_SCREEN_NORMAL_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    mIvThumbView.setVisibility(VISIBLE);
                }
            });

        }
        changeToCompleteOrErrorShow();
    }

    public void onStateAutoComplete() {
        // An in-place fullscreen overlay pauses the player instead of letting it finish, so
        // replayFromStart can seek to 0 and start the same prepared player. Other players record
        // plain auto-complete, and replaying them goes through startVideo.
        if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN && !mIsOnlyFullscreen) {
            mCurrentState = CURRENT_STATE_LIST_FULL_SCREEN_COMPLETE;
            VideoPlayerManager.instance().mediaPlayer.pause();
        } else {
            mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        }
        changeToCompleteOrErrorShow();
    }

    /**
     * Zeroes the seek bar, buffer, current time and thin progress bar. Stopping the progress timer
     * first keeps a pending tick from writing a position back.
     */
    public void changeToCompleteOrErrorShow() {
        mIgnoreResetProgress = false;
        cancelProgressTimer();
        mSeekBarProgress.setProgress(0);
        mSeekBarProgress.setSecondaryProgress(0);
        mTvCurrentTime.setText(CustomVideoPlayer.stringForTime(0));
        mProgressBarBottom.setProgress(0);

        changeUiToCompleteOrErrorShow();
        cancelDismissControlViewTimer();
    }

    /**
     * 处理播放器的缓冲开始/结束信息
     */
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
                BACKUP_PLAYING_BUFFERING_STATE = mCurrentState;
                onStatePlaybackBufferingStart();
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (BACKUP_PLAYING_BUFFERING_STATE != -1) {
                if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                    setState(BACKUP_PLAYING_BUFFERING_STATE);
                }
                BACKUP_PLAYING_BUFFERING_STATE = -1;
            }
        }
    }

    public boolean isCurrentSystemError() {
        return mIsSystemError;
    }

    /**
     * Reacts to player errors by mode and network status. With network, it shows a toast chosen by
     * the extra code in fullscreen, switches to the error state and releases the player if
     * current. Without network, it toasts in fullscreen and enters the no-network pause state.
     */
    public void onError(int what, int extra) {
        // A user-started list play that fails at position 0 with network hands the video to the
        // dedicated play page, unmuted. A manual list play always returns here, even when it does
        // not hand off, so it never enters the error state through this method.
        if (mCurrentScreen == SCREEN_LAYOUT_LIST && mIsManualPlay) {
            if (NetworkStatusManager.checkIsAvalible() && getCurrentPosition() == 0) {
                //列表播放出现系统报错，改为打开播放页播放
                mIsSystemError = true;
                CustomVideoManager.mIsListVideoSystemFail = true;
                VideoPlayerManager.setMusicMute(false);
                LiveVideoPlayer.openVideoPlay(getContext(), url, null, true, false, thumbUrl, 0, gameInfo, null, null);
            }
            return;
        }
        if (NetworkStatusManager.checkIsAvalible()) {
            if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN || (mCurrentScreen == SCREEN_LAYOUT_LIST && mIsManualPlay)) {
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:// -1007 解析错误
                        ToastUtils.showToast(getContext(), R.string.video_play_error_malformed);
                        break;
                    case MediaPlayer.MEDIA_ERROR_IO:// -1004 IO错误提示
                        ToastUtils.showToast(getContext(), R.string.video_play_error_error_io);
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED: //100 服务器出错
                        ToastUtils.showToast(getContext(), R.string.video_play_error_server_died);
                        break;
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: //200
                        ToastUtils.showToast(getContext(), R.string.video_play_error_server_died);
                        break;
                    default:
                        ToastUtils.showToast(getContext(), R.string.video_play_error_unknown);
                        break;
                }
            }
            onStateError();
            if (isCurrentVideoPlayer()) {
                VideoPlayerManager.instance().releaseMediaPlayer();
            }
        } else {
            if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN || (mCurrentScreen == SCREEN_LAYOUT_LIST && mIsManualPlay)) {
                ToastUtils.showToast(getContext(), R.string.video_check_your_network);
            }
            // Marks the network failure so the next onAutoCompletion returns early instead of
            // showing the complete UI.
            mIsNetWorkError = true;
            onStateNoNetWorkPause();
        }
    }

    /**
     * The url is cached as a tag on the thumb view, and a repeat of the same non-empty url skips
     * the reload. Example: passing "x.jpg" twice loads once, while passing "" twice loads both
     * times. Any imageVisibility other than 0 (View.VISIBLE) hides the thumbnail after the load is
     * queued.
     */
    public void setThumbImageUrl(String url, int imageVisibility) {
        this.thumbUrl = url;
        Object tag = mIvThumbView.getTag(R.id.thumb);
        if (tag != null && tag.equals(url)) {
            if (tag instanceof String && TextUtils.isEmpty((String) tag)) {
                // to process the case: old thumb is empty and new thumb maybe empty as well.
            } else {
                return;
            }
        }
        mIvThumbView.setTag(R.id.thumb, url);
        // List players get a grey placeholder while loading. Other modes pass 0 as the
        // placeholder.
        ImageProvide.with(getContext()).load(url).wifiLoad(true).override(Integer.MIN_VALUE, Integer.MIN_VALUE).asBitmap()
                .placeholder(mCurrentScreen == SCREEN_LAYOUT_LIST ? R.color.hui_f1f1f1 : 0)
                .into(mIvThumbView);
        if (imageVisibility != 0) {
            mIvThumbView.setVisibility(View.INVISIBLE);
        }
    }

    public void setUmengParam(String param) {
        umengParam = param;
    }

    /**
     * Forwards only for list-mode players that have a listener.
     */
    public void callThumbListenerHide() {
        if (thumbListener != null && isCurrentLayoutList()) {
            thumbListener.hide();
        }
    }

    public boolean isCurrentLayoutList() {
        return mCurrentScreen == SCREEN_LAYOUT_LIST;
    }

    /**
     * Only list players react. Other modes ignore the mute preference here and keep their own
     * sound state.
     */
    public void setIsMute(boolean isMute) {
        if (mCurrentScreen == SCREEN_LAYOUT_LIST) {
            if (isMute) {
                setVoiceClosed();
            } else {
                setVoiceOpen();
            }
        }
    }

    /**
     * Loads the thumbnail but leaves it invisible. State UI changes decide later when it appears.
     */
    public void setFullscreenThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        ImageProvide.with(this.getContext()).load(thumbUrl).override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .wifiLoad(true).asBitmap().into(mIvThumbView);
        mIvThumbView.setVisibility(INVISIBLE);
    }

    /**
     * Also mutes the shared media player globally, not just this view, and records the flag that
     * the voice button toggles on.
     */
    public void setVoiceClosed() {
        btnVoice.setImageResource(R.drawable.m4399_xml_selector_video_list_voice_close);
        btnVoicePop.setImageResource(R.drawable.m4399_xml_selector_video_list_voice_closed_pop);
        VideoPlayerManager.setMusicMute(true);
        mIsMute = true;
    }

    public void setVoiceOpen() {
        btnVoice.setImageResource(R.drawable.m4399_xml_selector_video_list_voice_open);
        btnVoicePop.setImageResource(R.drawable.m4399_xml_selector_video_list_voice_open_pop);
        VideoPlayerManager.setMusicMute(false);
        mIsMute = false;
    }

    /**
     * 非全屏时按宽高比计算视频高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (widthRatio != 0 && heightRatio != 0) {
                int specWidth = MeasureSpec.getSize(widthMeasureSpec);
                int specHeight = (int) ((specWidth * (float) heightRatio) / widthRatio);
                setMeasuredDimension(specWidth, specHeight);

                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY);
                getChildAt(0).measure(childWidthMeasureSpec, childHeightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    /**
     * 播放自动完成
     */
    public void onAutoCompletion() {
        if (mIsNetWorkError) {
            mIsNetWorkError = false;
            return;
        }
        Runtime.getRuntime().gc();
        onEvent(UserEventListener.ON_AUTO_COMPLETE);
        onStateAutoComplete();

        dismissVolumeDialog();
        dismissProgressDialog();
        cancelProgressTimer();

        if (!mIsOnlyFullscreen) {
            CustomVideoManager.saveVideoProgress(String.valueOf(index), 0);
        }
        cancelDismissControlViewTimer();
    }

    /**
     * Full teardown of this player's link to the shared player. Progress is saved before
     * onStateNormal because that call releases the player and changes the state that
     * getCurrentPositionWhenPlaying checks. It then detaches and forgets the shared TextureView,
     * zeroes the video size, returns audio focus, clears keep-screen-on, removes overlays and
     * restores orientation.
     */
    public void onCompletion() {
        // save list playback progress
        if (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_AUTO_PAUSE) {
            int position = getCurrentPositionWhenPlaying();
            // Only list players in a normal (not only-fullscreen) page keep resume positions.
            if (!mIsOnlyFullscreen) {
                if (mCurrentScreen == SCREEN_LAYOUT_LIST) {
                    CustomVideoManager.saveVideoProgress(String.valueOf(index), position);
                }
            }
        }
        cancelProgressTimer();
        onStateNormal();
        mTextureViewContainer.removeView(VideoPlayerManager.textureView);
        VideoPlayerManager.instance().currentVideoWidth = 0;
        VideoPlayerManager.instance().currentVideoHeight = 0;

        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        CustomVideoPlayer.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        clearFullscreenLayout();
        if (!mIsOnlyFullscreen) {
            // Only-fullscreen play pages manage their own orientation, so they are skipped here.
            CustomVideoPlayer.getAppCompActivity(getContext()).setRequestedOrientation(NORMAL_ORIENTATION);
        }
        VideoPlayerManager.textureView = null;
        VideoPlayerManager.savedSurfaceTexture = null;
        cancelDismissControlViewTimer();
    }

    /**
     * 释放播放器.
     */
    public void release() {
        if (url.equals(VideoPlayerManager.CURRENT_PLAYING_URL) && (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) > FULL_SCREEN_NORMAL_DELAY &&
                !((CustomVideoManager.getSecondFloor() != null && CustomVideoManager.getSecondFloor().mCurrentScreen == SCREEN_WINDOW_FULLSCREEN)
                        || (CustomVideoManager.getSecondFloor() == null && CustomVideoManager.getFirstFloor() != null && CustomVideoManager.getFirstFloor().mCurrentScreen == SCREEN_WINDOW_FULLSCREEN))) {
            releaseAllVideos();
        }
    }

    /**
     * Completes every tracked player and releases the media player, unless fullscreen was entered
     * or left in the last 300 ms.
     */
    public static void releaseAllVideos() {
        if ((System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) > FULL_SCREEN_NORMAL_DELAY) {
            CustomVideoManager.completeAll();
            VideoPlayerManager.instance().releaseMediaPlayer();
        }
    }

    /**
     * Deferred by 300 ms on the main thread. callBackBtnClick calls it just before finishing the
     * play page, and the release then runs after that finish call has been made.
     */
    public static void releaseFirstVideos() {
        Observable.timer(FULL_SCREEN_NORMAL_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                CustomVideoManager.completeFirstVideo();
                VideoPlayerManager.instance().releaseMediaPlayer();
            }
        });
    }

    /**
     * 初始化TextureView
     */
    public void initTextureView() {
        removeTextureView();
        VideoPlayerManager.textureView = new ResizeVideoView(getContext());
        VideoPlayerManager.textureView.setSurfaceTextureListener(VideoPlayerManager.instance());
    }

    /**
     * 把TextureView添加到视频容器
     *
     * @param isInit 是否重新创建TextureView
     */
    public void addTextureView(boolean isInit) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 || isInit) {
            initTextureView();
        }
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        mTextureViewContainer.addView(VideoPlayerManager.textureView, layoutParams);
    }

    public void removeTextureView() {
        // The saved surface texture is dropped even when there is no view to detach.
        VideoPlayerManager.savedSurfaceTexture = null;
        if (VideoPlayerManager.textureView != null && VideoPlayerManager.textureView.getParent() != null) {
            ((ViewGroup) VideoPlayerManager.textureView.getParent()).removeView(VideoPlayerManager.textureView);
        }
    }

    /**
     * Removes both overlay ids from the content view, if present, and restores the action bar and
     * window flags.
     */
    public void clearFullscreenLayout() {
        ViewGroup vp = (ViewGroup) (CustomVideoPlayer.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);

        View old = vp.findViewById(FULLSCREEN_ID);
        View tiny = vp.findViewById(TINY_ID);
        if (old != null) {
            vp.removeView(old);
        }
        if (tiny != null) {
            vp.removeView(tiny);
        }
        showSupportActionBar(getContext());
    }

    /**
     * 退出全屏
     */
    public void clearFloatScreen() {
        if (!mIsOnlyFullscreen) {
            CustomVideoPlayer.getAppCompActivity(getContext()).setRequestedOrientation(NORMAL_ORIENTATION);
        }
        showSupportActionBar(getContext());

        CustomVideoPlayer customVideoPlayer = CustomVideoManager.getCurrentVideoPlayer();
        customVideoPlayer.mTextureViewContainer.removeView(VideoPlayerManager.textureView);

        ViewGroup vp = (ViewGroup) (CustomVideoPlayer.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        vp.removeView(customVideoPlayer);
        CustomVideoManager.setSecondFloor(null);
    }

    /**
     * 设置音频焦点
     *
     * @param isGain 是否需要获得焦点(true:开启、false：关闭)
     */
    public void setAudioFocus(boolean isGain) {
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (isGain) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * Shared by all players. A permanent loss releases every video, subject to the 300 ms window.
     * A transient loss pauses the player only when prepared and playing. The player's state code
     * and controls are not updated here, and other focus changes are ignored.
     */
    public static AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                            releaseAllVideos();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (VideoPlayerManager.mIsMediaPlayerPrepared) {
                                try {
                                    if (VideoPlayerManager.instance().mediaPlayer != null && VideoPlayerManager.instance().mediaPlayer.isPlaying()) {
                                        VideoPlayerManager.instance().mediaPlayer.pause();
                                    }
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                    }
                }
            };

    /**
     * Passes the player's video size to the shared ResizeVideoView, if one exists, for its own
     * layout.
     */
    public void onVideoSizeChanged() {
        if (VideoPlayerManager.textureView != null) {
            VideoPlayerManager.textureView.setVideoSize(VideoPlayerManager.instance().getVideoSize());
        }
    }

    /**
     * Reads tilt on the first two axes. With no overlay, values between 7 and 15 in size on the
     * first axis, with the second under 1.5, open fullscreen for the current player. With an
     * overlay, values between 7 and 15 in size on the second axis, with the first under 3, leave
     * it through backPress. Example: x=9.5, y=0.3 enters fullscreen, and the sign of x picks
     * landscape or reverse landscape.
     */
    public static class AutoRotateSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float sensorX = event.values[0];
            float sensorY = event.values[1];

            if (((sensorX > -15 && sensorX < -7) || (sensorX < 15 && sensorX > 7))
                    && Math.abs(sensorY) < 1.5
                    && CustomVideoManager.getSecondFloor() == null
                    && (System.currentTimeMillis() - lastAutoFullscreenTime) > 1000) {
                if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                    try {
                        // Acts only when the system auto-rotate setting equals 1. If the setting
                        // cannot be read, it acts anyway. The throttle time is stamped even when
                        // no current player exists.
                        if (Settings.System.getInt(PluginApplication.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                            CustomVideoManager.getCurrentVideoPlayer().autoFullscreen(sensorX);
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        CustomVideoManager.getCurrentVideoPlayer().autoFullscreen(sensorX);
                    }
                }
                lastAutoFullscreenTime = System.currentTimeMillis();
            }
            if (((sensorY > -15 && sensorY < -7) || (sensorY < 15 && sensorY > 7))
                    && Math.abs(sensorX) < 3
                    && CustomVideoManager.getSecondFloor() != null
                    && (System.currentTimeMillis() - lastAutoFullscreenTime) > 1000) {
                if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                    try {
                        if (Settings.System.getInt(PluginApplication.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                            CustomVideoManager.getCurrentVideoPlayer();
                            CustomVideoPlayer.backPress();
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                        CustomVideoManager.getCurrentVideoPlayer();
                        CustomVideoPlayer.backPress();
                    }
                }
                lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /**
     * Network weak timer, set for only full screen
     */
    protected Subscription mNetworkWeakToastDelay;

    /**
     * Only-fullscreen players get this: a toast after 10 s on the main thread unless cancelled
     * first. Any earlier timer is cancelled so only one toast is pending.
     */
    public void startNetworkWeakTimer() {
        if (!mIsOnlyFullscreen) {
            return;
        }
        cancelNetworkWeakTimer();
        mNetworkWeakToastDelay = Observable.timer(10000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                ToastUtils.showToast(getContext(), R.string.current_network_is_weak);
                cancelNetworkWeakTimer();
            }
        });
    }

    public void cancelNetworkWeakTimer() {
        if (mNetworkWeakToastDelay != null) {
            mNetworkWeakToastDelay.unsubscribe();
        }
    }

    /**
     * Ticks right away and then every 300 ms on a Timer thread. Each tick posts UI work to
     * mHandler.
     */
    public void startProgressTimer() {
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressUpdateTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
    }

    /**
     * Cancels both the shared Timer and this player's task. The task field can belong to a
     * different timer than the static one, so both are cancelled.
     */
    public void cancelProgressTimer() {
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    /**
     * The arguments are, in order, the top bar, bottom bar (and its mask), start button, loading
     * spinner, thumbnail and thin bottom progress bar. List players always hide the top bar
     * whatever topCon says. A visible spinner arms the weak-network toast. Otherwise that toast is
     * cancelled only when the thumbnail is being hidden.
     */
    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn, int loadingPro, final int thumbImg, int bottomPro) {
        if (mCurrentScreen == SCREEN_LAYOUT_LIST) {
            mTopContainer.setVisibility(INVISIBLE);
        } else {
            mTopContainer.setVisibility(topCon);
        }
        mBottomContainer.setVisibility(bottomCon);
        bottomMask.setVisibility(bottomCon);
        mBtnStart.setVisibility(startBtn);
        if (loadingPro == VISIBLE) {
            startNetworkWeakTimer();
        } else {
            if (thumbImg == INVISIBLE) {
                cancelNetworkWeakTimer();
            }
        }
        mProgressWheelLoading.setVisibility(loadingPro);

        // INVISIBLE hides the listener's cover, VISIBLE shows it, and GONE is forwarded to neither
        // method.
        if (thumbListener != null) {
            if (thumbImg == VISIBLE)
                thumbListener.show();
            else if (thumbImg == INVISIBLE)
                thumbListener.hide();
        }
        // Hiding the thumbnail is posted 300 ms later on the main thread. A show made inside that
        // window is applied first and then replaced by the pending hide.
        if (thumbImg == INVISIBLE) {
            Observable.timer(FULL_SCREEN_NORMAL_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    mIvThumbView.setVisibility(thumbImg);
                }
            });
        } else {
            mIvThumbView.setVisibility(thumbImg);
        }
        mProgressBarBottom.setVisibility(bottomPro);

        // In list mode the small voice button follows the thin progress bar: visible with it and
        // gone when it is INVISIBLE.
        if (mCurrentScreen == SCREEN_LAYOUT_LIST) {
            if (bottomPro == VISIBLE) {
                btnVoicePop.setVisibility(VISIBLE);
            } else if (bottomPro == INVISIBLE) {
                btnVoicePop.setVisibility(GONE);
            }
        }
    }

    /**
     * Routes taps on the controls. The fullscreen button is refused with a toast while nothing has
     * played. The start button runs the state machine in callStartBtnClick. The voice buttons
     * toggle and persist the list mute preference. A tap on the surface re-arms the auto-hide
     * timer, and a thumbnail tap toggles controls only while preparing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fullscreen && mCurrentState == CURRENT_STATE_NORMAL) {
            //if in normal screen mode can't press fullscreen button
            Toast.makeText(getContext(), "Play video first", Toast.LENGTH_SHORT).show();
            return;
        }

        int id = v.getId();
        if (id == R.id.start) {
            callStartBtnClick(true);
        } else if (id == R.id.back) {
            callBackBtnClick();
        } else if (id == R.id.fullscreen) {
            UMengEventUtils.onEvent("video_fullscreen_control_button", "横竖屏切换按钮");
            // In a standalone play page the button only flips orientation. Rotations 0 and 180
            // request landscape, 90 and 270 request portrait. The host is cast to
            // VideoPlayActivityNew to fix the screen before the request.
            if (mIsOnlyFullscreen && !mIsFromAutoList) {
                int orientation = CustomVideoPlayer.getAppCompActivity(getContext()).getWindowManager().getDefaultDisplay().getRotation();
                switch (orientation) {
                    case Surface.ROTATION_0:
                        ((VideoPlayActivityNew) CustomVideoPlayer.getAppCompActivity(getContext())).forceFixedScreen();
                        CustomVideoPlayer.getAppCompActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_90:
                        ((VideoPlayActivityNew) CustomVideoPlayer.getAppCompActivity(getContext())).forceFixedScreen();
                        CustomVideoPlayer.getAppCompActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Surface.ROTATION_180:
                        ((VideoPlayActivityNew) CustomVideoPlayer.getAppCompActivity(getContext())).forceFixedScreen();
                        CustomVideoPlayer.getAppCompActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_270:
                        ((VideoPlayActivityNew) CustomVideoPlayer.getAppCompActivity(getContext())).forceFixedScreen();
                        CustomVideoPlayer.getAppCompActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                }
                return;
            }

            // Completed videos do not toggle fullscreen.
            if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                return;
            }
            // Leaving fullscreen decrements the page count. An overlay returns through backPress.
            // A standalone page opened from the auto-playing list syncs its state back and
            // finishes.
            if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
                CustomVideoManager.subtractVideoPageCount();
                if (!mIsOnlyFullscreen) {
                    backPress();
                } else if (mIsOnlyFullscreen && mIsFromAutoList) {
                    callSyncFullScreenState();
                    CustomVideoPlayer.getAppCompActivity(getContext()).finish();
                }
            } else {
                // Entering fullscreen from a list or normal player goes through openFullScreenPage
                // with isRotate false, the manual path.
                onEvent(UserEventListener.ON_ENTER_FULLSCREEN);
                openFullScreenPage(false, 0);
            }
        } else if (id == R.id.voice || id == R.id.voicePop) {
            if (mIsMute) {
                setVoiceOpen();
                CustomVideoManager.setListIsMute(false);
            } else {
                setVoiceClosed();
                CustomVideoManager.setListIsMute(true);
            }
            UMengEventUtils.onEvent("video_fullscreen_control_button", "静音按钮");
        } else if (id == R.id.surface_container) {
            startDismissControlViewTimer();
        } else if (id == R.id.thumb) {
            if (mCurrentState == CustomVideoPlayer.CURRENT_STATE_PREPARING) {
                onClickUiToggle();
            }
        }
    }

    /**
     * Runs backPress first; for an overlay that is the whole effect. A standalone play page also
     * decrements the page count and, unless opened from the auto list, releases the first video
     * after 300 ms, or otherwise syncs state back. It then finishes the activity. Any throwable is
     * printed and swallowed.
     */
    public void callBackBtnClick() {
        try {
            backPress();
            if (mIsOnlyFullscreen) {
                CustomVideoManager.subtractVideoPageCount();
                if (!mIsFromAutoList) {
                    releaseFirstVideos();
                } else {
                    callSyncFullScreenState();
                }
                CustomVideoPlayer.getAppCompActivity(getContext()).finish();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The start button's state machine. Normal, error and auto-complete states start fresh,
     * showing the mobile-data reminder when not on Wi-Fi. Playing pauses. User or auto pause
     * resumes, with a reminder off Wi-Fi. Fullscreen-complete replays from 0. No-network pause
     * restarts at the current position once a network is available.
     */
    public void callStartBtnClick(boolean isManualPlay) {
        mIsManualPlay = isManualPlay;
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(getContext(), "no url", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            if (!NetworkStatusManager.checkIsWifi()) {
                showNetworkDialog();
            } else {
                startVideo();
            }
            onEvent(mCurrentState == CURRENT_STATE_ERROR ? UserEventListener.ON_CLICK_START_ERROR : UserEventListener.ON_CLICK_START_ICON);
            UMengEventUtils.onEvent("video_fullscreen_control_button", "播放");

        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            onEvent(UserEventListener.ON_CLICK_PAUSE);
            VideoPlayerManager.instance().mediaPlayer.pause();
            onStatePause();
            UMengEventUtils.onEvent("video_fullscreen_control_button", "暂停");

        } else if (mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_PAUSE) {
            if (NetworkStatusManager.checkIsWifi()) {
                resumePlayback();
            } else {
                VideoPlayLauncher.showRemindDialog(getContext(), url, false, new VideoPlayLauncher.PlayAction() {
                    @Override
                    public void doPlay() {
                        resumePlayback();
                    }
                });
            }
            UMengEventUtils.onEvent("video_fullscreen_control_button", "播放");
        } else if (mCurrentState == CURRENT_STATE_LIST_FULL_SCREEN_COMPLETE) {
            if (!NetworkStatusManager.checkIsWifi()) {
                VideoPlayLauncher.showRemindDialog(getContext(), url, false, new VideoPlayLauncher.PlayAction() {
                    @Override
                    public void doPlay() {
                        replayFromStart();
                    }
                });
            } else {
                replayFromStart();
            }
            return;
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            onEvent(UserEventListener.ON_CLICK_START_AUTO_COMPLETE);
            if (!NetworkStatusManager.checkIsWifi()) {
                showNetworkDialog();
            } else {
                startVideo();
            }
            UMengEventUtils.onEvent("video_fullscreen_control_button", "播放");
        } else if (mCurrentState == CURRENT_STATE_NO_NETWORK_PAUSE) {
            if (!NetworkStatusManager.checkIsAvalible()) {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.video_check_your_network), Toast.LENGTH_SHORT).show();
                return;
            } else {
                onEvent(UserEventListener.ON_CLICK_RESUME);
                //resume from the position where the network was lost
                mSeekToInAdvance = getCurrentPosition();
                startVideo();
            }
            UMengEventUtils.onEvent("video_fullscreen_control_button", "播放");
        }
    }

    /**
     * The reminder dialog calls startVideo only if the user confirms, so the state stays unchanged
     * until then.
     */
    public void showNetworkDialog() {
        VideoPlayLauncher.showRemindDialog(getContext(), url, false, new VideoPlayLauncher.PlayAction() {
            @Override
            public void doPlay() {
                startVideo();
            }
        });
    }

    /**
     * Requires a player that is still prepared. onStateAutoComplete pauses it in overlay
     * fullscreen instead of letting it finish, which keeps it prepared.
     */
    private void replayFromStart() {
        onEvent(UserEventListener.ON_CLICK_RESUME);
        VideoPlayerManager.instance().mediaPlayer.seekTo(0);
        VideoPlayerManager.instance().mediaPlayer.start();
        onStatePlaying();
    }

    /**
     * A released player cannot simply start again, so playback is rebuilt through retryPlayback. A
     * start that throws falls back the same way.
     */
    private void resumePlayback() {
        if (VideoPlayerManager.mIsMediaPlayerRelease) {
            retryPlayback();
        } else {
            try {
                onEvent(UserEventListener.ON_CLICK_RESUME);
                VideoPlayerManager.instance().mediaPlayer.start();
                onStatePlaying();
            } catch (Throwable e) {
                e.printStackTrace();
                retryPlayback();
            }
        }
    }

    /**
     * Pauses only the current player. When playing, list progress is saved, the player pauses and
     * the auto-pause state is entered. While preparing, the pause is deferred through mNeedPause.
     * Errors are printed and swallowed.
     */
    public void autoPause() {
        if (!isCurrentVideoPlayer()) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            try {
                onEvent(UserEventListener.ON_CLICK_AUTO_PAUSE);
                if (!mIsOnlyFullscreen) {
                    if (mCurrentScreen == SCREEN_LAYOUT_LIST) {
                        CustomVideoManager.saveVideoProgress(String.valueOf(index), getCurrentPosition());
                    }
                }
                VideoPlayerManager.instance().mediaPlayer.pause();
                onStateAutoPause();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (mCurrentState == CURRENT_STATE_PREPARING) {
            mNeedPause = true;
        }
    }

    /**
     * Resumes only from auto pause, and only on Wi-Fi. If the player was released, fullscreen
     * retries at once, and on API 17 a retry also runs 100 ms later on the main thread. A user
     * pause in fullscreen does not resume. It only shows the thumbnail when the player is released
     * or not playing.
     */
    public void autoPlay() {
        if (mIsOnlyFullscreen && !isCurrentVideoPlayer()) {
            return;
        }
        if (mCurrentState == CURRENT_STATE_AUTO_PAUSE) {
            if (NetworkStatusManager.checkIsWifi()) {
                if (VideoPlayerManager.mIsMediaPlayerRelease) {
                    if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
                        retryPlayback();
                    }
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Observable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                retryPlayback();
                            }
                        });
                    }
                } else {
                    try {
                        onEvent(UserEventListener.ON_CLICK_RESUME);
                        VideoPlayerManager.instance().mediaPlayer.start();
                        onStatePlaying();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
                            retryPlayback();
                        }
                    }
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN) {
                if (VideoPlayerManager.mIsMediaPlayerRelease) {
                    mIvThumbView.setVisibility(View.VISIBLE);
                } else {
                    try {
                        if (!VideoPlayerManager.instance().mediaPlayer.isPlaying()) {
                            mIvThumbView.setVisibility(View.VISIBLE);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        mIvThumbView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The thumbnail covers the surface while restarting. A pending seek is kept. Otherwise the
     * current position is captured first, so playback resumes there after preparation.
     */
    private void retryPlayback() {
        mIvThumbView.setVisibility(View.VISIBLE);
        if (mSeekToInAdvance == 0) {
            mSeekToInAdvance = getCurrentPosition();
        }
        startVideo();
    }

    /**
     * Only IllegalStateException is caught and turned into 0. No state check is made, unlike
     * getCurrentPositionWhenPlaying.
     */
    private int getCurrentPosition() {
        int position = 0;
        try {
            position = VideoPlayerManager.instance().mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Only when hosted in VideoPlayActivityNew: hands the state and position to that activity for
     * the player it returns to.
     */
    public void callSyncFullScreenState() {
        if (CustomVideoPlayer.getAppCompActivity(getContext()) instanceof VideoPlayActivityNew) {
            int currentPosition = getCurrentPosition();
            ((VideoPlayActivityNew) CustomVideoPlayer.getAppCompActivity(getContext())).syncFullScreenState(mCurrentState, currentPosition);
        }
    }

    /**
     * With no shared view, the surface texture saved from a game-icon visit is restored into the
     * manager once, and a fresh view is created. An existing view is detached from this container.
     * The view is attached without rebuilding, except on API 17, and autoPlay runs.
     */
    public void addTextureViewAndPlay() {
        if (VideoPlayerManager.textureView == null) {
            //restore the previously saved SurfaceTexture
            if (VideoPlayerManager.savedSurfaceTexture == null && mLastSavedSurfaceTexture != null) {
                VideoPlayerManager.savedSurfaceTexture = mLastSavedSurfaceTexture;
                mLastSavedSurfaceTexture = null;
            }
            VideoPlayerManager.textureView = new ResizeVideoView(getContext());
            VideoPlayerManager.textureView.setSurfaceTextureListener(VideoPlayerManager.instance());
        } else {
            mTextureViewContainer.removeView(VideoPlayerManager.textureView);
        }
        addTextureView(false);
        autoPlay();
    }


    /**
     * Fullscreen gestures on the surface. A drag longer than 80 px on either axis chooses a mode:
     * a horizontal move of at least 80 px seeks (not in the error state), anything else changes
     * volume. A release without either mode counts as a tap and toggles the controls. Returning
     * false lets the click listener also run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Set on touch down and cleared on release, so timer ticks do not overwrite
                    // the seek bar during the gesture.
                    mTouchingProgressBar = true;

                    mDownX = x;
                    mDownY = y;
                    mChangeVolume = false;
                    mChangePosition = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    if (mCurrentScreen == SCREEN_WINDOW_FULLSCREEN && !mChangePosition && !mChangeVolume) {
                        if (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD) {
                            // Once a mode is chosen, progress ticks stop until ACTION_UP restarts
                            // the timer.
                            cancelProgressTimer();
                            if (absDeltaX >= THRESHOLD) {
                                if (mCurrentState != CURRENT_STATE_ERROR) {
                                    mChangePosition = true;
                                    mGestureDownPosition = getCurrentPositionWhenPlaying();
                                }
                            } else {
                                //如果 调节声音
                                mChangeVolume = true;
                                mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        }
                    }
                    if (mChangePosition) {
                        int totalTimeDuration = getDuration();
                        // The target moves by the full duration across one screen width. Example:
                        // width 1080, duration 600000 ms, deltaX 270 gives the down position +
                        // 150000 ms. Only the upper bound is clamped. A target before the start
                        // stays negative, and stringForTime shows it as 00:00.
                        mSeekTimePosition = (int) (mGestureDownPosition + deltaX * totalTimeDuration / mScreenWidth);
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;
                        String seekTime = stringForTime(mSeekTimePosition);
                        String totalTime = stringForTime(totalTimeDuration);

                        showProgressDialog(deltaX, seekTime, totalTime);
                        updateSeekProgress();
                    }
                    if (mChangeVolume) {
                        // The Y delta is inverted so an upward drag raises volume, at three full
                        // ranges per screen height. Example: max 15, height 1920, down volume 5,
                        // drag up 320 px gives deltaV = 15*320*3/1920 = 7 and percent = 33 + 50 =
                        // 83.
                        deltaY = -deltaY;
                        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int deltaV = (int) (max * deltaY * 3 / mScreenHeight);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
                        int volumePercent = (int) ((mGestureDownVolume * 100 / max + deltaY * 3 * 100 / mScreenHeight));
                        showVolumeDialog(volumePercent);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    if (mChangePosition) {
                        onEvent(UserEventListener.ON_TOUCH_SCREEN_SEEK_POSITION);
                        // The seek is applied only on release, so intermediate drag positions only
                        // update the dialog and bars.
                        VideoPlayerManager.instance().mediaPlayer.seekTo(mSeekTimePosition);
                        updateSeekProgress();
                    }
                    if (!mChangePosition && !mChangeVolume) {
                        onEvent(UserEventListener.ON_CLICK_BLANK);
                        onClickUiToggle();
                    }
                    if (mChangeVolume) {
                        onEvent(UserEventListener.ON_TOUCH_SCREEN_SEEK_VOLUME);
                    }
                    startProgressTimer();
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
        return false;
    }

    /**
     * Converts mSeekTimePosition to 0-100. A zero duration is replaced by 1 to avoid dividing by
     * zero.
     */
    private void updateSeekProgress() {
        int totalTimeDuration = getDuration();
        int progress = mSeekTimePosition * 100 / (totalTimeDuration == 0 ? 1 : totalTimeDuration);
        mSeekBarProgress.setProgress(progress);
        mProgressBarBottom.setProgress(progress);
    }

    /**
     * A zero progress or position leaves the shown value unchanged, while the total time is always
     * rewritten. The seek bar is also left alone while a drag or gesture is active. The thin
     * bottom bar follows any non-zero progress regardless.
     */
    public void setProgressAndText(int progress, int position, int duration) {
        if (!mTouchingProgressBar && !mStartTrackingTouch) {
            if (progress != 0) mSeekBarProgress.setProgress(progress);
        }
        if (position != 0) mTvCurrentTime.setText(CustomVideoPlayer.stringForTime(position));
        mTvTotalTime.setText(CustomVideoPlayer.stringForTime(duration));
        if (progress != 0) mProgressBarBottom.setProgress(progress);
    }

    /**
     * A zero value is ignored, so the shown buffer level never drops back to 0 through this
     * method.
     */
    public void setBufferProgress(int bufferProgress) {
        if (bufferProgress != 0) {
            mBufferProgress = bufferProgress;
            mSeekBarProgress.setSecondaryProgress(bufferProgress);
            mProgressBarBottom.setSecondaryProgress(bufferProgress);
        }

    }

    public void resetProgressAndTime() {
        mSeekBarProgress.setProgress(0);
        mSeekBarProgress.setSecondaryProgress(0);
        mTvCurrentTime.setText(CustomVideoPlayer.stringForTime(0));
        mTvTotalTime.setText(CustomVideoPlayer.stringForTime(0));
        mProgressBarBottom.setProgress(0);
        mProgressBarBottom.setSecondaryProgress(0);
    }

    /**
     * Shows the thumbnail only for a list player in user pause.
     */
    public void showThumbView() {
        if (mIvThumbView != null && mCurrentScreen == SCREEN_LAYOUT_LIST && mCurrentState == CURRENT_STATE_PAUSE) {
            mIvThumbView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the player position only in the playing, paused and buffering states. Other states
     * return 0, as does a null player or an IllegalStateException.
     */
    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        if (VideoPlayerManager.instance().mediaPlayer == null) return position;
        if (mCurrentState == CURRENT_STATE_PLAYING ||
                mCurrentState == CURRENT_STATE_AUTO_PAUSE ||
                mCurrentState == CURRENT_STATE_PAUSE ||
                mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            try {
                position = VideoPlayerManager.instance().mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    /**
     * Returns 0 for a null player or an IllegalStateException. Callers guard their divisions
     * against that 0.
     */
    public int getDuration() {
        int duration = 0;
        if (VideoPlayerManager.instance().mediaPlayer != null) {
            try {
                duration = VideoPlayerManager.instance().mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Created in init on the constructing thread. ProgressUpdateTask posts through it so view
     * updates run on that thread's looper.
     */
    protected Handler mHandler;

    /**
     * Runs on the Timer thread. The state check happens there, but positions are read and views
     * updated inside the posted runnable. Nothing is read until the shared player is marked
     * prepared. Example: position 30000 ms of 120000 ms gives progress 25.
     */
    public class ProgressUpdateTask extends TimerTask {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING
                    || mCurrentState == CURRENT_STATE_PAUSE
                    || mCurrentState == CURRENT_STATE_AUTO_PAUSE
                    || mCurrentState == CURRENT_STATE_NO_NETWORK_PAUSE
                    || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (VideoPlayerManager.mIsMediaPlayerPrepared) {
                            int position = getCurrentPositionWhenPlaying();
                            int duration = getDuration();
                            int progress = position * 100 / (duration == 0 ? 1 : duration);
                            setProgressAndText(progress, position, duration);
                        }
                    }
                });
            }
        }
    }

    /**
     * One-shot, 2500 ms after the last call. Any interaction that calls this pushes the auto-hide
     * back.
     */
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 2500);
    }

    public void cancelDismissControlViewTimer() {
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }

    }

    /**
     * Auto-hides the controls. It skips the normal, error and auto-complete states and does
     * nothing unless the context is directly an Activity. Over 500 ms the bottom bar fades out and
     * the thin progress bar fades in. The top bar fades out, except in list mode, where the voice
     * button fades in.
     */
    public class DismissControlViewTask extends TimerTask {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_NORMAL
                    && mCurrentState != CURRENT_STATE_ERROR
                    && mCurrentState != CURRENT_STATE_AUTO_COMPLETE
                    && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBarBottom.setAlpha(0f);
                        mProgressBarBottom.setVisibility(View.VISIBLE);
                        ObjectAnimator animator1;
                        if (mCurrentScreen == SCREEN_LAYOUT_LIST) {
                            btnVoicePop.setVisibility(View.VISIBLE);
                            animator1 = ObjectAnimator.ofFloat(btnVoicePop, "alpha", 0f, 1f).setDuration(500);
                        } else {
                            animator1 = ObjectAnimator.ofFloat(mTopContainer, "alpha", 1f, 0f).setDuration(500);
                        }
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mBottomContainer, "alpha", 1f, 0f).setDuration(500);
                        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mProgressBarBottom, "alpha", 0f, 1f).setDuration(500);
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(animator1, animator2, animator3);
                        set.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mCurrentScreen != SCREEN_LAYOUT_LIST) {
                                    mTopContainer.setVisibility(View.INVISIBLE);
                                    mTopContainer.setAlpha(1f);
                                }
                                mBottomContainer.setVisibility(View.INVISIBLE);
                                mBottomContainer.setAlpha(1f);
                                mProgressBarBottom.setAlpha(1f);

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        set.start();

                        // In the pause states the start button stays, so the user can still
                        // resume.
                        if (mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_PAUSE || mCurrentState == CURRENT_STATE_NO_NETWORK_PAUSE) {
                            mBtnStart.setVisibility(View.VISIBLE);
                        } else {
                            mBtnStart.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only shows a toast when the user drags before anything has played. Seeking itself happens in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && (mCurrentState == CustomVideoPlayer.CURRENT_STATE_NORMAL)) {
            //if in normal screen mode can't drag progress bar
            Toast.makeText(getContext(), "Play video first", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Records the starting progress for the nudge in onStopTrackingTouch and stops timer updates.
     * It also asks every ancestor not to intercept touches, so a scrolling parent cannot take over
     * the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mStartTrackingTouch = true;
        mStartTrackingProgress = seekBar.getProgress();
        cancelProgressTimer();
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
        cancelDismissControlViewTimer();
    }

    /**
     * Converts the released progress to milliseconds and seeks in playing, paused and buffering
     * states. Drags of 1 or 2 points are pushed 3 further in the same direction, clamped to 0 to
     * 100. Example: start 40, release 42 gives 45, and with duration 200000 ms the seek goes to
     * 90000. mStartTrackingTouch then stays true until onSeekComplete.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onEvent(UserEventListener.ON_SEEK_POSITION);
        startProgressTimer();
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_PAUSE || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            int progress = seekBar.getProgress();
            int tmp = progress - mStartTrackingProgress;
            if (tmp > 0 && tmp < 3) {
                progress = progress + 3;
                if (progress > 100) {
                    progress = 100;
                }
            } else if (tmp < 0 && tmp > -3) {
                progress = progress - 3;
                if (progress < 0) {
                    progress = 0;
                }
            }
            int time = progress * getDuration() / 100;
            VideoPlayerManager.instance().mediaPlayer.seekTo(time);
            startDismissControlViewTimer();
        } else {
            mStartTrackingTouch = false;
        }
    }

    /**
     * Flips the controls between the "show" and "clear" layouts of the current state, judged by
     * whether the bottom bar is visible. The error and normal states are not toggled.
     */
    public void onClickUiToggle() {
        if (mCurrentState == CURRENT_STATE_PREPARING) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPreparingClear();
            } else {
                changeUiToPreparingShow();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear();
            } else {
                changeUiToPlayingShow();
            }

        } else if (mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_PAUSE) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPauseClear();
            } else {
                changeUiToPauseShow();
            }

        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToCompleteClear();
            } else {
                changeUiToCompleteOrErrorShow();
            }

        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingBufferingClear();
            } else {
                changeUiToPlayingBufferingShow();
            }
        }
    }

    /**
     * One-way version of onClickUiToggle: it only clears the controls when they are showing. The
     * gesture dialogs use it so the bars stay hidden while a dialog is up.
     */
    public void onCLickUiToggleToClear() {
        if (mCurrentState == CURRENT_STATE_PREPARING) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPreparingClear();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingClear();
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_PAUSE) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPauseClear();
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToCompleteClear();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                changeUiToPlayingBufferingClear();
            }
        }
    }

    /**
     * Normal-state layout: start button and thumbnail shown, bottom bar hidden in list and normal
     * modes, shown in fullscreen.
     */
    public void changeUiToNormal() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                updateStartButtonIcon();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                updateStartButtonIcon();
                break;
        }
    }

    public void changeUiToPreparingShow() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    public void changeUiToPreparingClear() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * Playing with controls shown: top, bottom and start button visible, thumbnail and thin bar
     * hidden. The start icon switches to pause.
     */
    public void changeUiToPlayingShow() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartButtonIcon();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartButtonIcon();
                break;
        }
    }

    /**
     * Playing with controls cleared: only the thin bottom progress bar stays.
     */
    public void changeUiToPlayingClear() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
        }
    }

    public void changeUiToPauseShow() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartButtonIcon();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                updateStartButtonIcon();
                break;
        }
    }

    public void changeUiToPauseClear() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(
                        INVISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(
                        INVISIBLE, INVISIBLE,
                        VISIBLE, INVISIBLE,
                        INVISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * At position 0 no frame has played yet, so the thumbnail stays and, outside fullscreen, the
     * bottom bar stays hidden. Later buffering shows the bottom bar and hides the thumbnail. The
     * spinner is visible in every case.
     */
    public void changeUiToPlayingBufferingShow() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                if (getCurrentPosition() == 0) {
                    setAllControlsVisible(VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                } else {
                    setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                }
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                if (mIsRestartAndSeekMode) {
                    mIsRestartAndSeekMode = false;
                }
                if (getCurrentPosition() == 0) {
                    setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                } else {
                    setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                }
                break;
        }
    }

    public void changeUiToPlayingBufferingClear() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updateStartButtonIcon();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                updateStartButtonIcon();
                break;
        }

    }

    /**
     * Shared by the completion and error states. The start button stays visible, and
     * updateStartButtonIcon shows the error icon only in the error state.
     */
    public void changeUiToCompleteOrErrorShow() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                updateStartButtonIcon();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                updateStartButtonIcon();
                break;
        }

    }

    /**
     * In fullscreen the cleared completion layout still keeps the thin progress bar visible,
     * unlike list and normal modes.
     */
    public void changeUiToCompleteClear() {
        switch (mCurrentScreen) {
            case SCREEN_LAYOUT_LIST:
            case SCREEN_LAYOUT_NORMAL:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                updateStartButtonIcon();
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE);
                updateStartButtonIcon();
                break;
        }
    }


    public void setGameInfoModel(IVideoGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setFromPage(String fromPage) {
        this.mFromPage = fromPage;
    }

    /**
     * Manual entry (isRotate false) pauses and opens the dedicated play page at the current
     * position. On plugin success it unmutes. On cancel it falls back to the local play page below
     * API 16, or otherwise to an in-place overlay. Rotation entry below API 16 opens the local
     * page. From API 16 it locks landscape by the sensor sign and opens an overlay.
     */
    public void openFullScreenPage(boolean isRotate, float sensorX) {
        UMengEventUtils.onEvent("ad_games_item_video");
        // The position is captured before autoPause so it can be passed to the play page or the
        // local player.
        final int currentPosition = getCurrentPosition();
        // Below API 16 this player is remembered as the list floor before leaving.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            CustomVideoManager.setCurrentListFloor(this);
        }
        if (!isRotate) {//手动点击进入全屏
            UMengEventUtils.onEvent("video_autoplay_change_fullscreen", "手动点击");
            autoPause();
            LiveVideoPlayer.openVideoPlay(getContext(), url, null, true, false, thumbUrl, currentPosition, gameInfo, null,
                    new PluginLoadListener() {
                        @Override
                        public void onSuccess() {
                            VideoPlayerManager.setMusicMute(false);
                        }

                        @Override
                        public void onCancel() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                VideoPlayLauncher.executeLocalVideoPlay(getContext(), url, true, false, null, currentPosition, gameInfo, null);
                            } else {
                                startFullscreenWithInfo();
                            }
                        }
                    });
            return;
        }

        //API 16以下直接打开本地播放页
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            VideoPlayLauncher.executeLocalVideoPlay(getContext(), url, true, false, null, currentPosition, gameInfo, null);
            return;
        }
        UMengEventUtils.onEvent("video_autoplay_change_fullscreen", "旋转设备");
        if (sensorX > 0) {
            CustomVideoPlayer.getAppCompActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            CustomVideoPlayer.getAppCompActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        startFullscreenWithInfo();
    }

    /**
     * Builds the overlay, then copies the thumbnail and the game information into it. Its download
     * and icon area is bound in fullscreen mode.
     */
    private void startFullscreenWithInfo() {
        CustomVideoPlayer customPlayer = startWindowFullscreen();
        if (!TextUtils.isEmpty(thumbUrl)) {
            customPlayer.setFullscreenThumbUrl(thumbUrl);
        }
        if (gameInfo != null) {
            customPlayer.bindGameInfo(
                    gameInfo.getAppId(), gameInfo.getIconUrl(), gameInfo.getGameSize(),
                    gameInfo.getAppName(), gameInfo.getPackageName(),
                    mFromPage, true);
            customPlayer.setGameInfoModel(gameInfo);
        }
    }

    /**
     * Binds the game icon and download button in non-fullscreen mode, so the icon branch of
     * bindGameInfo is skipped and only the download button can appear.
     */
    public void bindFullScreenGameInfo() {
        if (gameInfo != null) {
            bindGameInfo(gameInfo.getAppId(), gameInfo.getIconUrl(), gameInfo.getGameSize(),
                    gameInfo.getAppName(), gameInfo.getPackageName(), mFromPage, false);
        }
    }


    /**
     * Creates an overlay fullscreen player above the activity content and moves playback into it.
     * Order matters: the TextureView is detached from this player before the overlay attaches it,
     * and the overlay copies this player's state before the texture arrives. An auto-paused state
     * resumes through the overlay's autoPlay. Returns null if the player cannot be built or
     * anything throws.
     */
    public CustomVideoPlayer startWindowFullscreen() {
        hideSupportActionBar(getContext());
        VideoPlayerManager.setMusicMute(false);
        CustomVideoPlayer.getAppCompActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        ViewGroup vp = (ViewGroup) (CustomVideoPlayer.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        final View old = vp.findViewById(FULLSCREEN_ID);
        if (old != null) {
            vp.removeView(old);
        }
        mTextureViewContainer.removeView(VideoPlayerManager.textureView);

        CustomVideoPlayer customVideoPlayer;
        try {
            customVideoPlayer = getCustomVideoPlayer(getContext());
            if (customVideoPlayer == null) {
                return null;
            }
            customVideoPlayer.setId(FULLSCREEN_ID);
            vp.addView(customVideoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Index 0 with an empty url always passes setUp's guard, so the overlay takes the url
            // and the fullscreen layout.
            customVideoPlayer.setUp(url, 0, SCREEN_WINDOW_FULLSCREEN);
            customVideoPlayer.setState(mCurrentState);
            if (mCurrentState == CURRENT_STATE_AUTO_PAUSE) {
                customVideoPlayer.autoPlay();
            }

            // On API 17 the manager is told a fullscreen switch is under way and the player is
            // paused. Any failure of that pause is ignored.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                VideoPlayerManager.mIsStartWindowFullScreen = true;
                try {
                    VideoPlayerManager.instance().mediaPlayer.pause();
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
            }
            customVideoPlayer.addTextureView(false);

            // Becoming the second floor is what backPress and release check. The timestamp opens
            // the 300 ms window that blocks back presses and releases during the switch.
            CustomVideoManager.setSecondFloor(customVideoPlayer);
            CustomVideoManager.addVideoPageCount();
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return customVideoPlayer;
    }

    /**
     * Creates the player for a standalone play page: marked only-fullscreen, given its origin
     * flags and start position, then started as a non-manual play through callStartBtnClick. Off
     * Wi-Fi that shows the reminder dialog instead of starting. Returns null on any failure.
     */
    public static CustomVideoPlayer startFullscreen(Context context, String url, int position, boolean isFromZone, boolean isFromAutoList) {
        hideSupportActionBar(context);
        ViewGroup vp = (ViewGroup) (CustomVideoPlayer.scanForActivity(context)).findViewById(Window.ID_ANDROID_CONTENT);
        final View old = vp.findViewById(FULLSCREEN_ID);
        if (old != null) {
            vp.removeView(old);
        }

        CustomVideoPlayer customVideoPlayer;
        try {
            customVideoPlayer = getCustomVideoPlayer(context);
            if (customVideoPlayer == null) {
                return null;
            }
            customVideoPlayer.mIsOnlyFullscreen = true;
            customVideoPlayer.mVideoIsFromZone = isFromZone;
            customVideoPlayer.mIsFromAutoList = isFromAutoList;
            customVideoPlayer.setId(FULLSCREEN_ID);
            customVideoPlayer.mSeekToInAdvance = position;
            vp.addView(customVideoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            customVideoPlayer.setUp(url, 0, CustomVideoPlayer.SCREEN_WINDOW_FULLSCREEN);
            CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
            customVideoPlayer.callStartBtnClick(false);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return customVideoPlayer;
    }

    /**
     * Tries plain construction first and falls back to reflective construction through the public
     * Context constructor. Returns null if both fail.
     */
    public static CustomVideoPlayer getCustomVideoPlayer(Context context) {
        CustomVideoPlayer customVideoPlayer = null;
        try {
            customVideoPlayer = new CustomVideoPlayer(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (customVideoPlayer == null) {
            try {
                Constructor constructor = CustomVideoPlayer.class.getConstructor(Context.class);
                customVideoPlayer = (CustomVideoPlayer) constructor.newInstance(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return customVideoPlayer;
    }

    /**
     * Does nothing for a game id of 0 or less. The icon is shown only in fullscreen, and only
     * while fewer than two video pages are open or below API 16. The download button shows, with
     * the formatted size, when a package name is given and DownloadManager reports it needs
     * downloading; otherwise it is gone.
     */
    public void bindGameInfo(final int game_id, String appIcon,
                             long gameSize, final String appName, final String packageName,
                             final String fromPage, boolean isFullscreen) {

        if (game_id <= 0) {
            return;
        }
        if (mIvGameIcon != null && isFullscreen) {
            if (CustomVideoManager.mCurrentVideoPageCount < 2 || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mIvGameIcon.setVisibility(View.VISIBLE);
                ImageProvide.with(getContext()).load(appIcon).override(Integer.MIN_VALUE, Integer.MIN_VALUE).wifiLoad(true).asBitmap().placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                        .into(mIvGameIcon);
                mIvGameIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before opening the game detail, playback is paused and its position kept
                        // for the next prepare. An overlay also keeps the shared surface texture
                        // in mLastSavedSurfaceTexture for addTextureViewAndPlay to restore.
                        autoPause();
                        mSeekToInAdvance = getCurrentPosition();
                        if (!mIsOnlyFullscreen) {
                            mLastSavedSurfaceTexture = VideoPlayerManager.savedSurfaceTexture;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent.extra.game.id", game_id);
                        bundle.putString("intent.extra.game.name", appName);
                        RouteManager.getInstance().openGameDetail(getContext(), bundle);
                        if (!TextUtils.isEmpty(fromPage))
                            UMengEventUtils.onEvent("video_fullscreen_game_click", fromPage + "+游戏logo点击");
                    }
                });
            }
        }

        if (mBtnDownload != null && !TextUtils.isEmpty(packageName) && DownloadManager.isNeedDownload(packageName)) {
            mBtnDownload.setVisibility(View.VISIBLE);
            mBtnDownload.setAlpha(1);
            mBtnDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadManager.downloadGame(getContext(), packageName);
                    if (!TextUtils.isEmpty(fromPage)) {
                        UMengEventUtils.onEvent("video_fullscreen_game_click", fromPage + "+游戏下载点击");
                    }
                }
            });
            mDownloadTv.setText(NumberFormatUtils.formatFileSizeForButton(gameSize));
        } else if (mBtnDownload != null) {
            mBtnDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the download button out over 500 ms, then slides the game icon right by the button
     * width plus 12 dp over 500 ms. At the end the button is GONE and setX subtracts the distance,
     * which resets translationX to 0. The icon's final place then comes from the layout without
     * the button.
     */
    private void animateDownloadButtonOut() {
        if (mBtnDownload == null || mIvGameIcon == null) {
            return;
        }
        final float hideFullScreenGameIconDistance = mBtnDownload.getWidth() + DensityUtils.dip2px(getContext(), 12);

        final ObjectAnimator animator = ObjectAnimator.ofFloat(mBtnDownload, "alpha", 1, 0).setDuration(500);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mIvGameIcon, "translationX", 0, hideFullScreenGameIconDistance).setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animator, animator2);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBtnDownload.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBtnDownload.setVisibility(GONE);
                mIvGameIcon.setX(mIvGameIcon.getX() - hideFullScreenGameIconDistance);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * An only-fullscreen player compares itself with the first floor. Other players compare with
     * CustomVideoManager's current player. Both return false when that reference is null.
     */
    public boolean isCurrentVideoPlayer() {
        if (mIsOnlyFullscreen) {
            return isThisVideoPlayer();
        } else {
            return CustomVideoManager.getCurrentVideoPlayer() != null && CustomVideoManager.getCurrentVideoPlayer() == this;
        }
    }

    public boolean isThisVideoPlayer() {
        return CustomVideoManager.getFirstFloor() != null && CustomVideoManager.getFirstFloor() == this;
    }

    public boolean isPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * The overlay's state must be read before clearFloatScreen, which removes the overlay and
     * nulls the second floor. Afterwards this player takes the state's UI and reattaches the
     * TextureView without rebuilding, except on API 17, and both the view and the shared player
     * reapply the list mute preference.
     */
    public void playOnThisVideoPlayer() {
        mCurrentState = CustomVideoManager.getSecondFloor().mCurrentState;
        clearFloatScreen();
        setState(mCurrentState);
        // On API 17 the manager is told the switch back happened while paused.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && mCurrentState == CustomVideoPlayer.CURRENT_STATE_PAUSE) {
            VideoPlayerManager.mIsChangeToListScreenWithPause = true;
        }
        addTextureView(false);
        CustomVideoManager.subtractVideoPageCount();
        setIsMute(CustomVideoManager.getListIsMute());
        VideoPlayerManager.setMusicMute(CustomVideoManager.getListIsMute());
    }

    /**
     * Applies a state and position reported back from the play page, and does nothing if no media
     * player exists. Below API 16 playback restarts through startVideo with a pending seek.
     * Otherwise it seeks to a non-zero position and pauses, starts, or maps the state through
     * setState. Errors are swallowed, and mute is reapplied afterwards.
     */
    public void playOnThisVideoPlayer(int currentState, int position) {
        if (VideoPlayerManager.instance().mediaPlayer != null) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mIvThumbView.setVisibility(View.VISIBLE);
                    if (mSeekToInAdvance == 0) {
                        mSeekToInAdvance = getCurrentPosition();
                    }
                    startVideo();
                } else {
                    if (position != 0) {
                        VideoPlayerManager.instance().mediaPlayer.seekTo(position);
                    }
                    if (currentState == CustomVideoPlayer.CURRENT_STATE_PAUSE) {
                        onEvent(UserEventListener.ON_CLICK_PAUSE);
                        VideoPlayerManager.instance().mediaPlayer.pause();
                        onStatePause();
                    } else if (currentState == CustomVideoPlayer.CURRENT_STATE_PLAYING) {
                        onEvent(UserEventListener.ON_CLICK_RESUME);
                        VideoPlayerManager.instance().mediaPlayer.start();
                        onStatePlaying();
                    } else {
                        setState(currentState);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            setIsMute(CustomVideoManager.getListIsMute());
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            VideoPlayerManager.setMusicMute(CustomVideoManager.getListIsMute());
        }
    }

    /**
     * Clears FLAG_FULLSCREEN and shows the support action bar without animation. Both depend on
     * the static existence flags and on the context unwrapping to an AppCompatActivity.
     */
    public static void showSupportActionBar(Context context) {
        if (ACTION_BAR_EXIST) {
            ActionBar ab = CustomVideoPlayer.getAppCompActivity(context).getSupportActionBar();
            if (ab != null) {
                ab.setShowHideAnimationEnabled(false);
                ab.show();
            }
        }
        if (TOOL_BAR_EXIST) {
            CustomVideoPlayer.getAppCompActivity(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Mirror of showSupportActionBar: hides the bar without animation and sets FLAG_FULLSCREEN on
     * the window.
     */
    public static void hideSupportActionBar(Context context) {
        if (ACTION_BAR_EXIST) {
            ActionBar ab = CustomVideoPlayer.getAppCompActivity(context).getSupportActionBar();
            if (ab != null) {
                ab.setShowHideAnimationEnabled(false);
                ab.hide();
            }
        }
        if (TOOL_BAR_EXIST) {
            CustomVideoPlayer.getAppCompActivity(context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Called by the tilt listener. It acts only for the current player, while playing or buffering
     * and not already fullscreen, and enters through the rotation path with the sensor value as
     * the landscape direction.
     */
    public void autoFullscreen(float x) {
        if (isCurrentVideoPlayer()
                && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)
                && mCurrentScreen != SCREEN_WINDOW_FULLSCREEN) {
            onEvent(UserEventListener.ON_ENTER_FULLSCREEN);
            openFullScreenPage(true, x);
        }
    }

    public void onEvent(int type) {
        if (USER_EVENT != null && isCurrentVideoPlayer()) {
            USER_EVENT.onEvent(type, url, mCurrentScreen, objects);
        }
    }

    /**
     * Ends the drag lock, so later progress ticks move the seek bar again.
     */
    public void onSeekComplete() {
        mStartTrackingTouch = false;
    }

    /**
     * The window is non-focusable, non-touch-modal and non-touchable, so touches go through the
     * dialog to the player and the drag gesture keeps receiving moves while it is shown.
     */
    public Dialog createDialogWithView(View localView) {
        Dialog dialog = new Dialog(getContext(), R.style.video_style_dialog_progress);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;
        window.setAttributes(localLayoutParams);
        return dialog;
    }

    /**
     * Created on first use and reused. The analytics event fires only when the dialog goes from
     * hidden to shown, once per gesture. The icon points forward for a positive deltaX, and the
     * controls are cleared while it shows.
     */
    public void showProgressDialog(float deltaX,
                                   String seekTime, String totalTime) {

        if (mDialogProgress == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_video_dialog_progress, null);
            mTvDialogSeekTime = ((TextView) localView.findViewById(R.id.tv_current));
            mTvDialogTotalTime = ((TextView) localView.findViewById(R.id.tv_duration));
            mIvProgressDialogIcon = ((ImageView) localView.findViewById(R.id.duration_image_tip));
            mDialogProgress = createDialogWithView(localView);
        }
        if (!mDialogProgress.isShowing()) {
            mDialogProgress.show();
            UMengEventUtils.onEvent("video_fullscreen_control_button", "调整进度");
        }
        mTvDialogSeekTime.setText(seekTime);
        mTvDialogTotalTime.setText(" / " + totalTime);
        if (deltaX > 0) {
            mIvProgressDialogIcon.setBackgroundResource(R.mipmap.m4399_png_video_popup_progress_forward);
        } else {
            mIvProgressDialogIcon.setBackgroundResource(R.mipmap.m4399_png_video_popup_progress_backword);
        }
        onCLickUiToggleToClear();

    }

    public void dismissProgressDialog() {
        if (mDialogProgress != null) {
            mDialogProgress.dismiss();
        }
    }

    public void showVolumeDialog(int volumePercent) {
        if (mDialogVolume == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_video_volume_dialog, null);
            mIvVolumeDialogIcon = ((ImageView) localView.findViewById(R.id.volume_image_tip));
            mProgressBarVolume = ((ProgressBar) localView.findViewById(R.id.volume_progressbar));
            mDialogVolume = createDialogWithView(localView);
        }
        if (!mDialogVolume.isShowing()) {
            mDialogVolume.show();
            UMengEventUtils.onEvent("video_fullscreen_control_button", "调整音量");
        }
        // The mute icon is chosen from the raw value before clamping. The bar then receives a
        // value clamped to 0 to 100. Example: -12 shows the mute icon and progress 0.
        if (volumePercent <= 0) {
            mIvVolumeDialogIcon.setBackgroundResource(R.mipmap.m4399_png_video_popup_voice_close);
        } else {
            mIvVolumeDialogIcon.setBackgroundResource(R.mipmap.m4399_png_video_popup_voice_open);
        }
        if (volumePercent > 100) {
            volumePercent = 100;
        } else if (volumePercent < 0) {
            volumePercent = 0;
        }
        mProgressBarVolume.setProgress(volumePercent);
        onCLickUiToggleToClear();
    }

    public void dismissVolumeDialog() {
        if (mDialogVolume != null) {
            mDialogVolume.dismiss();
        }
    }

    /**
     * Zero, negative and 24-hour-or-longer values render as "00:00". Otherwise hours appear only
     * when non-zero. Example: 65000 ms gives "01:05" and 3725000 ms gives "1:02:05".
     */
    public static String stringForTime(int timeMs) {
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Walks ContextWrapper base contexts until it reaches an Activity. A chain with no Activity
     * yields null.
     */
    public static Activity scanForActivity(Context context) {
        if (context == null) return null;

        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * Only unwraps the support ContextThemeWrapper. A context wrapped in any other wrapper type
     * returns null even when an AppCompatActivity lies underneath.
     */
    public static AppCompatActivity getAppCompActivity(Context context) {
        if (context == null) return null;
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getAppCompActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Pause icon while playing, error icon in the error state, and the play icon in every other
     * state.
     */
    private void updateStartButtonIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mBtnStart.setImageResource(R.drawable.m4399_xml_selector_video_pause);
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            mBtnStart.setImageResource(R.drawable.m4399_xml_selector_video_error);
        } else {
            mBtnStart.setImageResource(R.drawable.m4399_xml_selector_btn_video_play);
        }
    }

    /**
     * visible listener
     */
    public interface ThumbVisibilityListener {
        void show();

        void hide();
    }

    /**
     * Event codes passed as the first argument of onEvent, along with the url, the screen mode and
     * the player's objects payload.
     */
    public interface UserEventListener {
        int ON_CLICK_START_ICON = 0;
        int ON_CLICK_START_ERROR = 1;
        int ON_CLICK_START_AUTO_COMPLETE = 2;
        int ON_CLICK_PAUSE = 3;
        int ON_CLICK_RESUME = 4;
        int ON_SEEK_POSITION = 5;
        int ON_AUTO_COMPLETE = 6;
        int ON_ENTER_FULLSCREEN = 7;
        int ON_QUIT_FULLSCREEN = 8;
        int ON_LIST_AUTO_COMPLETE = 9;
        int ON_TOUCH_SCREEN_SEEK_VOLUME = 11;
        int ON_TOUCH_SCREEN_SEEK_POSITION = 12;
        int ON_CLICK_AUTO_PAUSE = 13;
        int ON_CLICK_BLANK = 102;

        void onEvent(int type, String url, int screen, Object... objects);
    }
}
