/*
 * Keeps one queue of zone drafts for the logged-in user and publishes them one at a time, saving
 * each state change through the draft database provider. A draft joins through addToPublishQueue
 * or retryPublish in the waiting state 3. sendNextPending starts the first waiting draft only when
 * no draft is in the sending state 1, and the failure paths set state 2. Sending uploads pictures
 * first, then either uploads a separate video (compressed beforehand on Jelly Bean and later) or
 * sends the feed publish request directly. Success, failure, deletion and a three-minute
 * picture-upload timeout each end by calling sendNextPending, and registered listeners are told of
 * every add, retry, delete, progress step and completion.
 */
package com.m4399.gamecenter.plugin.main.manager.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.m4399.dialog.helper.DisplayUtils;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.RefInvoker;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.zone.ZoneDraftDbProvider;
import com.m4399.gamecenter.plugin.main.zone.ZonePicUploadProvider;
import com.m4399.gamecenter.plugin.main.zone.ZoneFeedPublishProvider;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.ZoneModelUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.video.CompressListener;
import com.m4399.gamecenter.plugin.main.manager.video.UploadListener;
import com.m4399.gamecenter.plugin.main.manager.video.UploadVideoManager;
import com.m4399.gamecenter.plugin.main.manager.video.VideoConverter;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.models.video.UploadVideoInfoModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.plugin.PluginLauncher;
import com.m4399.plugin.PluginPackage;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发表态度执行逻辑
 */
public class ZonePublishQueue {

    /**
     * Public constant that nothing in this class reads.
     */
    public static final int LOCAL_ZONE_MAX_POSITION = 20;

    /**
     * Lazily created singleton. destroy sets it back to null, and the delayed send in
     * onPublishSuccess checks it so that it does no work after destruction.
     */
    private static ZonePublishQueue instance;

    /* 待发送的表态 */
    private List<ZoneDraftModel> sendingList = new ArrayList<ZoneDraftModel>();
    /**
     * Stores drafts. Every state change that must outlive the process goes through saveDraft, and
     * loadDrafts reads the queue back from here.
     */
    private ZoneDraftDbProvider draftManager;
    /**
     * Uploader for the draft that is sending pictures, or null when there is none. Upload
     * callbacks compare it by identity with the uploader they started, so they never clear a newer
     * draft's uploader. The timeout and delete paths cancel uploads through this field.
     */
    private ZonePicUploadProvider picUploader;
    /**
     * Created on first use and reused for every compression. setDraft points it at the draft being
     * compressed, so it tracks only one compression at a time.
     */
    private VideoCompressCallback compressCallback;
    /**
     * Shared listener that is installed on UploadVideoManager before each video upload starts,
     * whether the upload begins here or from the compression callback.
     */
    private VideoUploadCallback uploadCallback;
    /**
     * Login-status subscription made in the constructor; destroy unsubscribes it.
     */
    private Subscription loginSubscription;
    /**
     * Timer for the picture upload in progress. Each new upload replaces the field, and a finished
     * upload unsubscribes it.
     */
    private Subscriber<Long> sendTimeoutSubscriber;
    private List<PublishStatusListener> statusListeners = new ArrayList<>();
    /**
     * Set to true once a draft load ends, whether it succeeded or failed, so callers can tell an
     * empty queue from one that has not been read yet.
     */
    private boolean queueLoaded;

    /**
     * 获取单例
     */
    public static ZonePublishQueue getInstance() {
        // The first call builds the queue, which also starts loading drafts and listening for
        // login changes.
        if (instance == null) {
            instance = new ZonePublishQueue();
        }

        return instance;
    }

    private ZonePublishQueue() {
        draftManager = new ZoneDraftDbProvider();
        // Loads stored drafts right away; loadDrafts does nothing when no user is logged in.
        loadDrafts();
        //用户登录状态监听，退出时，清除数据，登录时，加载数据。
        loginSubscription = UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLogin) {
                // Any login change, in or out, drops the queued drafts from memory. Only a login
                // reloads them, so the queue stays empty after a logout.
                sendingList.clear();
                if (isLogin) {
                    loadDrafts();
                }
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Reloads the queue from storage. The in-memory list is replaced only when the read
        // succeeds.
        if (UserCenterManager.isLogin()) {
            loadDrafts();
        }
    }

    /**
     * 获取待发表队列
     */
    public List<ZoneDraftModel> getSendingList() {
        // Returns the live list, so callers see later adds and removals. loadDrafts assigns a new
        // list object, and a list fetched before that is a different object.
        return sendingList;
    }

    /**
     * 待发送队列是否已满
     */
    public boolean isQueueFull() {
        // Counts every entry whatever its state, so two failed drafts also make the queue full.
        return sendingList.size() >= 2;
    }

    /**
     * 待发送队列是否已加载
     */
    public boolean isQueueLoaded() {
        return queueLoaded;
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Undoes the constructor's subscription and drops the callbacks, listeners and queued
        // drafts. With instance set to null, the next getInstance builds a fresh queue that
        // reloads drafts.
        if (loginSubscription != null && !loginSubscription.isUnsubscribed()) {
            loginSubscription.unsubscribe();
        }

        if (compressCallback != null) {
            compressCallback = null;
        }
        if (uploadCallback != null) {
            uploadCallback = null;
        }
        if (picUploader != null) {
            picUploader = null;
        }
        statusListeners.clear();
        sendingList.clear();
        instance = null;
    }

