/*
 * Records video from the device camera as a series of fragments while the user holds a record
 * button, caps their combined length, and then opens a preview screen. When the preview surface
 * appears, a permission check runs and, on success, opens and configures the camera. Holding the
 * button posts START_RECORD to RecordHandler, which prepares a MediaRecorder for a new fragment
 * file and starts it on a worker thread. Lifting posts PAUSE_RECORD, which saves the fragment into
 * recordModel. Reaching the cap posts STOP_RECORD, which saves the fragment and opens the preview.
 * recordState decides which actions are allowed, and pauseRecording and stopRecording share the
 * activity's monitor with the start thread.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;
import com.m4399.gamecenter.plugin.main.controllers.videoalbum.VideoPreviewActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.VideoRecordFragmentModel;
import com.m4399.gamecenter.plugin.main.models.zone.VideoRecordModel;
import com.m4399.gamecenter.plugin.main.util.CircleCropTransformation;
import com.m4399.gamecenter.plugin.main.util.VolumeController;
import com.m4399.gamecenter.plugin.main.widget.VideoRecordButton;
import com.m4399.support.permission.PermissionManager;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The activity is its own surface callback, click listener and record-button gesture listener, so
 * every camera surface event, button click, hold and lift arrives in the methods of this class.
 */
public class VideoRecordActivity extends LoginProtectedActivity implements SurfaceHolder.Callback, View.OnClickListener, VideoRecordButton.RecordGestureListener {

