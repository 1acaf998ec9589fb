/*
 * Plays a chosen or recorded video full-screen on a loop and, when the user confirms, returns the
 * file path to the caller. initData reads a source type from the intent: 1 is a local album video,
 * 2 is a single recorded fragment, and 3 is several fragments that onResume merges into one mp4
 * through VideoMerger before playback. On confirm, commitSelection renames a legal file, registers
 * recorded videos with the media store and deletes temporary ".vf" fragments. It then either opens
 * the publish page or posts the result and finish requests over RxBus, keyed by the context key.
 * Back press deletes a merged file and finishes, and play or merge errors lead there through a
 * one-button dialog.
 */
package com.m4399.gamecenter.plugin.main.controllers.videoalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.video.AppendListener;
import com.m4399.gamecenter.plugin.main.manager.video.VideoMerger;
import com.m4399.gamecenter.plugin.main.models.videoalbum.VideoFileModel;
import com.m4399.gamecenter.plugin.main.models.zone.VideoRecordFragmentModel;
import com.m4399.gamecenter.plugin.main.models.zone.VideoRecordModel;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.io.File;

import timber.log.Timber;

public class VideoPreviewActivity extends BaseActivity implements View.OnClickListener {

    private VideoView videoView;
    private ImageView backImageView;
    private ImageView commitImageView;

    /**
     * Identifies the caller. It goes back in the result bundle and decides which other screens are
     * told to finish.
     */
    private String contextKey;
    /**
     * This is the path that is played and returned. For type 3 it stays null until the merge
     * completes, and onResume relies on that.
     */
    private String filePath;
    private int sourceType;
    private VideoRecordModel recordModel;
    /**
     * For type 3 this is created in onResume before merging starts, and its being non-null marks
     * that the merge was already launched.
     */
    private VideoFileModel videoFileModel;
    private boolean isFromLongClick;