    /**
     * 发表态度
     */
    public void publishZone(ZoneDraftModel zoneDraftModel) {
        // Sends a feed request for the draft straight away, outside the queue. With no images the
        // request publishes. With images it is sent with justCheck and setCheck set, carrying the
        // image count and the topic, so it acts as a check request rather than the final publish.
        ZoneFeedPublishProvider zoneHandler = buildPublishRequest(zoneDraftModel);
        ZonePublishListener zonePublishListener = new ZonePublishListener();
        zonePublishListener.setZoneDraftModel(zoneDraftModel);
        if (TextUtils.isEmpty(zoneDraftModel.getImages())) {
            zonePublishListener.setJustCheck(false);
            zoneHandler.loadData(zonePublishListener);
        } else {
            zonePublishListener.setJustCheck(true);
            ArrayList<String> certainPics = ZoneModelUtils.getPicsList(zoneDraftModel.getImages());
            zoneHandler.setImageCount(certainPics.size());
            zoneHandler.setCheck(true);
            zoneHandler.setTopicName(zoneDraftModel.getTopicName()); //设置话题
            zoneHandler.loadData(zonePublishListener);
            // Records an analytics event by picture count: one picture, two (three slots, not all
            // filled) and three (all filled). Other counts record nothing.
            switch (certainPics.size()) {
                case 1:
                    UMengEventUtils.onEvent("feed_pic_send", "一图");
                    break;
                case 2:
                    UMengEventUtils.onEvent("feed_pic_send", "三图未选满");
                    break;
                case 3:
                    UMengEventUtils.onEvent("feed_pic_send", "三图选满");
                    break;
            }
            if (zoneDraftModel.getUploadVideoInfoModel() != null) {
                UMengEventUtils.onEvent("feed_edit_video_send");
            }
        }
    }

    /**
     * 添加到发送队列
     */
    public void addToPublishQueue(ZoneDraftModel zoneDraftModel) {
        // State 3 marks the draft as waiting. Inserting it at index 0 makes sendNextPending, which
        // takes the first waiting entry, pick this draft before older waiting ones.
        zoneDraftModel.setZoneSendState(3);
        sendingList.add(0, zoneDraftModel);
        notifyAdd(zoneDraftModel);
        sendNextPending();
    }

    /**
     * 重新发表该帖子
     */
    public void retryPublish(ZoneDraftModel zoneDraftModel) {
        // Resets the draft to waiting and stamps its date with the current time in seconds, which
        // is the key DraftDateComparator sorts on at the next load. The draft keeps its place in
        // the list, so it starts only if nothing is sending and no waiting draft comes before it.
        zoneDraftModel.setZoneSendState(3);
        zoneDraftModel.setDate(System.currentTimeMillis() / 1000);
        if (statusListeners != null) {
            notifyRetry(zoneDraftModel);
        }
        sendNextPending();
    }

    /**
     * 重新发表全部失败帖子
     */
    public void retryAll() {
        // Retries only failed drafts (state 2). The first retry starts sending, and the rest stay
        // waiting because sendNextPending then finds a draft in state 1. Example: for [A(2),
        // B(2)], A moves to 1 and starts, and B moves to 3 and waits.
        for (ZoneDraftModel model : sendingList) {
            int state = model.getZoneSendState();
            if (state == 2) {
                retryPublish(model);
            }
        }
    }

    /**
     * 发送下一条待发送的帖子
     */
    private void sendNextPending() {
        //如果已经有一个在发送，则终止
        boolean hasSending = false;
        // Only one draft may be in state 1 at a time, so any draft already sending stops the
        // search here.
        for (ZoneDraftModel model : sendingList) {
            int state = model.getZoneSendState();
            if (state == 1) {//"1":正在发送队列
                hasSending = true;
                break;
            }
        }
        if (hasSending) {
            return;
        }
        //发送下一条待发送的帖子
        ZoneDraftModel nextModel = null;
        // Picks the first waiting draft in list order. New drafts go to the front and loads sort
        // newest first, so this is the newest waiting draft. Example: [C(2), B(3), A(3)] starts B.
        for (ZoneDraftModel model : sendingList) {
            int state = model.getZoneSendState();
            if (state == 3) {//"3":等待发送
                nextModel = model;
                break;
            }
        }
        if (nextModel != null) {
            sendPicsThenPublish(nextModel);
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo(final ZoneDraftModel zoneDraftModel) {
        // A draft without a video model returns here and its state is not changed.
        UploadVideoInfoModel uploadVideoInfoModel = zoneDraftModel.getUploadVideoInfoModel();
        if (uploadVideoInfoModel == null) {
            return;
        }
        // If both the file id and the URL are set, the video already reached the server, so only
        // the feed request is sent.
        if (!TextUtils.isEmpty(uploadVideoInfoModel.getFileUUid()) && !TextUtils.isEmpty(uploadVideoInfoModel.getFileUrl())) { //已经上传过视频则直接发txt
            publishZoneDirect(zoneDraftModel);
            return;
        }
        // On Jelly Bean and later, a video that is not yet compressed and not marked for direct
        // upload is compressed first. Its upload then starts from
        // VideoCompressCallback.onCompressChange while compression is still running, not from this
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!uploadVideoInfoModel.getVideoCompressFinish() && !uploadVideoInfoModel.IsDirectUpload()) {
                if (compressCallback == null) {
                    compressCallback = new VideoCompressCallback();
                }
                compressCallback.setDraft(zoneDraftModel);
                VideoConverter.scheduleVideoConvert(zoneDraftModel.getUploadVideoInfoModel().getOriginalVideoPath(), compressCallback);
                return;
            }
        }
        // Reached on older platforms, for direct uploads, or after compression has finished. The
        // estimate is reset, and the draft is marked sending and saved before the upload manager
        // takes it.
        uploadVideoInfoModel.setEstimeteSize(0);
        //走上传逻辑
        zoneDraftModel.setZoneSendState(1);
        if (uploadCallback == null) {
            uploadCallback = new VideoUploadCallback();
        }
        draftManager.saveDraft(zoneDraftModel);
        UploadVideoManager.getInstance().setVideoUploadListener(uploadCallback);
        UploadVideoManager.getInstance().doUpload(zoneDraftModel);
    }