    // 录像模式
    private static final int RECORD_STATE_IDLE = 0;
    /**
     * recordState takes these values: IDLE before any fragment or after a reset, RECORDING while
     * the recorder runs, COlD_PAUSE after a fragment is saved by lifting the button, and FAIL when
     * the fragment check after a pause finds a bad file; startRecording refuses to run in FAIL.
     */
    private static final int RECORD_STATE_RECORDING = 1;
    private static final int RECORD_STATE_COlD_PAUSE = 2;
    private static final int RECORD_STATE_FAIL = -1;
    // 时长控制
    private static final int MAX_TIME_LENGTH = 12500;
    /**
     * MAX_TIME_LENGTH caps the summed fragment time in milliseconds. A lift that comes
     * STOP_BUFFER_TIME or less before the cap (at 11900 ms or later) is handled as a full stop,
     * not a pause.
     */
    private static final int STOP_BUFFER_TIME = 600;
    //
    private static final int BASE_DEGREES = 360;
    /**
     * BASE_DEGREES is used to wrap rotation angles. The next button opens the preview only once
     * the total recorded time reaches SHOOTING_VIDEO_MIN_TIME, which is 2500 ms.
     */
    private static final int SHOOTING_VIDEO_MIN_TIME = 2500;
    // UI
    private SurfaceView surfaceView;
    private ImageButton switchCameraButton;
    private ImageButton backButton;
    private VideoRecordButton recordButton;
    private TextView rerecordButton;
    private TextView nextButton;
    private TextView hintView;
    private ImageView latestVideoView;
    /**
     * Shown while the camera is being opened; its touch listener consumes every event, so the
     * controls beneath it can't be used until setup succeeds or fails.
     */
    private View blockTouchView;
    // dialog
    private MessageDialog exitDialog;
    private MessageDialog failureDialog;
    /**
     * Each dialog is built on its first use and then reused; only the text passed to show changes
     * between uses.
     */
    private MessageDialog writeFailDialog;
    // object animator
    private ViewPropertyAnimator latestVideoAnimator;
    /**
     * These are kept so that resetView can cancel fade-outs that hideControlsForRecording started
     * and can fade the switch button back in.
     */
    private ViewPropertyAnimator switchCameraAnimator;
    // 录制操作
    private MediaRecorder mediaRecorder;
    private CamcorderProfile camcorderProfile;
    private File outputFile;
    private Camera camera;
    /**
     * Holds the focus mode chosen in openCamera; the autofocus callback in focusOnTouch sets it
     * back after each tap-to-focus.
     */
    private String focusMode;
    private RotationListener rotationListener;
    /**
     * A new controller is created and muted on every resume, and onPause restores the volume.
     */
    private VolumeController volumeController;
    /**
     * 到目前为止视频的总长度
     */
    private long currentDuration;
    // 视频属性
    private String timeStamp;
    private VideoRecordModel recordModel;
    /**
     * recordModel holds the saved fragments, their shared timestamp and their total duration.
     * currentRecordFragment is the fragment now being recorded; prepareMediaRecorder creates it,
     * and it returns to null once it is added to recordModel.
     */
    private VideoRecordFragmentModel currentRecordFragment;
    // 传递过来的的sdk存在当前页面的信息
    private String fromKey;
    // 是否是长按进入录制页
    private boolean fromLongClick;
    // 当前各组件状态
    private int recordState = RECORD_STATE_IDLE;
    /**
     * deviceRotation starts as the display rotation value read in initView; RotationListener then
     * sets it to 0, 90, 180 or 270, and prepareMediaRecorder uses it for the orientation hint.
     */
    private int deviceRotation;
    /**
     * This may briefly be -90 or 360 so that the icon animation takes the short way round; the
     * animation listeners then store the equivalent 270 or 0.
     */
    private int iconRotation;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean hasFrontCamera = false;
    private boolean switchEnabled = false;
    private boolean hasLatestThumbnail = false;
    /**
     * The handler is created while the activity is being constructed, so it is bound to that
     * thread's looper. Start, pause, stop, progress and failure steps are all posted to it and run
     * there in the order they were posted.
     */
    private RecordHandler messageHandler = new RecordHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate runs; onDestroy sets the same flag again.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        // This registration lets onFinishVideoRecord receive the finish tag; onDestroy unregisters
        // it.
        RxBus.get().register(this);
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_video_record;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // The launching intent must carry extras. Both values are only passed on to the album and
        // preview screens.
        fromKey = intent.getExtras().getString("intent.extra.from.key");
        fromLongClick = intent.getExtras().getBoolean("intent.extra.record.video.from.long.click");
        recordModel = new VideoRecordModel();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView(Bundle savedInstanceState) {
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);
        switchCameraButton = (ImageButton) findViewById(R.id.btn_switch_camera);
        hintView = (TextView) findViewById(R.id.tv_record_hint);
        recordButton = (VideoRecordButton) findViewById(R.id.button_record);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        latestVideoView = (ImageView) findViewById(R.id.image_view_latest_video);
        rerecordButton = (TextView) findViewById(R.id.button_rerecord);
        nextButton = (TextView) findViewById(R.id.button_next);
        // 组件初次展示设置
        blockTouchView = findViewById(R.id.block_touch_event_view);
        // 按钮设置
        recordButton.setMax(MAX_TIME_LENGTH);
        // This holds the display's rotation value until RotationListener reports a device
        // orientation.
        deviceRotation = ((WindowManager) getSystemService(WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        Timber.i("mRotation: " + deviceRotation);
        // The listener is only created here; onResume enables it.
        rotationListener = new RotationListener(this);
        // 事件监听
        surfaceView.getHolder().addCallback(this);
        backButton.setOnClickListener(this);
        rerecordButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        rerecordButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

        // 若果SDCard不存在，弹出提示并结束Activity
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // finish only schedules the close, so the rest of initView still runs after the toast.
            ToastUtils.showToast(this, "SD卡不存在，请插入SD卡！");
            finish();
        }
        // 判断是否存在前置相机
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            // Cameras are scanned until a front-facing one is found. If there is none, the switch
            // button stays hidden and gets no click listener.
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                hasFrontCamera = true;
                break;
            }
        }
        // 若没有前置相机取消相应按钮功能
        if (!hasFrontCamera) {
            switchCameraButton.setVisibility(View.GONE);
        } else {
            switchCameraButton.setOnClickListener(this);
        }
        // 触屏事件
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested only when the finger lifts. Returning true keeps the surface
                // consuming the whole gesture.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusOnTouch(event, camera);
                }
                return true;
            }
        });
        // 最新的缩略图触摸事件
        latestVideoView.setOnTouchListener(new View.OnTouchListener() {
            // inside tracks whether the finger has stayed on the thumbnail. A move outside clears
            // the dim filter and cancels the tap, and the next lift only sets the flag back to
            // true without opening the album.
            boolean inside = true;
            private Rect bounds;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Timber.i("LatestVideoThumbnail onTouch down");
                        latestVideoView.setColorFilter(Color.argb(100, 0, 0, 0));
                        bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        Timber.i("LatestVideoThumbnail onTouch up");
                        latestVideoView.setColorFilter(Color.argb(0, 0, 0, 0));
                        if (inside) {
                            UMengEventUtils.onEvent("video_shooting_undone_click", "相册");
                            Bundle bundle = new Bundle();
                            bundle.putString("intent.extra.from.key", fromKey);
                            bundle.putBoolean("intent.extra.record.video.from.long.click", fromLongClick);
                            // The album screen gets the same from key and long-click flag that
                            // this screen received.
                            RouteManager.getInstance().openVideoAlbumDetail(VideoRecordActivity.this, bundle);
                        } else if (!inside) {
                            inside = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Timber.i("LatestVideoThumbnail onTouch move");
                        // bounds is in parent coordinates while event positions are relative to
                        // the view, so the view's left and top are added before the containment
                        // check.
                        if (!bounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                            latestVideoView.setColorFilter(Color.argb(0, 0, 0, 0));
                            inside = false;
                        }
                        break;
                }
                return true;
            }
        });
        blockTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swallows all touches so that views underneath don't react while the camera is
                // opening.
                return true;
            }
        });
        recordButton.setOnGestureListener(this);
    }

    private void loadLatestThumbnail() {
        // The media store query runs on an io thread, because observeOn comes before map; the view
        // is updated on the main thread. An empty path shows the placeholder image instead.
        Observable.just(this)
                .observeOn(Schedulers.io()).map(new Func1<FragmentActivity, String>() {
            @Override
            public String call(FragmentActivity activity) {
                return queryLatestVideoPath();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                if (!TextUtils.isEmpty(path)) {
                    hasLatestThumbnail = true;
                    // Glide's disk cache is skipped for this thumbnail, and the result is cropped
                    // to a circle.
                    Glide.with(VideoRecordActivity.this)
                            .load(path)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop()
                            .transform(new CircleCropTransformation(VideoRecordActivity.this))
                            .into(latestVideoView);
                } else {
                    hasLatestThumbnail = false;
                    latestVideoView.setImageResource(R.mipmap.m4399_png_video_record_no_latest_video_thumbnail);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume enables the orientation listener, mutes the volume and reloads the
        // thumbnail, so a video saved elsewhere appears on return.
        rotationListener.enable();
        volumeController = new VolumeController(this);
        volumeController.muteVolume();
        // 读取最新的缩略图,
        loadLatestThumbnail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        volumeController.restoreVolume();
        // A recording still running when the activity pauses is ended as a fragment, the same way
        // a button lift is.
        if (rotationListener.canDetectOrientation()) {
            rotationListener.disable();
        }
        if (mediaRecorder != null) {
            if (recordState == RECORD_STATE_RECORDING) {
                pauseRecording();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The recorder is reset before release and the field is cleared. The file at outputFile is
        // deleted because it belongs to the fragment prepared last.
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
        // Temporary fragment files are also removed through the preview activity.
        VideoPreviewActivity.deleteTmpVideoFragments();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroy();
        // The permission config set in requestCameraPermission is cleared here.
        PermissionManager.getInstance().setPermissionConfig(null);
        RxBus.get().unregister(this);
    }

    /**
     * 防止视频未保存，弹出确定退出对话框
     */
    @Override
    public void onBackPressed() {
        // Back does nothing while recording. With saved fragments the user must confirm discarding
        // them; with none the screen just closes.
        if (recordState != RECORD_STATE_RECORDING) {
            if (recordModel.getCount() > 0) {
                showExitDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // stopRecording already sets IDLE before it opens the preview, so fragments are always
        // cleared when that preview returns. When the preview was opened from a paused session,
        // only a cancelled result clears them.
        if (recordState == RECORD_STATE_IDLE || resultCode == RESULT_CANCELED) {
            resetRecordState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.from.key", fromKey);
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_switch_camera:
                UMengEventUtils.onEvent("video_shooting_undone_click", "摄像头切换");
                // The camera can't be switched once a paused session holds fragments; while
                // recording, the button is hidden.
                if (recordState == RECORD_STATE_COlD_PAUSE) {
                    ToastUtils.showToast(this, R.string.str_video_record_can_not_switch_camera_while_shooting);
                } else {
                    switchCamera();
                }
                break;
            case R.id.button_rerecord:
                UMengEventUtils.onEvent("video_shooting_already_click", "重拍");
                resetRecordState();
                break;
            case R.id.button_next:
                UMengEventUtils.onEvent("video_shooting_already_click", "下一步");
                // For example, fragments of 1200 ms and 1100 ms total 2300 ms, which is under
                // 2500, so a toast is shown and no preview opens.
                if (recordModel.getTotalDuration() >= SHOOTING_VIDEO_MIN_TIME) {
                    bundle.putString("intent.extra.from.key", fromKey);
                    bundle.putBoolean("intent.extra.record.video.from.long.click", fromLongClick);
                    // With more than one fragment, the whole model goes under the multi-fragment
                    // key. With exactly one, only that fragment is sent under the single-fragment
                    // key.
                    if (recordModel.getCount() > 1) {
                        bundle.putInt("intent.extra.zone.video.preview.source.type", 3);
                        bundle.putParcelable("intent.extra.zone.video.preview.source.multi.fragments", recordModel);
                    } else {
                        bundle.putInt("intent.extra.zone.video.preview.source.type", 2);
                        bundle.putParcelable("intent.extra.zone.video.preview.source.single.fragment", recordModel.getRecordFragmentModelList().get(0));
                    }
                    // The preview's result comes back through onActivityResult.
                    RouteManager.getInstance().openVideoPreview(this, bundle, 3001);
                } else {
                    ToastUtils.showToast(this, R.string.str_video_record_too_short);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface starts the permission check, which opens the camera if permission is
        // granted; surfaceDestroyed releases the camera again.
        prepareCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * handle start event
     */
    private void startRecording() {
        Timber.e("onRecordStart");
        // Recording starts only from IDLE or COlD_PAUSE. A hold while recording or in FAIL is
        // ignored.
        if (recordState == RECORD_STATE_IDLE || recordState == RECORD_STATE_COlD_PAUSE) {
            try {
                hideControlsForRecording();
                // The orientation listener is turned off while a fragment records, so the
                // orientation hint and icon angles stay fixed for that fragment.
                recordState = RECORD_STATE_RECORDING;
                // 禁止方向监听
                rotationListener.disable();
                // MediaRecorder needs the camera unlocked before setCamera, and the preview is
                // stopped. Pause and stop lock the camera again, and pauseRecording restarts the
                // preview.
                camera.unlock();
                camera.stopPreview();
                // prepare recorder
                if (prepareMediaRecorder() == 0) {
                    // start() runs off the main thread. This thread holds the activity's monitor,
                    // and pauseRecording and stopRecording are synchronized on the same object, so
                    // they wait until start() has returned.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                synchronized (VideoRecordActivity.this) {
                                    // If the button was lifted before start() began, the state has
                                    // already changed, and the recorder is not started.
                                    if (recordState != RECORD_STATE_RECORDING) {
                                        Timber.e("start skipped");
                                        return;
                                    }
                                    // A timestamp is set before start(), and the later timestamp
                                    // after start() replaces it. Durations and progress therefore
                                    // count from after start() returned.
                                    currentRecordFragment.setStartTs(System.currentTimeMillis());
                                    Timber.e("first time set start ts: " + System.currentTimeMillis());
                                    mediaRecorder.start();
                                    // Pause and stop wait on the same lock, so a lift while
                                    // start() was running is handled after this block.
                                    if (recordState == RECORD_STATE_RECORDING) {
                                        Timber.e("second time set start ts: " + System.currentTimeMillis());
                                        currentRecordFragment.setStartTs(System.currentTimeMillis());
                                        recordModel.fixLastFragmentDuration();
                                        // The progress loop begins only after a successful start.
                                        messageHandler.sendEmptyMessage(RecordHandler.UPDATE_PROGRESS);
                                    } else {
                                        Timber.e("start failed");
                                    }
                                }
                            } catch (Exception e) {
                                // Failures on this worker thread set IDLE and show the dialog
                                // through the handler, because the dialog has to be shown on the
                                // handler's thread.
                                recordState = RECORD_STATE_IDLE;
                                messageHandler.sendEmptyMessage(RecordHandler.SHOW_FAIL);
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
            } catch (Exception e) {
                // If prepareMediaRecorder returns -1, it has already set IDLE and shown the
                // write-failure dialog; this catch covers exceptions thrown on the main thread.
                recordState = RECORD_STATE_IDLE;
                showFailDialog(getString(R.string.video_record_fail_dialog));
            }
        }
    }


    /**
     * handle cold pause event
     */
    private synchronized void pauseRecording() {
        Timber.e("on Record Pause at " + System.currentTimeMillis());
        // Only a running recording can be paused. The fragment's duration is its end time minus
        // its start time; for example, a start at 1000 and an end at 2600 give 1600 ms, which is
        // added to the model's total.
        if (recordState == RECORD_STATE_RECORDING) {
            try {
                currentRecordFragment.setEndTs(System.currentTimeMillis());
                mediaRecorder.stop();
                camera.lock();
                messageHandler.removeMessages(RecordHandler.UPDATE_PROGRESS);
                currentRecordFragment.setDuration(currentRecordFragment.getEndTs() - currentRecordFragment.getStartTs());
                recordModel.add(currentRecordFragment);
                currentRecordFragment = null;
                Timber.i("when pause,  totalDuration is " + recordModel.getTotalDuration());
                recordButton.setProgress(recordModel.getTotalDuration());
            } catch (Exception e) {
                // If stop() throws, the fragment isn't kept. The recorder is reset, the camera
                // relocked, the file deleted, and the button's progress moved back to the saved
                // total without this fragment.
                ToastUtils.showToast(this, R.string.str_video_record_fragment_too_short);
                Timber.e("stop failed");
                mediaRecorder.reset();
                camera.lock();
                messageHandler.removeMessages(RecordHandler.UPDATE_PROGRESS);
                if (outputFile.exists())
                    outputFile.delete();
                recordButton.fixProgress(recordModel.getTotalDuration());
                e.printStackTrace();
            } finally {
                // 判断片段是否有效
                if (!hasValidFragments()) {
                    showFailDialog(getString(R.string.video_record_fail_dialog));
                    // Any saved fragment that fails isLegal or has an empty file moves the session
                    // to FAIL; otherwise it waits in COlD_PAUSE for the next hold.
                    recordState = RECORD_STATE_FAIL;
                } else {
                    recordState = RECORD_STATE_COlD_PAUSE;
                }
                // The preview was stopped in startRecording, so it is restarted whether or not the
                // stop succeeded.
                camera.startPreview();
                showControls();
            }
        }
    }

    /**
     * handle stop event, then go to the next step
     */
    private synchronized void stopRecording() {
        // Runs when the time cap is reached. Like a pause it ends and saves the fragment, but it
        // sets IDLE. The finally block runs whatever the state was, and with valid fragments it
        // clicks next to open the preview.
        Timber.e("onRecordStop");
        try {
            if (recordState == RECORD_STATE_RECORDING) {
                recordState = RECORD_STATE_IDLE;
                messageHandler.removeMessages(RecordHandler.UPDATE_PROGRESS);
                Timber.e("set end ts: " + System.currentTimeMillis());
                currentRecordFragment.setEndTs(System.currentTimeMillis());
                mediaRecorder.stop();
                camera.lock();
                currentRecordFragment.setDuration(currentRecordFragment.getEndTs() - currentRecordFragment.getStartTs());
                recordModel.add(currentRecordFragment);
                currentRecordFragment = null;
                // 准备下个片段
                prepareMediaRecorder();
                Timber.i("record stop because totalDuration is " + recordModel.getTotalDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
            mediaRecorder.reset();
            camera.lock();
            messageHandler.removeMessages(RecordHandler.UPDATE_PROGRESS);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            e.printStackTrace();
        } finally {
            if (!hasValidFragments()) {
                showFailDialog(getString(R.string.video_record_fail_dialog));
            } else {
                // performClick goes through onClick, so the minimum-duration check still applies;
                // a capped session of about 12500 ms passes it.
                nextButton.performClick();
            }
        }
    }

    /**
     * 重置组件状态
     */
    private void resetRecordState() {
        // Clears the fragments through recordModel.reset, turns orientation tracking back on and
        // restores the idle layout. The rerecord button and onActivityResult call this.
        rotationListener.enable();
        recordModel.reset();
        recordState = RECORD_STATE_IDLE;
        resetView();
    }

    /**
     * 判断已录制的片段是否都有效且文件不为空
     *
     * @return 没有片段或所有片段都有效时返回true
     */
    private boolean hasValidFragments() {
        // An empty model counts as valid. Otherwise every fragment must pass isLegal and have a
        // non-empty file; File.length returns 0 for a missing file, so a missing file also fails.
        if (recordModel.getCount() > 0) {
            for (VideoRecordFragmentModel model : recordModel.getRecordFragmentModelList()) {
                if (!model.isLegal()) {
                    return false;
                }
                if (new File(model.getPath()).length() <= 0) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    private void showTwoButtonDialog(String title, String ensure, String cancel, String btnText) {
        // The dialog can't be cancelled. The left button dismisses it and closes the screen. The
        // right button closes the screen and opens the assistant page with a fixed from key and
        // position.
        if (failureDialog == null) {
            failureDialog = new MessageDialog(this);
            failureDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            failureDialog.setCancelable(false);
            if (failureDialog.getWindow() != null) {
                failureDialog.getWindow().setWindowAnimations(0);
            }
            failureDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    failureDialog.dismiss();
                    finish();
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.from.key", "others");
                    bundle.putString("intent.extra.small.assistants.position", "Authorizationprocess");
                    finish();
                    RouteManager.getInstance().openSmallAssistant(VideoRecordActivity.this, bundle);
                    return DialogResult.OK;
                }
            });
        }
        failureDialog.show(title, ensure, cancel, btnText);
    }

    /**
     * 显示录制失败对话框，可进入小助手
     *
     * @param title
     */
    private void showFailDialog(String title) {
        // This fills the shared two-button dialog with the failure body text and its two button
        // labels.
        showTwoButtonDialog(title, getString(R.string.video_record_fail_dialog_content), getString(R.string.video_record_fail_dialog_cancel_button), getString(R.string.video_record_fail_dialog_help_button));
    }

    /**
     * 显示文件写入失败提示
     */
    private void showWriteFailDialog() {
        // A single-button dialog that can't be cancelled; its button closes the screen.
        if (writeFailDialog == null) {
            writeFailDialog = new MessageDialog(this);
            writeFailDialog.setDialogOneButtomTheme(ButtonStyle.Default);
            writeFailDialog.setCancelable(false);
            if (writeFailDialog.getWindow() != null) {
                writeFailDialog.getWindow().setWindowAnimations(0);
            }
            writeFailDialog.setOnDialogOneButtonClickListener(new MessageDialog.OneButtonClickListener() {
                @Override
                public DialogResult onButtonClick() {
                    writeFailDialog.dismiss();
                    finish();
                    return DialogResult.Cancel;
                }
            });
        }
        writeFailDialog.show(getString(R.string.video_file_write_fail_dialog), "", getString(R.string.video_record_fail_dialog_cancel_button));
    }

    /**
     * 闭合两个按钮
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void resetView() {
        // Hides rerecord and next, cancels pending fade-outs, and fades the thumbnail and back
        // button back in. The switch button is shown only on devices that have a front camera.
        Timber.e("reset view method called");
        if (rerecordButton.getVisibility() == View.VISIBLE) {
            rerecordButton.setVisibility(View.GONE);
        }
        if (nextButton.getVisibility() == View.VISIBLE) {
            nextButton.setVisibility(View.GONE);
        }
        // 取消隐藏的效果
        if (switchCameraAnimator != null) {
            switchCameraAnimator.cancel();
        }
        if (latestVideoAnimator != null) {
            latestVideoAnimator.cancel();
        }
        // The thumbnail is always faded in from zero, because hideControlsForRecording may have
        // hidden it.
        latestVideoView.setAlpha(0.0f);
        latestVideoView.setVisibility(View.VISIBLE);
        latestVideoView.animate().alpha(1.0f).setDuration(100).setListener(null);
        // back呈现
        if (backButton.getVisibility() == View.GONE) {
            backButton.setAlpha(0.0f);
            backButton.setVisibility(View.VISIBLE);
            backButton.animate().alpha(1.0f).setDuration(100).setListener(null);
        }
        if (hasFrontCamera) {
            if (switchCameraButton.getVisibility() == View.GONE) {
                switchCameraButton.setAlpha(0.0f);
                switchCameraButton.setVisibility(View.VISIBLE);
            }
            // switchCameraAnimator is only set after a hide, and its fade-in brings back the alpha
            // that the hide took away.
            if (switchCameraAnimator != null) {
                switchCameraAnimator.alpha(1.0f).setDuration(100).setListener(null);
            }
        }
        // The record button is returned to its closed look.
        recordButton.closeButton();
    }


    /**
     * 隐藏组件
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void hideControlsForRecording() {
        // The record button's opening animation plays only from IDLE, not when recording resumes
        // from a pause.
        if (recordState == RECORD_STATE_IDLE) {
            //录制动画
            recordButton.openButtonAnim();
        }
        // Each control fades out over 100 ms and is set GONE only in onAnimationEnd.
        backButton.animate().alpha(0.0f).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (hasFrontCamera) {
            // The animator is kept so that resetView can cancel it or reverse it later.
            switchCameraAnimator = switchCameraButton.animate();
            switchCameraAnimator.alpha(0.0f).setDuration(100).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    switchCameraButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        // The thumbnail is faded only if it is showing; after a pause it stays gone until
        // resetView.
        if (latestVideoView.getVisibility() == View.VISIBLE) {
            latestVideoAnimator = latestVideoView.animate();
            latestVideoAnimator.alpha(0.0f).setDuration(100).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    latestVideoView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        if (rerecordButton.getVisibility() == View.VISIBLE) {
            rerecordButton.animate().alpha(0.0f).setDuration(100).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rerecordButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        if (nextButton.getVisibility() == View.VISIBLE) {
            nextButton.animate().alpha(0.0f).setDuration(100).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    nextButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * 显示组件
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void showControls() {
        // The back button always returns. With at least one saved fragment, rerecord and next are
        // shown; otherwise the screen returns to the idle layout.
        backButton.setAlpha(0.0f);
        backButton.setVisibility(View.VISIBLE);
        backButton.animate().alpha(1.0f).setDuration(100).setListener(null);
        if (recordModel.getCount() >= 1) {
            rerecordButton.setAlpha(0.0f);
            rerecordButton.setVisibility(View.VISIBLE);
            rerecordButton.animate().alpha(1.0f).setDuration(100).setListener(null);
            nextButton.setAlpha(0.0f);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.animate().alpha(1.0f).setDuration(100).setListener(null);
            if (hasFrontCamera && switchEnabled) {
                switchCameraButton.setAlpha(0.0f);
                switchCameraButton.setVisibility(View.VISIBLE);
                switchCameraButton.animate().alpha(1.0f).setDuration(100).setListener(null);
            }
        } else {
            // No saved fragment means the only attempt was discarded, so orientation tracking,
            // state and view all go back to idle.
            rotationListener.enable();
            recordState = RECORD_STATE_IDLE;
            resetView();
        }
    }

    /**
     * Returns the file path of the newest external video by date taken, or an empty string when
     * the query returns null or finds no row. The cursor is closed in both of those cases.
     */
    private String queryLatestVideoPath() {
        String latestImage = "";
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor;
        // The LIMIT clause is appended to the sort-order string, so only one row is asked for.
        cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC LIMIT 1");
        if (cursor != null && cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            latestImage = cursor.getString(column_index);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return latestImage;
    }

    @Override
    public void onHoldRecordButton() {
        Timber.e("on hold record button at " + System.currentTimeMillis());
        // The start is posted instead of being called directly, so it runs after any pause or stop
        // message already queued. The analytics label depends on whether this is the first
        // fragment or a resume.
        messageHandler.sendEmptyMessage(RecordHandler.START_RECORD);
        if (recordState == RECORD_STATE_IDLE) {
            UMengEventUtils.onEvent("video_shooting_undone_click", "拍摄按钮");
        } else if (recordState == RECORD_STATE_COlD_PAUSE) {
            UMengEventUtils.onEvent("video_shooting_already_click", "拍摄按钮");
        }
    }

    @Override
    public void onClickRecordButton() {
        Timber.i("recordButtonClicked");
        // A tap that is too short to count as a hold only shows a hint toast.
        ToastUtils.showToast(this, R.string.str_video_record_hold_too_short);
    }

    @Override
    public void onLiftRecordButton() {
        // A lift matters only while recording. The handler may turn it into a stop near the cap,
        // or delay it for very short fragments.
        if (recordState == RECORD_STATE_RECORDING) {
            messageHandler.sendEmptyMessage(RecordHandler.PAUSE_RECORD);
        }
    }

    /**
     * 准备相机
     */
    private void prepareCamera() {
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        // The config is stored in the shared PermissionManager and cleared in onDestroy. It asks
        // for camera and microphone; success opens the camera, and the grant-method path opens the
        // assistant page.
        PermissionManager.getInstance().setPermissionConfig(new PermissionManager.IPermissionConfig() {
            @Override
            public String[] getPermissions() {
                return new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                };
            }

            @Override
            public String getDialogContent() {
                return getResources().getString(R.string.permission_item_desc_record_video);
            }

            @Override
            public String getOperationTip() {
                return "";
            }

            @Override
            public String getPermissionName() {
                return getResources().getString(R.string.permission_item_name_camera);
            }

            @Override
            public String getOperationText() {
                return getResources().getString(R.string.permissions_close);
            }

            @Override
            public PermissionManager.OnGrantPermissionsResultListener getPermissionsListener() {
                return new PermissionManager.OnGrantPermissionsResultListener() {
                    @Override
                    public void onSuccess() {
                        onPermissionGranted();
                    }

                    @Override
                    public void showGrantMethod() {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.from.key", "others");
                        bundle.putString("intent.extra.small.assistants.position", "Authorizationprocess");
                        RouteManager.getInstance().openSmallAssistant(VideoRecordActivity.this, bundle);
                    }
                };
            }
        });
        // Results of the system permission request come back through onRequestPermissionsResult,
        // which passes them back to PermissionManager.
        PermissionManager.getInstance().checkPermissions(this);
    }

    private void onPermissionGranted() {
        // 获取相机
        openCamera();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void openCamera() {
        // Touches are blocked until the camera is configured or the attempt fails.
        blockTouchView.setVisibility(View.VISIBLE);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The camera opens off the main thread. The onNext below then reads the field on
                // the main thread to configure it. An exception thrown by open goes to onError.
                camera = Camera.open(cameraFacing);
                subscriber.onNext(null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Timber.e("camera init failed");
                        blockTouchView.setVisibility(View.GONE);
                        showFailDialog(getString(R.string.video_record_get_camera_fail_dialog));
                    }

                    @Override
                    public void onNext(Object value) {
                        try {
                            // A null camera shows the failure dialog. In this branch the
                            // touch-blocking view is left as it is.
                            if (camera == null) {
                                Timber.e("camera is null");
                                showFailDialog(getString(R.string.video_record_get_camera_fail_dialog));
                                return;
                            }
                            Timber.i("get camera done");
                            // The preview is rotated 90 degrees for the portrait layout.
                            camera.setDisplayOrientation(90);
                            Camera.Parameters parameters = camera.getParameters();
                            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                            // A size near 1280x720 that is both a video and a preview size is
                            // picked and used for the preview and for the recorded frames. If
                            // nothing qualifies, size is null, and the catch below shows the
                            // failure dialog.
                            Camera.Size size = chooseOptimalSize(parameters.getSupportedVideoSizes(), previewSizes, 1280, 720);
                            // The high-quality profile is kept, but its frame size is replaced
                            // with the chosen size, and prepareMediaRecorder later changes its bit
                            // rate.
                            camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                            // 强制高清
                            camcorderProfile.videoFrameWidth = size.width;
                            camcorderProfile.videoFrameHeight = size.height;
                            parameters.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);

                            // Continuous-video focus is preferred, then auto; one product is set
                            // to auto either way.
                            if (parameters.getSupportedFocusModes().contains(
                                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            } else if (parameters.getSupportedFocusModes().contains(
                                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            }
                            // 为了兼容M2Note,将连续视频设置为自动对焦
                            if ("m2note".equalsIgnoreCase(Build.PRODUCT)) {
                                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                            }
                            // The focus mode actually in effect is read back and saved for
                            // focusOnTouch to restore.
                            focusMode = parameters.getFocusMode();
                            camera.setParameters(parameters);

                            camera.setPreviewDisplay(surfaceView.getHolder());
                            camera.startPreview();
                            Timber.i("init camera done");
                            blockTouchView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Timber.e("camera init failed");
                            blockTouchView.setVisibility(View.GONE);
                            showFailDialog(getString(R.string.video_record_get_camera_fail_dialog));
                        }
                    }
                });
    }

    /**
     * Returns 0 once the recorder is prepared. On any exception it sets IDLE, shows the
     * write-failure dialog and returns -1.
     */
    private int prepareMediaRecorder() {
        Timber.e("prepare media recorder at " + System.currentTimeMillis());
        try {
            // A new fragment file is made only when no fragment is in progress. All fragments
            // share the session timestamp and are numbered by the count at creation; with two
            // saved fragments the name is GC<stamp>.2.vf.
            if (currentRecordFragment == null) {
                if (TextUtils.isEmpty(recordModel.getTimeStamp())) {
                    timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                    recordModel.setTimeStamp(timeStamp);
                } else {
                    timeStamp = recordModel.getTimeStamp();
                }
                outputFile = FileUtils.getFile("/video",
                        "GC" + timeStamp + "." + recordModel.getCount() + ".vf");
                currentRecordFragment = new VideoRecordFragmentModel();
                currentRecordFragment.setPath(outputFile.getAbsolutePath());
            }
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            // The recorder is reset and fully set up again for each fragment. Sources come before
            // setProfile, and prepare comes last, as MediaRecorder requires.
            mediaRecorder.reset();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // The profile's bit rate is overridden to 5,000,000 bits per second.
            camcorderProfile.videoBitRate = 5000000;
            mediaRecorder.setProfile(camcorderProfile);
            Timber.i("format " + camcorderProfile.fileFormat + "\nquality " + camcorderProfile.quality + "\nbitRate "
                    + camcorderProfile.videoBitRate + "\nheight " + camcorderProfile.videoFrameHeight
                    + "\nwidth " + camcorderProfile.videoFrameWidth + "\nframeRate " + camcorderProfile.videoFrameRate);
            // flip camera displays
            if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera hint: 360 minus the rotation minus 90. For example, rotation 0
                // gives 270, rotation 90 gives 180, and rotation 270 gives 0.
                mediaRecorder.setOrientationHint(BASE_DEGREES - deviceRotation - 90);
            } else {
                // Back camera hint: (rotation + 90) mod 360. For example, rotation 0 gives 90 and
                // rotation 270 gives 0.
                mediaRecorder.setOrientationHint((deviceRotation + 90) % BASE_DEGREES);
            }
            mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
            mediaRecorder.prepare();
            Timber.e("prepare recorder done at " + System.currentTimeMillis());
            return 0;
        } catch (Exception e) {
            recordState = RECORD_STATE_IDLE;
            showWriteFailDialog();
            return -1;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                // Errors while stopping or releasing are only logged; the field is cleared only
                // when release succeeds.
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void switchCamera() {
        // Flips the facing, releases the current camera and goes through the permission check
        // again, which reopens the camera with the new facing.
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        releaseCamera();
        prepareCamera();
    }

    /**
     * 根据朝向按钮旋转
     *
     * @param from rotation to turn from
     * @param to   rotation to turn to
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void rotateButtons(int from, int to) {
        // Icons turn against the device: the target is (360 - to) mod 360. Going from 0 to 90
        // gives 270, which becomes -90 so the turn is 90 degrees; from 90 to 0 gives 0, which
        // becomes 360.
        iconRotation = (BASE_DEGREES - to) % BASE_DEGREES;
        if (iconRotation == 270 && from == 0) {
            iconRotation = -90;
        } else if (iconRotation == 0 && from == 90) {
            iconRotation = 360;
        }
        switchCameraButton.animate().rotation(iconRotation).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the animation ends or is cancelled, the view gets the plain equivalent
                // angle, so the next turn starts from the range 0 to 270.
                if (iconRotation == -90) {
                    switchCameraButton.setRotation(270);
                } else if (iconRotation == 360) {
                    switchCameraButton.setRotation(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (iconRotation == -90) {
                    switchCameraButton.setRotation(270);
                } else if (iconRotation == 360) {
                    switchCameraButton.setRotation(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        latestVideoView.animate().rotation(iconRotation).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Timber.i("widget after rotation is: " + latestVideoView.getRotation());
                if (iconRotation == -90) {
                    latestVideoView.setRotation(270);
                } else if (iconRotation == 360) {
                    latestVideoView.setRotation(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (iconRotation == -90) {
                    latestVideoView.setRotation(270);
                } else if (iconRotation == 360) {
                    latestVideoView.setRotation(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private static Camera.Size chooseOptimalSize(List<Camera.Size> videoSizes, List<Camera.Size> previewSizes, int w,
                                                 int h) {
        double ASPECT_TOLERANCE = 0.1;
        // Target ratio 1280/720 is about 1.778. A 1920x1080 size is within the 0.1 tolerance with
        // a height gap of 360, so 1280x720, with gap 0, wins when it is listed.
        double targetRatio = (double) w / h;
        // Some cameras report no separate video sizes; in that case the preview sizes are used for
        // both lists.
        if (videoSizes == null)
            videoSizes = previewSizes;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;
        // Try to find an size match aspect ratio and size
        for (Camera.Size size : videoSizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // Only sizes that are also preview sizes count, because the same size drives both
            // preview and recording; a size must be strictly closer in height to replace the
            // current pick.
            if (Math.abs(size.height - targetHeight) < minDiff && previewSizes.contains(size)) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // The second pass drops the ratio check and keeps only the closest height among sizes
            // that are also preview sizes.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : videoSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff && previewSizes.contains(size)) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        // The result is null when no video size is also a preview size.
        return optimalSize;
    }

    /**
     * Convert touch position x:y to {@link Camera.Area}
     * position -1000:-1000 to 1000:1000.
     */
    private Rect calculateFocusRect(float x, float y, float coefficient, Camera.Size previewSize) {
        // Maps a touch into the camera's area space of -1000 to 1000, swapping the axes to match
        // the 90-degree preview. On a 1080x1920 surface, a touch at (540, 960) gives centre (0, 0)
        // and a 300-wide square from -150 to 150.
        final int rectLength = Float.valueOf(300 * coefficient).intValue();
        final int screenHeight = surfaceView.getHeight();

        int centerX = (int) (y * 2000 / screenHeight - 1000);
        int centerY = (int) (1000 - x * 2000 / surfaceView.getWidth());

        Timber.i(centerX + ", " + centerY);
        // The square's corner is clamped so the whole square stays inside -1000 to 1000; left and
        // top range from -1000 to 700.
        int left = clampValue(centerX - rectLength / 2, -1000, 1000 - rectLength);
        int top = clampValue(centerY - rectLength / 2, -1000, 1000 - rectLength);

        RectF rectF = new RectF(left, top, left + rectLength, top + rectLength);

        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right),
                Math.round(rectF.bottom));
    }

    private int clampValue(int x, int min, int max) {
        // max is checked first, so if min were larger than max the result would be max.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void focusOnTouch(MotionEvent event, android.hardware.Camera camera) {
        try {
            // Any exception, including a null camera before it has opened, is logged and the tap
            // is ignored.
            Camera.Parameters params = camera.getParameters();
            Camera.Size previewSize = params.getPreviewSize();
            Rect focusRect = calculateFocusRect(event.getX(), event.getY(), 1f, previewSize);

            // 设置测光区域
            if (params.getMaxNumMeteringAreas() > 0) {
                // Metering and focus areas are set to the same square, with weight 800, only where
                // the camera reports support for them.
                List<Camera.Area> meteringAreas = new ArrayList<>();
                meteringAreas.add(new Camera.Area(focusRect, 800));
                params.setMeteringAreas(meteringAreas);
            } else {
                Timber.i("metering areas not supported");
            }
            // Any autofocus already running is cancelled before the parameters change.
            camera.cancelAutoFocus();
            if (params.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> focusAreas = new ArrayList<>();

                focusAreas.add(new Camera.Area(focusRect, 800));
                params.setFocusAreas(focusAreas);
            } else {
                Timber.i("focus areas not supported");
            }
            // Macro focus is preferred, then auto, then infinity; focusMode is left unchanged here
            // so the callback can restore it.
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                params.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_MACRO);
            } else if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                // Autofocus mode is supported
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (params.getSupportedFocusModes().contains("infinity")) {
                params.setFocusMode("infinity");
            }
            Timber.i(focusMode);
            Timber.i(params.getFocusMode());

            camera.setParameters(params);
            // 对焦完成后恢复原来的对焦模式
            android.hardware.Camera.AutoFocusCallback cb = new android.hardware.Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, android.hardware.Camera camera) {
                    // Once the single autofocus finishes, whether or not it succeeded, the mode
                    // saved in openCamera is restored.
                    Camera.Parameters params = camera.getParameters();
                    params.setFocusMode(focusMode);
                    camera.setParameters(params);
                }
            };
            camera.autoFocus(cb);
        } catch (Exception e) {
            Timber.e("can not handle focus");
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionManager gets the result and calls the listener from requestCameraPermission.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 当用户执行退出将视频删掉
     */
    private void showExitDialog() {
        // The left button deletes the recorded fragments through recordModel and closes the
        // screen; the right button only dismisses the dialog.
        if (exitDialog == null) {
            exitDialog = new MessageDialog(this);
            exitDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
            if (exitDialog.getWindow() != null) {
                exitDialog.getWindow().setWindowAnimations(0);
            }
            exitDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    exitDialog.dismiss();
                    //必须删除视频
                    recordModel.delete();
                    finish();
                    return DialogResult.OK;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    exitDialog.dismiss();
                    return DialogResult.OK;
                }
            });
        }
        exitDialog.show(getString(R.string.video_record_exit_dialog), "",
                getString(R.string.video_record_exit_dialog_left_button_confirm), getString(R.string.cancel));
    }


    @Subscribe(tags = {@Tag("tag.finish.video.record.activity")})
    @Keep
    public void onFinishVideoRecord(String key) {
        // Only the screen whose from key equals the posted key closes, so other instances ignore
        // the event.
        if (fromKey.equals(key)) {
            finishWithoutTransition();
        }
    }

    /**
     * 使用静态内部类避免内存泄露
     */
    private static class RecordHandler extends Handler {
        /**
         * UPDATE_PROGRESS reposts itself every 50 ms while recording. START, PAUSE and STOP call
         * the matching methods, and SHOW_FAIL lets the worker thread show the failure dialog here.
         */
        public final static int UPDATE_PROGRESS = 100;
        public final static int START_RECORD = 101;
        public final static int PAUSE_RECORD = 102;
        public final static int STOP_RECORD = 103;
        public final static int SHOW_FAIL = 104;
        /**
         * The handler holds the activity only weakly.
         */
        WeakReference<VideoRecordActivity> activityRef;

        RecordHandler(VideoRecordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final VideoRecordActivity activity = activityRef.get();
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    // Progress is the time since the fragment started plus the saved total. For
                    // example, a 9000 ms total and 3600 ms into the fragment give 12600, which is
                    // at least 12500, so STOP_RECORD is posted and the loop ends.
                    activity.currentDuration = System.currentTimeMillis() - activity.currentRecordFragment.getStartTs() + activity.recordModel.getTotalDuration();
                    if (activity.currentDuration >= MAX_TIME_LENGTH) {
                        sendEmptyMessage(STOP_RECORD);
                    } else {
                        activity.recordButton.setProgress(activity.currentDuration);
                        // Under the cap the button shows the live time and the next update is
                        // scheduled; pauseRecording and stopRecording remove any pending update.
                        activity.messageHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 50);
                    }
                    break;
                case START_RECORD:
                    activity.startRecording();
                    break;
                case PAUSE_RECORD:
                    Timber.e("get pause message");
                    activity.currentDuration = System.currentTimeMillis() - activity.currentRecordFragment.getStartTs() + activity.recordModel.getTotalDuration();
                    Timber.e("mTotalDuration" + activity.currentDuration);
                    // For example, a 10000 ms total and 2000 ms into the fragment give 12000,
                    // which is at least 11900, so the lift becomes a stop and the preview opens.
                    if (activity.currentDuration >= MAX_TIME_LENGTH - STOP_BUFFER_TIME) {
                        sendEmptyMessage(STOP_RECORD);
                    } else {
                        long diff = System.currentTimeMillis() - activity.currentRecordFragment.getStartTs();
                        // Fragments under 500 ms are extended: a lift 200 ms in delays the pause
                        // by 300 ms.
                        if (diff < 500) {
                            Timber.e("shoot too short, wait " + (500 - diff) + " then stop");
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.pauseRecording();
                                }
                            }, 500 - diff);
                        } else {
                            activity.pauseRecording();
                        }
                    }
                    break;
                case STOP_RECORD:
                    activity.stopRecording();
                    break;
                case SHOW_FAIL:
                    activity.showFailDialog(activity.getString(R.string.video_record_fail_dialog));
                    break;
            }
        }
    }

    private class RotationListener extends OrientationEventListener {

        RotationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            int lastDeviceRotation = deviceRotation;
            // Readings within 60 degrees of the current rotation, or over 300 apart across the
            // 0/360 wrap, are ignored. At rotation 0, a reading of 50 or 320 is ignored and 70
            // becomes 90.
            int degrees = Math.abs(orientation - deviceRotation);
            if (degrees < 60 || degrees > 300) {
                return;
            }
            // Readings from 316 to 45 map to 0, 46 to 135 to 90, 136 to 225 to 180, and the rest
            // to 270; the unknown value -1 falls in the first range.
            if (orientation > 315 || orientation <= 45) {
                deviceRotation = 0;
                rotateButtons(lastDeviceRotation, deviceRotation);
                Timber.i("mRotation: " + deviceRotation);
            } else if (orientation > 45 && orientation <= 135) {
                deviceRotation = 90;
                rotateButtons(lastDeviceRotation, deviceRotation);
                Timber.i("mRotation: " + deviceRotation);
            } else if (orientation > 135 && orientation <= 225) {
                deviceRotation = 180;
                rotateButtons(lastDeviceRotation, deviceRotation);
                Timber.i("mRotation: " + deviceRotation);
            } else {
                deviceRotation = 270;
                rotateButtons(lastDeviceRotation, deviceRotation);
                Timber.i("mRotation: " + deviceRotation);
            }
        }
    }
}