    /**
     * Created on first use in showErrorDialog and reused for later errors.
     */
    private MessageDialog errorDialog;
    private CommonLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set before super.onCreate runs. commitSelection clears it again
        // before opening the publish page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_video_preview;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // A type other than 1, 2 or 3 leaves both models null, so playVideo finds an empty path
        // and shows the error dialog.
        sourceType = intent.getExtras().getInt("intent.extra.zone.video.preview.source.type");
        contextKey = intent.getExtras().getString("intent.extra.from.key");
        isFromLongClick = intent.getExtras().getBoolean("intent.extra.record.video.from.long.click");
        if (sourceType == 1) {
            //数据来源于本地视频
            videoFileModel = intent.getExtras().getParcelable("intent.extra.zone.video.preview.source.local");
            // The path is taken before fillVideoFileInfo. A failure there is only printed, so
            // playback still uses this path.
            filePath = videoFileModel.filePath;
            try {
                videoFileModel.fillVideoFileInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sourceType == 2) {
            //数据来源于新录制的视频片段
            VideoRecordFragmentModel fragmentModelSingle = intent.getExtras().getParcelable("intent.extra.zone.video.preview.source.single.fragment");
            // The fragment path is wrapped in a VideoFileModel so confirming works the same way as
            // for a local video.
            videoFileModel = new VideoFileModel(fragmentModelSingle.getPath());
            filePath = videoFileModel.filePath;
            try {
                videoFileModel.fillVideoFileInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (sourceType == 3) {
            //数据来源于多段视频片段
            recordModel = intent.getExtras().getParcelable("intent.extra.zone.video.preview.source.multi.fragments");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        videoView = (VideoView) findViewById(R.id.video_preview_vv);
        backImageView = (ImageView) findViewById(R.id.video_preview_back_iv);
        commitImageView = (ImageView) findViewById(R.id.video_preview_commit_iv);

        backImageView.setOnClickListener(this);
        commitImageView.setOnClickListener(this);

        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog on top of this one.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showErrorDialog(getString(R.string.video_preview_play_error_dialog));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Merging runs on the first onResume only; later resumes replay the merged file once it
        // is ready.
        if (sourceType == 3 && videoFileModel == null) {
            // VideoMerger callbacks. Before merging, a non-cancelable loading dialog is shown. On
            // success the merged file's info is read, filePath is set and playback starts. On
            // failure the error dialog is shown.
            AppendListener listener = new AppendListener() {

                @Override
                public void onAppendBefore() {
                    loadingDialog = new CommonLoadingDialog(VideoPreviewActivity.this);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show(getResources().getString(R.string.str_video_preview_merging));
                }

                @Override
                public void onAppendCompleted() {
                    loadingDialog.dismiss();
                    try {
                        videoFileModel.fillVideoFileInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filePath = videoFileModel.filePath;
                    playVideo();
                }

                @Override
                public void onAppendFailed() {
                    loadingDialog.dismiss();
                    showErrorDialog(getResources().getString(R.string.str_video_preview_merge_failed));
                }
            };
            // Paths are copied in list order, so the merged video follows that order. The array
            // length comes from getCount, which has to match the list size for the loop to fill it
            // exactly.
            String[] fragmentPaths = new String[recordModel.getCount()];
            int i = 0;
            for (VideoRecordFragmentModel fragmentModel : recordModel.getRecordFragmentModelList()) {
                String path = fragmentModel.getPath();
                fragmentPaths[i++] = path;
            }
            // The output is named from the record timestamp, for example timestamp 123 gives
            // GC123.mp4 in the /video folder.
            String outputPath = FileUtils.getFile("/video", "GC" + recordModel.getTimeStamp() + ".mp4").getAbsolutePath();
            // This is assigned before merging, so a resume during the merge skips this branch.
            // filePath is still null then, so the else branch does not play either.
            videoFileModel = new VideoFileModel(outputPath);
            VideoMerger.mergeVideo(fragmentPaths, outputPath, listener);
        } else if (sourceType != 3 || filePath != null) {
            playVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * The dialog's single button dismisses it and goes through onBackPressed, so every error ends
     * this screen.
     */
    private void showErrorDialog(String message) {
        if (errorDialog == null) {
            errorDialog = new MessageDialog(this);
            errorDialog.setDialogOneButtomTheme(ButtonStyle.Default);
            errorDialog.setCancelable(false);
            if (errorDialog.getWindow() != null) {
                errorDialog.getWindow().setWindowAnimations(0);
            }
            errorDialog.setOnDialogOneButtonClickListener(new MessageDialog.OneButtonClickListener() {
                @Override
                public DialogResult onButtonClick() {
                    errorDialog.dismiss();

                    onBackPressed();
                    return DialogResult.OK;
                }
            });
        }
        setResult(Activity.RESULT_CANCELED);
        errorDialog.show(message,
                "",
                getString(R.string.video_preview_play_error_dialog_confirm_button));
    }

    private void playVideo() {
        // An empty path or a missing file counts as an error, for example an unknown source type
        // or a merge that left no output.
        if ((TextUtils.isEmpty(filePath) || !new File(filePath).exists())) {
            showErrorDialog(getString(R.string.video_preview_play_error_dialog));
            return;
        }
        videoView.setVideoPath(filePath);
        // Restarting from the completion callback makes the preview loop until the user leaves.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        videoView.start();
    }

    /**
     * Inserts a MediaStore row with the model's metadata and then broadcasts a media-scan intent
     * for the file. A failed insert is only printed and the broadcast is still sent.
     */
    public void scanFile(VideoFileModel model) {
        // The initial capacity matches the six values put below.
        ContentValues v = new ContentValues(6);
        v.put(MediaStore.Video.Media.DATA, model.filePath);
        v.put(MediaStore.Video.Media.TITLE, model.title);
        v.put(MediaStore.Video.Media.DURATION, model.mDuration);
        v.put(MediaStore.Video.Media.RESOLUTION, model.mResolution);
        v.put(MediaStore.Video.Media.DATE_TAKEN, model.date);
        v.put(MediaStore.Video.Media.SIZE, model.mSize);
        try {
            this.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        } catch(Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(model.filePath)));
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_preview_back_iv) {
            UMengEventUtils.onEvent("video_shooting_preview_click", "返回");
            onBackPressed();

        } else if (id == R.id.video_preview_commit_iv) {
            UMengEventUtils.onEvent("video_shooting_preview_click", "确定");
            if (sourceType == 1) {
                UMengEventUtils.onEvent("photo_album_preview_confirm", "视频");
            }
            commitSelection();

        }
    }

    @Override
    public void onBackPressed() {
        // Only type 3 owns a temporary merged file, so only that case deletes one here.
        if (sourceType == 3) {
            //返回时删除临时合成的视频
            new File(videoFileModel.filePath).delete();
        }
        // RESULT_OK is set on every path through here, including the error dialog's button.
        setResult(Activity.RESULT_OK);

        finish();
    }

    /**
     * 删除临时视频片段文件
     */
    public static void deleteTmpVideoFragments() {
        // Only names ending in ".vf" are removed, so a merged mp4 in the same folder stays.
        File tmpFolder = FileUtils.getFile("/video", "");
        if (tmpFolder.isDirectory()) {
            String[] files = tmpFolder.list();
            String fileName;
            for (int i = 0; i < files.length; i++) {
                fileName = files[i];
                if (!TextUtils.isEmpty(fileName) && fileName.endsWith(".vf")) {
                    new File(tmpFolder, fileName).delete();
                }
            }
        }
    }

    /**
     * Builds the selection result and routes it by isFromLongClick and contextKey, then finishes
     * without going through onBackPressed, so a merged file is kept.
     */
    private void commitSelection() {
        Timber.d("_________SEND_VIDEO_SELECT_RESULT_________");
        Timber.d("VideoFilePath: " + filePath);
        Timber.d("ContextKey: " + contextKey);
        Timber.d("IsFromLongClick: " + isFromLongClick);

        // Only a legal model is renamed and scanned. Otherwise filePath is returned as it was.
        if (videoFileModel.isLegal()) {
            videoFileModel.formatFileName();
            // The path is read again after formatFileName so the returned path matches the model.
            filePath = videoFileModel.filePath;
            // Only recorded videos (types 2 and 3) are added. Album videos keep their existing
            // entry.
            if (sourceType != 1) {
                //将视频文件添加至系统影音库
                scanFile(videoFileModel);
            }
        }
        //删除视频片段
        deleteTmpVideoFragments();
        // The same bundle is either passed to the publish page or posted on RxBus, depending on
        // the branch below.
        Bundle result = new Bundle();
        result.putString("intent.extra.video.select.context.key", contextKey);
        result.putBoolean("intent.extra.video.select.finish.status", true);
        result.putString("intent.extra.video.select.path", filePath);
        if (sourceType == 1) {
            result.putBoolean("intent.extra.video.is.from.album", true);
        } else {
            result.putBoolean("intent.extra.video.is.from.album", false);
        }

        if (isFromLongClick) {  //来自长按，跳转发布动态页面
            Timber.d("close videoRecord");
            // Screens listening for these tags finish when the context key matches. The album list
            // is closed only when the video came from it (type 1).
            RxBus.get().post("tag.finish.video.record.activity", contextKey);
            if (sourceType == 1) {
                Timber.d("close videoAlbumDetail");
                RxBus.get().post("tag.finish.video.album.list.activity", contextKey);
            }
            Timber.d("from longClick & open zonePublish");

            // The publish page opened from here should not inherit the full-screen window flag.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            result.putInt("extra.zone.publish.type", 4103);
            RouteManager.getInstance().openZonePublish(this, result);
        } else {
            // The key is matched case-insensitively. Any other key closes no screens and only
            // receives the posted result.
            if ("zone_publish".equalsIgnoreCase(contextKey)) {
                Timber.d("close albumList & albumDetail");
                RxBus.get().post("tag.finish.album.list.activity", contextKey);
                RxBus.get().post("tag.finish.album.detail.activity", contextKey);
            } else if ("video_record_publish".equalsIgnoreCase(contextKey)) {
                Timber.d("close videoRecord");
                RxBus.get().post("tag.finish.video.record.activity", contextKey);
                if (sourceType == 1) {
                    Timber.d("close videoAlbumDetail");
                    RxBus.get().post("tag.finish.video.album.list.activity", contextKey);
                }
            }
            // The result is posted on RxBus only in this branch. The long-click branch hands the
            // bundle to the publish page instead.
            RxBus.get().post("tag.video.finish.select", result);
            Timber.d("send result done");
        }

        Timber.d("close videoPreview");
        VideoPreviewActivity.this.finish();
    }
}