    /**
     * 生成视频缩略图
     */
    private void generateVideoThumbnail(final ZoneDraftModel zoneDraftModel) {
        // Needs a video model, because the frame comes from its original video path.
        if (zoneDraftModel == null || zoneDraftModel.getUploadVideoInfoModel() == null) {
            return;
        }
        final File fileJpg = new File(zoneDraftModel.getUploadVideoInfoModel().getVideoScaleIcon());
        // If a non-empty thumbnail file already exists at the scale-icon path, no new thumbnail is
        // made.
        if (fileJpg.exists() && fileJpg.length() > 0) {
            return;
        }
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(zoneDraftModel.getUploadVideoInfoModel().getOriginalVideoPath());
            // The frame at time 0 becomes the thumbnail.
            Bitmap bitmap = mmr.getFrameAtTime(0);
            mmr.release();
            //生成图片保存地址
            final String name = FileUtils.generateUniqueFileName("IMG_", "jpg");
            File file = FileUtils.getDir("/.m4399/images", "");
            File imgFile = null;
            // If the directory is null, imgFile stays null and the exists call below throws. The
            // catch block swallows that, and the draft's images stay unchanged.
            if ((file != null)) {
                imgFile = new File(file, name);
                if (!imgFile.exists()) {
                    imgFile.createNewFile();
                }
            }
            // Only a successful save replaces the draft's images with this single path, so the
            // picture uploader sends the thumbnail as the post's image. The bitmap is recycled
            // only on this branch.
            if (imgFile.exists() && BitmapUtils.saveBitmapToFile(bitmap, imgFile, Bitmap.CompressFormat.JPEG)) {
                ArrayList<String> datas = new ArrayList<>();
                datas.add(imgFile.getAbsolutePath());
                zoneDraftModel.setImages(ZoneModelUtils.getPicsStr(datas));
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送图片，然后调用发表该表态
     */
    private void sendPicsThenPublish(final ZoneDraftModel zoneDraftModel) {
        // Marks the draft as sending and saves it before any network work, so the stored copy
        // reflects the send in progress.
        zoneDraftModel.setZoneSendState(1);
        draftManager.saveDraft(zoneDraftModel);
        picUploader = new ZonePicUploadProvider();
        // This local copy lets the callbacks tell whether picUploader still belongs to this draft
        // after a delete or a newer send has replaced it.
        final ZonePicUploadProvider uploader = picUploader;
        // Thumbnail generation runs first because it may fill the draft's images, which the next
        // line reads.
        generateVideoThumbnail(zoneDraftModel);
        ArrayList<String> pics = ZoneModelUtils.getPicsList(zoneDraftModel.getImages());
        picUploader.setIsFromVideoUpload(zoneDraftModel.getUploadVideoInfoModel() != null);
        picUploader.setPics(pics);
        picUploader.setPicIds(zoneDraftModel.getImageIds());
        // Passes on the ids and already-sent pictures that an earlier failure or timeout saved on
        // the draft.
        picUploader.setSendedPics(ZoneModelUtils.getPicsList(zoneDraftModel.getSendedPics()));
        picUploader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // Arms the three-minute timeout just before the upload begins.
                updateSendTimeout(zoneDraftModel, false);
            }

            @Override
            public void onSuccess() {
                // Ends the timeout before anything else, so it cannot also fail this draft.
                updateSendTimeout(zoneDraftModel, true);
                if (zoneDraftModel.isDeleted()) {
                    // The delete may already have started the next draft with its own uploader.
                    if (picUploader == uploader) {
                        picUploader = null;
                    }
                    sendNextPending();
                    return;
                }
                // Stores the uploaded ids and sent pictures and clears the local images, so
                // nothing remains for the uploader to resend.
                zoneDraftModel.setImageIds(picUploader.getPicIds());
                zoneDraftModel.setSendedPics(ZoneModelUtils.getPicsStr(picUploader.getSendedPics()));
                zoneDraftModel.setImages("");
                if (zoneDraftModel.getUploadVideoInfoModel() != null) {  //有独立视频，走上传独立视频的逻辑
                    uploadVideo(zoneDraftModel);
                } else {
                    publishZoneDirect(zoneDraftModel);
                }
                picUploader = null;
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String strMsg, int errorType, JSONObject headers) {
                updateSendTimeout(zoneDraftModel, true);
                // A deleted draft is not saved or reported. picUploader is read for the partial
                // results, so it must not be null here.
                if (!zoneDraftModel.isDeleted() && picUploader != null) {
                    //更改状态为失败、更改本地字段images为未发送的图片，方便后续重新发送
                    zoneDraftModel.setZoneSendState(2);
                    zoneDraftModel.setImageIds(picUploader.getPicIds());
                    zoneDraftModel.setImages(ZoneModelUtils.getPicsStr(picUploader.getPics()));
                    zoneDraftModel.setSendedPics(ZoneModelUtils.getPicsStr(picUploader.getSendedPics()));
                    draftManager.saveDraft(zoneDraftModel);
                    //发送完成通知
                    notifyCompleted(false, zoneDraftModel);
                }
                // Clears the field only if it still holds the uploader this call started.
                if (picUploader == uploader) {
                    picUploader = null;
                }
                sendNextPending();
                // Video drafts get a message with error code 4; other drafts get the generic
                // send-failure toast.
                if (zoneDraftModel.getUploadVideoInfoModel() != null) {
                    ToastUtils.showToast(PluginApplication.getApplication(), PluginApplication.getApplication().getString(R.string.toast_send_video_error_code, "4"));
                } else {
                    ToastUtils.showToast(PluginApplication.getApplication(), R.string.toast_send_fail);
                }
            }
        });
    }

    /**
     * 上传图片超时定时器，防止出现长时间正在上传的情况
     */
    private void updateSendTimeout(final ZoneDraftModel zoneDraftModel, boolean isPicsUploadFinish) {
        // true ends the running timer and returns; false arms a new one in place of the field's
        // previous value.
        if (isPicsUploadFinish) {
            if (sendTimeoutSubscriber != null && !sendTimeoutSubscriber.isUnsubscribed()) {
                sendTimeoutSubscriber.unsubscribe();
            }
            return;
        }
        sendTimeoutSubscriber = new Subscriber<Long>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                // Runs once, three minutes after arming, unless the upload ended first. It acts
                // only while an uploader is set: it cancels that upload and, unless the draft was
                // deleted, saves the same partial results as onFailure before starting the next
                // draft.
                if (picUploader != null) {
                    picUploader.cancelUpload();
                    if (!zoneDraftModel.isDeleted()) {
                        ZoneDraftModel tempModel = zoneDraftModel;
                        tempModel.setZoneSendState(2);
                        tempModel.setImageIds(picUploader.getPicIds());
                        tempModel.setImages(ZoneModelUtils.getPicsStr(picUploader.getPics()));
                        tempModel.setSendedPics(ZoneModelUtils.getPicsStr(picUploader.getSendedPics()));
                        draftManager.saveDraft(tempModel);
                        notifyCompleted(false, zoneDraftModel);
                    }
                    sendNextPending();
                    ToastUtils.showToast(PluginApplication.getApplication(), R.string.toast_send_fail);
                }
            }
        };
        // The timer result is delivered on the main thread.
        Observable.timer(3, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread()).subscribe(sendTimeoutSubscriber);
    }

    /**
     * 表态发表出去
     */
    private void publishZoneDirect(ZoneDraftModel zoneDraftModel) {
        // Unlike publishZone, this always sends the real publish rather than a check, and it adds
        // the draft's attr.
        ZoneFeedPublishProvider zoneHandler = buildPublishRequest(zoneDraftModel);
        ZonePublishListener zonePublishListener = new ZonePublishListener();
        zonePublishListener.setZoneDraftModel(zoneDraftModel);
        zonePublishListener.setJustCheck(false);
        zoneHandler.setAttr(zoneDraftModel.getAttr());
        zoneHandler.loadData(zonePublishListener);
    }


    /**
     * 发送成功的回调
     */
    public void onPublishSuccess(final ZoneDraftModel zoneDraftModel) {
        // The draft is removed first, so sendNextPending can never pick it again.
        sendingList.remove(zoneDraftModel);
        //独立视频拷贝到缓存目录并删除临时文件
        if (zoneDraftModel.getUploadVideoInfoModel() != null) {
            // Asks the media plugin to copy the original video under its uploaded URL, then
            // deletes the thumbnail file.
            copyVideoToCache(zoneDraftModel.getUploadVideoInfoModel().getOriginalVideoPath(), zoneDraftModel.getUploadVideoInfoModel().getFileUrl());
            File imgFile = new File(zoneDraftModel.getUploadVideoInfoModel().getVideoScaleIcon());
            if (imgFile.exists()) {
                FileUtils.deleteDir(imgFile);
            }
            // Deletes the compressed output at the target path only when a compression finished;
            // the original video is left in place.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && zoneDraftModel.getUploadVideoInfoModel() != null && zoneDraftModel.getUploadVideoInfoModel().getVideoCompressFinish()) {
                File videoFile = new File(zoneDraftModel.getUploadVideoInfoModel().getTargetPath());
                if (videoFile.exists()) {
                    FileUtils.deleteDir(videoFile);
                }
            }
        }
        //发送完成通知
        notifyCompleted(true, zoneDraftModel);
        // The next draft starts six seconds later on the main thread. The instance check skips
        // this if destroy ran in the meantime.
        Observable.timer(6, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (instance == null) {
                            return;
                        }
                        sendNextPending();
                    }
                });
    }

    /**
     * 删除发表中的帖子
     */
    public void onPublishDelete(ZoneDraftModel zoneDraftModel) {
        // The state is read before delete() is called. Only a draft that was sending (state 1)
        // cancels the current picture upload.
        int sendState = zoneDraftModel.getZoneSendState();
        zoneDraftModel.delete();
        if (picUploader != null && sendState == 1) {
            picUploader.cancelUpload();
        }
        if (zoneDraftModel.getUploadVideoInfoModel() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !zoneDraftModel.getUploadVideoInfoModel().IsDirectUpload()) {
                VideoConverter.cancelVideoConvert(zoneDraftModel.getUploadVideoInfoModel().getOriginalVideoPath());
                // Marking the shared compression callback as cancelled makes it ignore late
                // progress, completion and error events for this draft. The next compression's
                // onStart clears the flag.
                if (compressCallback != null && compressCallback.draft == zoneDraftModel) {
                    compressCallback.markCancelled();
                }
            }
            if (!TextUtils.isEmpty(zoneDraftModel.getUploadVideoInfoModel().getVideoScaleIcon())) {
                File imgFile = new File(zoneDraftModel.getUploadVideoInfoModel().getVideoScaleIcon());
                if (imgFile.exists()) {
                    FileUtils.deleteDir(imgFile);
                }
            }
            // Cancels any video upload keyed by the compressed file's path.
            UploadVideoManager.getInstance().cancel(zoneDraftModel.getUploadVideoInfoModel().getTargetPath());
        }
        // The draft is removed from storage and from memory before listeners hear of it, and then
        // the next draft may start.
        draftManager.deleteDraft(new long[]{zoneDraftModel.getDraftId()});
        sendingList.remove(zoneDraftModel);
        notifyDelete(zoneDraftModel);
        sendNextPending();
    }

    /**
     * 发送失败的回调
     */
    public void onZonePublishFail(ZoneDraftModel zoneDraftModel) {
        // Reports the failure and moves on; this method leaves the draft's state as it was set
        // elsewhere.
        notifyCompleted(false, zoneDraftModel);
        sendNextPending();
    }

    /**
     * 拷贝视频到cache目录
     *
     * @param originalVideoPath 原视频路径
     * @param videoName         视频地址
     */
    private void copyVideoToCache(String originalVideoPath, String videoName) {
        // Builds the request for the media plugin from the source path and the uploaded URL. If
        // building it fails, nothing is copied.
        final JSONObject object = new JSONObject();
        try {
            object.put("originalVideoPath", originalVideoPath);
            object.put("videoUrl", videoName);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Observable.create(new Observable.OnSubscribe<JSONObject>() {
            @Override
            public void call(Subscriber<? super JSONObject> subscriber) {
                // Runs on an IO thread. If the media plugin is missing, an analytics event is
                // logged and the stream ends in an error, which the subscriber below ignores.
                PluginPackage pluginPackage = PluginLauncher.getPluginPackage("com.m4399.gamecenter.plugin.media");
                if (pluginPackage == null) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("error_kind", "media插件加载失败");
                    UMengEventUtils.onEvent("dev_error_common_count", params);
                    subscriber.onError(new Throwable("插件未加载"));
                } else {
                    com.m4399.plugin.PluginApplication application = pluginPackage.getPluginApplication();
                    // Calls the plugin application's copyVideo2Cache by reflection, handing it the
                    // subscriber and the request. Results arrive on the main thread, where
                    // onCopyResult does nothing.
                    RefInvoker.invokeMethodEx(application, application.getClass(), "copyVideo2Cache", new Object[]{subscriber, object});
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        onCopyResult(jsonObject);
                    }

                    /**
                     * 视频copy至缓存完成
                     */
                    public void onCopyResult(JSONObject params) {
                    }
                });
    }

    /**
     * 获取发送失败的数量
     */
    public int getFailCount() {
        // Counts the drafts in the failed state 2.
        int failCount = 0;
        for (ZoneDraftModel model : sendingList) {
            int state = model.getZoneSendState();
            if (state == 2) {
                failCount++;
            }
        }
        return failCount;
    }

    /**
     * 拼接数据
     */
    private ZoneFeedPublishProvider buildPublishRequest(ZoneDraftModel zoneDraftModel) {
        ZoneFeedPublishProvider zoneHandler = new ZoneFeedPublishProvider();
        // Joins the friends' ids with commas and drops the last comma. Friends 12 and 34 give
        // "12,34"; no friends give an empty string.
        StringBuffer friendsIds = new StringBuffer();
        List<UserFriendModel> friendsList = ZoneModelUtils.getFriendsList(zoneDraftModel.getAtFriend());
        if (friendsList.size() > 0) {
            for (UserFriendModel friend : friendsList) {
                friendsIds.append(friend.getPtUid());
                friendsIds.append(",");
            }
            friendsIds.deleteCharAt(friendsIds.length() - 1);
        }
        // Sends the uploaded image ids, not local paths, so pictures must already be uploaded
        // before a real publish.
        zoneHandler.setImage(zoneDraftModel.getImageIds());
        if (!TextUtils.isEmpty(zoneDraftModel.getTopicName())) {
            zoneHandler.setTopicName(zoneDraftModel.getTopicName()); //设置话题
        }
        zoneHandler.setContent(zoneDraftModel.getText());
        zoneHandler.setAim(friendsIds.toString());
        zoneHandler.setExtra(zoneDraftModel.getExtra());
        return zoneHandler;
    }

    /**
     * 加载草稿数据
     */
    private void loadDrafts() {
        // Nothing is loaded without a login.
        if (UserCenterManager.isLogin()) {
            draftManager.loadSendedDraftData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    // Replaces the list object with the provider's drafts, sorted newest first.
                    sendingList = draftManager.getDraftDatas();
                    Collections.sort(sendingList, new DraftDateComparator());
                    queueLoaded = true;
                }

                @Override
                public void onFailure(Throwable error, int errorCode, String strMsg, int errorType, JSONObject headers) {
                    // The queue counts as loaded even after a failure, and the previous list is
                    // kept.
                    queueLoaded = true;
                }
            });
        }
    }

    /**
     * 通知监听
     * 添加到队列中
     */
    private void notifyAdd(ZoneDraftModel model) {
        // Listeners are called in the order they were registered, on the calling thread.
        for (PublishStatusListener listener : statusListeners) {
            listener.onAdd(model);
        }
    }

    /**
     * 通知监听
     * 表态发送完成
     */
    private void notifyCompleted(boolean isSuccess, ZoneDraftModel model) {
        for (PublishStatusListener listener : statusListeners) {
            listener.onCompleted(isSuccess, model);
        }
    }

    /**
     * 通知监听
     * 重试表态
     */
    private void notifyRetry(ZoneDraftModel model) {
        for (PublishStatusListener listener : statusListeners) {
            listener.onRetry(model);
        }
    }

    /**
     * 通知监听
     * 删除表态
     */
    private void notifyDelete(ZoneDraftModel model) {
        for (PublishStatusListener listener : statusListeners) {
            listener.onDelete(model);
        }
    }

    /**
     * 通知监听
     * 进度通知
     */
    private void notifyProgress(ZoneDraftModel model) {
        for (PublishStatusListener listener : statusListeners) {
            listener.onPublishProgress(model);
        }
    }

    /**
     * 添加监听器
     */
    public void addPublishStatusListener(PublishStatusListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice.
        statusListeners.add(listener);
    }

    /**
     * 移除监听器
     */
    public void removePublishStatusListener(PublishStatusListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * 为图片生成水印
     */
    public Object[] addNickWaterMark2Pic(Object[] params) {
        // params[0] is the overwrite flag, params[1] is a file path or a numeric resource id, and
        // an optional params[2] is a color in hex without the leading '#'.
        boolean isOverrideOriginData = (boolean) params[0];
        String picUrl = (String) params[1];
        String watermarkColor = null;
        boolean isWatermarked = false;
        Bitmap watermarkBitmap = null;
        if (params.length == 3) {
            watermarkColor = (String) params[2];
        }
        // The result holds the final path at [0], a bitmap at [1] only when a color was given, and
        // the watermarked flag at [2]. An empty path returns all three as null.
        Object[] ret = new Object[3];
        try {
            if (TextUtils.isEmpty(picUrl)) {
                return ret;
            }
            // When the user's nick watermark is off, the path is returned unchanged, and only a
            // request with a color also gets the plain decoded bitmap.
            if (UserCenterManager.isOpenNickWaterMark()) {
                Bitmap bitmap;
                // A numeric string is decoded as a resource id of this application.
                if (NumberUtils.isNumeric(picUrl)) {
                    bitmap = BitmapFactory.decodeResource(PluginApplication.getApplication().getResources(), Integer.valueOf(picUrl));
                } else {
                    bitmap = BitmapFactory.decodeFile(picUrl);
                }
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setTextAlign(Paint.Align.LEFT);
                String text = PluginApplication.getContext().getString(R.string.settings_add_pic_nick_water_mark_desc, UserCenterManager.getNick());

                //提示文字长度，位置
                Point position = measureWatermark(p, bitmap, text);
                // A null position means the bitmap is missing or too small; the result is then the
                // original path with false.
                if (position != null) {
                    watermarkBitmap = drawWatermark(p, bitmap, text, position, isOverrideOriginData, watermarkColor);
                    //此时不需要存在本地。
                    if (!TextUtils.isEmpty(watermarkColor)) {
                        ret[1] = watermarkBitmap;
                        return ret;
                    }
                    Bitmap.CompressFormat format = null;
                    String targetFileName = null;
                    String suffix = null;
                    // The overwrite target is the source path itself. Otherwise the MD5 of the
                    // path, plus the suffix, is used as a file name in the app's files directory.
                    if (isOverrideOriginData) {
                        targetFileName = picUrl;
                    } else {
                        targetFileName = AppNativeHelper.getMd5(picUrl);
                    }
                    // "/x/a.PNG" gives PNG and ".png". "/x/a.webp" is encoded as JPEG but keeps
                    // ".webp". A path with no dot makes substring(-1) throw, which is caught, so
                    // the path comes back unchanged with false.
                    if (picUrl.toLowerCase().endsWith(".jpeg") || picUrl.toLowerCase().endsWith(".jpg")) {
                        format = Bitmap.CompressFormat.JPEG;
                        suffix = ".jpeg";
                    } else if (picUrl.toLowerCase().endsWith(".png")) {
                        format = Bitmap.CompressFormat.PNG;
                        suffix = ".png";
                    } else {
                        format = Bitmap.CompressFormat.JPEG;
                        suffix = picUrl.substring(picUrl.lastIndexOf("."), picUrl.length());
                    }
                    File imgFile;
                    if (isOverrideOriginData) {
                        imgFile = new File(targetFileName);
                    } else {
                        imgFile = new File(BaseApplication.getApplication().getFilesDir(), targetFileName + suffix);
                    }
                    // An existing target file is deleted before the save.
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }
                    // On success, the returned path points to the watermarked file.
                    if (BitmapUtils.saveBitmapToFile(watermarkBitmap, imgFile, format)) {
                        picUrl = imgFile.getAbsolutePath();
                        isWatermarked = true;
                        UMengEventUtils.onEvent("ad_feed_photo_watermark_success", UserCenterManager.getNickWaterMarkColor());
                        isWatermarked = true;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(watermarkColor)) {
                    ret[1] = BitmapFactory.decodeFile(picUrl);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ret[0] = picUrl;
        ret[2] = isWatermarked;
        return ret;
    }

    /**
     * 检测水印位置，如图片过小(小边小于150)，则放弃绘制水印
     */
    private Point measureWatermark(Paint paint, Bitmap srcBitmap, String text) {
        if (srcBitmap == null || paint == null) {
            return null;
        }
        // The reference is a 360dp-wide image using 14sp text with an 8dp margin, all converted to
        // pixels for this device.
        int standardWidth = DisplayUtils.dip2px(BaseApplication.getApplication().getBaseContext(), 360);
        int standardFontSize = DisplayUtils.sp2px(BaseApplication.getApplication().getBaseContext(), 14);
        int fontPadding = DisplayUtils.dip2px(BaseApplication.getApplication().getBaseContext(), 8);

        int imgWidth = srcBitmap.getWidth();
        int imgHeight = srcBitmap.getHeight();
        int minSide = Math.min(imgWidth, imgHeight);
        // If the shorter side is below 150 pixels, no watermark is drawn.
        if (minSide < 150) {
            //图片小边长度小于150，不绘制水印
            return null;
        }
        Point position = null;
        //绘制的位置在距离边框8dp处。
        if (imgWidth == standardWidth) {
            paint.setTextSize(standardFontSize);
            int textWidth = (int) paint.measureText(text);
            position = new Point(imgWidth - fontPadding - textWidth, imgHeight - fontPadding);
        } else {
            paint.setTextSize(imgWidth * standardFontSize / standardWidth);
            int textWidth = (int) paint.measureText(text);
            position = new Point(imgWidth - fontPadding - textWidth, imgHeight - fontPadding);
        }
        return position;
    }

    /**
     * 绘制水印
     */
    private Bitmap drawWatermark(Paint paint, Bitmap srcBitmap, String text, Point position, boolean isDraw2Origin, String watermarkColor) {
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        // Starts from a mutable copy. When not drawing onto the original, a fresh bitmap with the
        // source drawn at (0, 0) takes its place, so either way the source bitmap itself is never
        // drawn on.
        Bitmap newBitmap = srcBitmap.copy(srcBitmap.getConfig(), true);
        if (!isDraw2Origin) {
            newBitmap = Bitmap.createBitmap(width, height, srcBitmap.getConfig());
            Canvas nCanvas = new Canvas(newBitmap);
            nCanvas.drawBitmap(srcBitmap, 0, 0, null);
        }
        Canvas canvas = new Canvas(newBitmap);
        // Adds a translucent black shadow. The color comes from the argument, or else from the
        // user setting, with '#' added for parseColor. An invalid color throws, and the caller's
        // catch block handles it.
        paint.setShadowLayer(2.0f, 1f, 1f, Color.parseColor("#59000000"));
        paint.setColor(Color.parseColor("#" + (TextUtils.isEmpty(watermarkColor) ? UserCenterManager.getNickWaterMarkColor() : watermarkColor)));
        canvas.drawText(text, position.x, position.y, paint);
        return newBitmap;
    }

    /**
     * 发表状态监听器
     */
    public interface PublishStatusListener {

        /**
         * 添加到队列中
         */
        void onAdd(ZoneDraftModel model);

        /**
         * 表态发送完成
         */
        void onCompleted(boolean isSuccess, ZoneDraftModel model);

        /**
         * 重试表态
         */
        void onRetry(ZoneDraftModel model);

        /**
         * 删除表态
         */
        void onDelete(ZoneDraftModel model);

        /**
         * 进度通知
         */
        void onPublishProgress(ZoneDraftModel model);
    }

    /**
     * 草稿按写入时间降序排列
     */
    private static class DraftDateComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // The raw Comparator casts both arguments, so the list must hold only drafts.
            return compareDraft((ZoneDraftModel) o1, (ZoneDraftModel) o2);
        }

        /**
         * 比較草稿
         */
        public int compareDraft(ZoneDraftModel draft1, ZoneDraftModel draft2) {
            // Sorts by date, newest first: 200 comes before 100. Equal dates return 0, and
            // Collections.sort, being stable, keeps their existing order.
            if (draft1.getDate() > draft2.getDate()) {
                return -1;
            } else if (draft1.getDate() < draft2.getDate()) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * 视频压缩回调
     */
    private class VideoCompressCallback implements CompressListener {
        /**
         * The draft being compressed; setDraft replaces it before each compression.
         */
        private ZoneDraftModel draft;
        /**
         * True from onStart until the first progress event, which is the event that starts the
         * upload.
         */
        private boolean compressing;
        /**
         * Set by onPublishDelete and reset by onStart. While it is set, the error, completion and
         * progress events return at once.
         */
        private boolean cancelled;

        public void setDraft(ZoneDraftModel draft) {
            this.draft = draft;
        }

        public void markCancelled() {
            cancelled = true;
        }

        @Override
        public void onCompressError(Throwable ex) {
            if (cancelled) {
                return;
            }
            compressing = false;
            // Marks the draft as failed and cancels any upload of the partly compressed file at
            // the target path.
            draft.setZoneSendState(2);
            UploadVideoManager.getInstance().cancel(draft.getUploadVideoInfoModel().getTargetPath());
            File file = new File(draft.getUploadVideoInfoModel().getOriginalVideoPath());
            if (!file.exists()) {
                ToastUtils.showToast(PluginApplication.getApplication(), R.string.zone_upload_doing_video_no_exit);
            }
            if (ex != null && !TextUtils.isEmpty(ex.getMessage())) {
                // The message "canceled conversion" gets the generic toast. Any other non-empty
                // message is reported with the device name, OS release and error text, and shown
                // as the error code. An empty message shows no toast here.
                if (ex.getMessage().equals("canceled conversion")) {
                    ToastUtils.showToast(PluginApplication.getApplication(), R.string.toast_send_fail);
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("deviceName", (String) Config.getValue(SysConfigKey.DEVICE_NAME));
                    map.put("version", Build.VERSION.RELEASE);
                    map.put("errorInfo", ex.getMessage() + ex.getLocalizedMessage() + ex.toString());
                    UMengEventUtils.onEvent("dev_upload_video_error", map);
                    ToastUtils.showToast(PluginApplication.getApplication(), PluginApplication.getApplication().getString(R.string.toast_send_video_error_code, ex.getMessage()));
                }
            }
            //发送完成通知
            notifyCompleted(false, draft);
            sendNextPending();
        }

        @Override
        public void onStart() {
            // Clears the section id and the upload-part lists, so the new compressed file is
            // uploaded from the start.
            compressing = true;
            cancelled = false;
            draft.getUploadVideoInfoModel().setSectionId("");
            draft.getUploadVideoInfoModel().getHasUploadParts().clear();
            draft.getUploadVideoInfoModel().getCurrentUploadParts().clear();
        }

        @Override
        public void onCompressComplete() {
            if (cancelled) {
                return;
            }
            compressing = false;
            // Marks compression finished, records the final file size, saves the draft and tells
            // the upload manager the total. An empty target path skips all of this except the
            // finished flag and the estimate reset.
            String filePath = draft.getUploadVideoInfoModel().getTargetPath();
            draft.getUploadVideoInfoModel().setIsVideoCompressFinish(true);
            draft.getUploadVideoInfoModel().setEstimeteSize(0);
            File file;
            if (!TextUtils.isEmpty(filePath)) {
                file = new File(filePath);
                long videoSize = file.length();
                draft.getUploadVideoInfoModel().setTotalBytes(videoSize);
                draftManager.saveDraft(draft);
                UploadVideoManager.getInstance().checkNewDataAvailable(videoSize);
            }
        }

        @Override
        public void onCompressChange(String scaleFile, int process) {
            if (cancelled) {
                return;
            }
            // The first progress event after onStart marks the draft as sending, saves the scaled
            // file path and estimate, and starts uploading while compression continues.
            if (compressing) {
                compressing = false;
                draft.setZoneSendState(1);
                draft.getUploadVideoInfoModel().setEstimeteSize(process);
                draft.getUploadVideoInfoModel().setTargetPath(scaleFile);
                draftManager.saveDraft(draft);
                if (uploadCallback == null) {
                    uploadCallback = new VideoUploadCallback();
                }
                UploadVideoManager.getInstance().setVideoUploadListener(uploadCallback);
                UploadVideoManager.getInstance().doUpload(draft);
            } else {
                // Later progress events tell the upload manager that more data is available,
                // passing 0 as the size.
                UploadVideoManager.getInstance().checkNewDataAvailable(0);
            }
        }
    }

    /**
     * 视频上传回调
     */
    private class VideoUploadCallback implements UploadListener {

        @Override
        public void onUploadFinish(ZoneDraftModel zoneDraftModel) {
            //独立视频上传完成,改为发txt状态
            draftManager.saveDraft(zoneDraftModel);
            UploadVideoManager.getInstance().destroy();
            publishZoneDirect(zoneDraftModel);
        }

        @Override
        public void onUploadFaild(ZoneDraftModel zoneDraftModel, String message) {
            // Stops any conversion still running for this draft, so compression does not keep
            // feeding a failed upload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && zoneDraftModel.getUploadVideoInfoModel() != null && !zoneDraftModel.getUploadVideoInfoModel().IsDirectUpload() && !zoneDraftModel.getUploadVideoInfoModel().getVideoCompressFinish()) {
                VideoConverter.cancelVideoConvert(zoneDraftModel.getUploadVideoInfoModel().getOriginalVideoPath());
            }
            //保存状态
            zoneDraftModel.setZoneSendState(2);
            draftManager.saveDraft(zoneDraftModel);
            //释放管理器
            UploadVideoManager.getInstance().destroy();
            notifyCompleted(false, zoneDraftModel);
            sendNextPending();
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showToast(PluginApplication.getApplication(), R.string.toast_send_fail);
            } else {
                ToastUtils.showToast(PluginApplication.getApplication(), message);
            }
        }

        @Override
        public void onUploadProgressChange(ZoneDraftModel zoneDraftModel) {
            // Saves the draft on each progress change, so stored progress stays current, then
            // notifies listeners.
            draftManager.saveDraft(zoneDraftModel);
            notifyProgress(zoneDraftModel);
        }

    }

}
