/*
 * Wraps one MediaPlayer behind a lazily created singleton, running prepare, release and surface
 * changes as messages on a background HandlerThread in the order they are queued. Callers set the
 * static URL, header map and loop flag, then call prepare(), which queues a release followed by a
 * rebuild of the player from those fields. The TextureView listener methods keep one
 * SurfaceTexture in a static field and either re-prepare or re-attach it, depending on API level.
 * Player callbacks are posted to mainHandler and forwarded to whatever
 * CustomVideoManager.getCurrentVideoPlayer() returns when the post runs.
 */
package com.m4399.gamecenter.plugin.main.manager.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.widget.ResizeVideoView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoPlayerManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {

    /**
     * Created on the first instance() call, which also starts the handler thread and binds
     * mainHandler to the calling thread's looper.
     */
    private static VideoPlayerManager sInstance;

    public static VideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new VideoPlayerManager();

        }
        return sInstance;
    }

    public static String TAG = "VideoPlayer";
    /**
     * Set true on the caller's thread as soon as a release is queued, before the release has run;
     * cleared by the prepare and set-display messages.
     */
    public static boolean mIsMediaPlayerRelease = false;
    public static boolean mIsMediaPlayerPrepared = false;
    /**
     * This flag and the next are read only in applySurface on API 17, where each is cleared once
     * it has been used.
     */
    public static boolean mIsStartWindowFullScreen = false;//启动时是否为全屏状态
    public static boolean mIsChangeToListScreenWithPause = false;//切换回列表时是否需要暂停
    /**
     * Replaced by a new instance on every prepare message, so a reference taken earlier may point
     * to a released player.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public static ResizeVideoView textureView;
    /**
     * Kept across TextureView re-creation; each prepare builds a new Surface from it.
     */
    public static SurfaceTexture savedSurfaceTexture;
    /**
     * These three fields are read by the prepare message, so they must be set before prepare() is
     * called.
     */
    public static String CURRENT_PLAYING_URL;
    public static Map<String, String> MAP_HEADER_DATA;
    public static boolean CURRENT_PLAYING_LOOP;

    /**
     * Reset to 0 on each prepare and filled in by onVideoSizeChanged.
     */
    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;

    public static final int HANDLER_PREPARE = 0;
    public static final int HANDLER_SET_DISPLAY = 1;
    public static final int HANDLER_RELEASE = 2;

    /**
     * Returns null until both sizes are known, e.g. a width of 1280 with a height of 0 still gives
     * null.
     */
    public Point getVideoSize() {
        if (currentVideoWidth != 0 && currentVideoHeight != 0) {
            return new Point(currentVideoWidth, currentVideoHeight);
        }
        return null;
    }


    public class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Releases the old player and builds a new one; any exception, including one from
                // the reflective setDataSource call, is only printed, and no listener is told.
                case HANDLER_PREPARE:
                    try {
                        currentVideoWidth = 0;
                        currentVideoHeight = 0;
                        mediaPlayer.release();
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // Calls setDataSource with the app context, the parsed URL and the header
                        // map through reflection.
                        MediaPlayer.class.getDeclaredMethod("setDataSource", Context.class, Uri.class, Map.class)
                                .invoke(mediaPlayer, PluginApplication.getApplication(), Uri.parse(CURRENT_PLAYING_URL), MAP_HEADER_DATA);
                        mediaPlayer.setLooping(CURRENT_PLAYING_LOOP);
                        mediaPlayer.setOnPreparedListener(VideoPlayerManager.this);
                        mediaPlayer.setOnCompletionListener(VideoPlayerManager.this);
                        mediaPlayer.setOnBufferingUpdateListener(VideoPlayerManager.this);
                        mediaPlayer.setScreenOnWhilePlaying(true);
                        mediaPlayer.setOnSeekCompleteListener(VideoPlayerManager.this);
                        mediaPlayer.setOnErrorListener(VideoPlayerManager.this);
                        mediaPlayer.setOnInfoListener(VideoPlayerManager.this);
                        mediaPlayer.setOnVideoSizeChangedListener(VideoPlayerManager.this);
                        // Returns at once; playback begins later in onPrepared.
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setSurface(new Surface(savedSurfaceTexture));
                        mIsMediaPlayerRelease = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_SET_DISPLAY:
                    mIsMediaPlayerRelease = false;
                    applySurface(msg.obj);
                    break;
                // Releases only; the field keeps the released object until the next prepare
                // replaces it.
                case HANDLER_RELEASE:
                    mediaPlayer.release();
                    break;
            }
        }
    }

    HandlerThread handlerThread;
    PlayerHandler playerHandler;

    Handler mainHandler;

    /**
     * The no-argument Handler uses the current thread's looper, so the first instance() call needs
     * a thread that has one.
     */
    public VideoPlayerManager() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        playerHandler = new PlayerHandler(handlerThread.getLooper());
        mainHandler = new Handler();
    }

    /**
     * A null surface is passed through and detaches the player when handled.
     */
    public void setDisplay(Surface surface) {
        if (playerHandler != null) {
            Message msg = new Message();
            msg.what = HANDLER_SET_DISPLAY;
            msg.obj = surface;
            playerHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on the handler thread. A null surface detaches output and an invalid one is ignored. On
     * API 17, attaching a surface while one of the two static flags is set also starts playback,
     * and for the list flag it pauses again shortly after.
     */
    private void applySurface(Object obj) {
        try {
            if (obj == null) {
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                return;
            }
            Surface surface = (Surface) obj;
            if (!surface.isValid()) {
                return;
            }
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            } else {
                return;
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && mIsStartWindowFullScreen) {
                try {
                    mediaPlayer.start();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                mIsStartWindowFullScreen = false;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1 && mIsChangeToListScreenWithPause) {
                mIsChangeToListScreenWithPause = false;
                try {
                    mediaPlayer.start();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Pauses on the main thread 100 ms after start, so the player runs briefly once
                // the surface is attached.
                Observable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        try {
                            mediaPlayer.pause();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Both messages go to the same looper, so the release runs before the new player is built.
     */
    public void prepare() {
        releaseMediaPlayer();
        Message msg = new Message();
        msg.what = HANDLER_PREPARE;
        playerHandler.sendMessage(msg);
    }

    public void releaseMediaPlayer() {
        mIsMediaPlayerRelease = true;
        Message msg = new Message();
        msg.what = HANDLER_RELEASE;
        playerHandler.sendMessage(msg);
    }

    @SuppressLint("NewApi")
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = surface;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setDisplay(new Surface(surface));
            } else {
                prepare();
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                savedSurfaceTexture = surface;
                prepare();
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                savedSurfaceTexture = surface;
                setDisplay(new Surface(surface));
            } else {
                if (textureView != null) {
                    try {
                        textureView.setSurfaceTexture(savedSurfaceTexture);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /**
     * Returns true, letting the view release the texture, only when none is saved; otherwise false
     * keeps it alive for reuse.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return savedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Starts playback as soon as preparation finishes, then tells the current UI player on the
     * main thread.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsMediaPlayerPrepared = true;
        mediaPlayer.start();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The current player is looked up again when the post runs, so the event goes to
                // whichever player is current then, or is dropped if there is none.
                if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                    CustomVideoManager.getCurrentVideoPlayer().onPrepared();
                }
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                    CustomVideoManager.getCurrentVideoPlayer().onAutoCompletion();
                }
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                    CustomVideoManager.getCurrentVideoPlayer().setBufferProgress(percent);
                }
            }
        });

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                    CustomVideoManager.getCurrentVideoPlayer().onSeekComplete();
                }
            }
        });
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                    CustomVideoManager.getCurrentVideoPlayer().onError(what, extra);
                    // Logs an analytics event with a fixed position, the mapped error text and the
                    // player's buffer progress; failures there are only printed.
                    try {
                        Map<String, String> parmas = new HashMap<>();
                        parmas.put("position", "本地");
                        parmas.put("error_code", getErrorByCode(what, extra) + "(本地)");
                        parmas.put("play_percent", String.valueOf(CustomVideoManager.getCurrentVideoPlayer().mBufferProgress));
                        UMengEventUtils.onEvent("video_error_info", parmas);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        });
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                    CustomVideoManager.getCurrentVideoPlayer().onInfo(what, extra);
                }
            }
        });
        // Returning false reports the info as not handled.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Stored before posting, so getVideoSize already returns the new size when the UI is
        // notified.
        currentVideoWidth = width;
        currentVideoHeight = height;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                    CustomVideoManager.getCurrentVideoPlayer().onVideoSizeChanged();
                }
            }
        });
    }

    /**
     * Acts on the current player only; the player built by a later prepare does not get this
     * volume.
     */
    public static void setMusicMute(boolean isMuted) {
        try {
            if (isMuted) {
                VideoPlayerManager.instance().mediaPlayer.setVolume(0, 0);
            } else {
                VideoPlayerManager.instance().mediaPlayer.setVolume(1, 1);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Checks run in order and mostly test extra first, so what = -10000 with extra =
     * MEDIA_ERROR_IO gives the I/O text. For what = -38, extra = 0 on API 19 with a list layout it
     * returns "-38-0 API19POS: list", and for what = 1, extra = -1 the fallback gives "1--1".
     */
    public String getErrorByCode(int what, int extra) {
        String errorString = "";
        if (extra == MediaPlayer.MEDIA_ERROR_SYSTEM) {
            errorString = "系统格式不支持";
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            errorString = "网络或者文件错误";
        } else if (what == -10000 && extra == 0) {
            errorString = "缓存加载或切换异常";
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            errorString = "网络超时";
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            errorString = "编码格式不支持";
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            errorString = "播放器不支持当前格式";
        } else if (what == -38 && extra == 0) {
            String errorByDevice = "-38-0 API" + Build.VERSION.SDK_INT;
            if (CustomVideoManager.getCurrentVideoPlayer() != null) {
                if (CustomVideoManager.getCurrentVideoPlayer().isCurrentLayoutList()) {
                    errorByDevice += "POS: list";
                } else {
                    errorByDevice += "POS: not list";
                }
            }
            errorString = errorByDevice;
        } else {
            errorString = what + "-" + extra;
        }
        return errorString;
    }
}
