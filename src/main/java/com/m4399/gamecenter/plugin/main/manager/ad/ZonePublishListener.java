/*
 * Reacts to the three stages of a zone post request: before, success and failure. Each stage packs
 * the just-check flag and the draft into a Bundle and posts it on RxBus from the main thread,
 * under a check.before, check.success or check.fail tag. setJustCheck and setZoneDraftModel must
 * be called before the request runs, because every callback unboxes justCheck and reads the draft.
 * On a real publish (justCheck false), success deletes the draft and updates flags, tasks and a
 * notification. Failure marks the draft, returns it to the publish queue and shows a toast.
 */
package com.m4399.gamecenter.plugin.main.manager.ad;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.push.PushNotifyListener;
import com.m4399.gamecenter.plugin.main.manager.push.PushNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.zone.ZoneDraftDbProvider;
import com.m4399.support.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ZonePublishListener implements ILoadPageEventListener {

    private ZoneDraftModel zoneDraftModel;
    /**
     * Boxed flag that is unboxed in every callback, so a null value throws NullPointerException.
     * When true, most publish side effects are skipped and only the RxBus events go out.
     */
    private Boolean justCheck;

    public void setZoneDraftModel(ZoneDraftModel dataModel) {
        zoneDraftModel = dataModel;
    }

    public void setJustCheck(Boolean justCheck) {
        this.justCheck = justCheck;
    }

    @Override
    public void onBefore() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.just.check", justCheck);
        bundle.putParcelable("intent.extra.draft.model", zoneDraftModel);
        // observeOn moves the post to the main thread, so RxBus subscribers run on the UI thread
        // whichever thread the callback fires on.
        Observable.just(bundle).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bundle>() {
                    @Override
                    public void call(Bundle bundle) {
                        RxBus.get().post("tag.zone.publish.check.before", bundle);
                    }
                });
    }

    @Override
    public void onSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.just.check", justCheck);
        bundle.putParcelable("intent.extra.draft.model", zoneDraftModel);
        Observable.just(bundle).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bundle>() {
                    @Override
                    public void call(Bundle bundle) {
                        RxBus.get().post("tag.zone.publish.check.success", bundle);
                    }
                });

        // Only drafts that carry image ids or an uploaded video go through the queue's success
        // handling; a text-only draft skips it.
        if (!justCheck && (!TextUtils.isEmpty(zoneDraftModel.getImageIds()) || zoneDraftModel.getUploadVideoInfoModel() != null)) {
            //有图片或有视频，进行发布成功的处理
            ZonePublishQueue.getInstance().onPublishSuccess(zoneDraftModel);
        }

        // The cast unboxes the stored config value, so this key must hold a Boolean.
        boolean finishUploadvideo = (Boolean) Config.getValue(PrefKey.ZONE_FINISH_FIRST_UPLOAD_VIDEO);
        if (!justCheck && zoneDraftModel.getUploadVideoInfoModel() != null && !finishUploadvideo) {
            //将首次上传完成视频的标志位设置为true
            Config.setValue(PrefKey.ZONE_FINISH_FIRST_UPLOAD_VIDEO, true);
        }

        if (!justCheck) {
            // Everything in this block is tied to an actual publish, starting with removing the
            // draft row by its id.
            ZoneDraftDbProvider zoneDraftDbProvider = new ZoneDraftDbProvider();
            zoneDraftDbProvider.deleteDraft(new long[]{zoneDraftModel.getDraftId()});

            // The share behaviour is reported only when the draft's extra marks it as a share into
            // the zone.
            if (ShareExtraUtils.isShareZone(zoneDraftModel.getExtra())) {
                ShareManager.createBehavior(ShareType.ZONE).onShareSuccess();
            }

            // 完成动态的任务
            TaskManager.getInstance().checkTask("post_feed");

            //将发动态成功的标志位设置为true
            Config.setValue(PrefKey.ZONE_FINISH_SEND_SUCCESS, true);

            // The same localized success string fills the ticker, title and content of a
            // notification of type OTHER.
            int uniqueId = DateUtils.generateIdByTime();
            PushModel model = new PushModel();
            model.setTicker(PluginApplication.getApplication().getString(R.string.zone_send_success));
            model.setTitle(PluginApplication.getApplication().getString(R.string.zone_send_success));
            model.setContent(PluginApplication.getApplication().getString(R.string.zone_send_success));
            model.setType(PushType.OTHER);
            PushNotifyManager.getInstance().notify(new PushNotifyListener(uniqueId, model), false);

            // 完成任务
            TaskManager2.getInstance().finishTask("task.type.send.zone.publish", true);
            if (zoneDraftModel != null) {
                // A draft with publish type 4104 also gets a toast in addition to the
                // notification.
                if (zoneDraftModel.getPublishType() == 4104) {
                    //发送成功，弹出吐司提示
                    ToastUtils.showToast(PluginApplication.getApplication(), PluginApplication.getApplication().getString(R.string.zone_send_success));
                }
            }
        }
    }

    @Override
    public void onFailure(Throwable error, int errorCode, String errorMessage, int extraCode, JSONObject content) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.just.check", justCheck);
        bundle.putParcelable("intent.extra.draft.model", zoneDraftModel);
        // Unlike the other two events, the failure bundle also carries the server error message
        // under extra.error.content.
        bundle.putString("extra.error.content", errorMessage);
        Observable.just(bundle).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bundle>() {
            @Override
            public void call(Bundle bundle) {
                RxBus.get().post("tag.zone.publish.check.fail", bundle);
            }
        });

        // Check-only passes and drafts with neither image ids nor a video skip this block; otherwise
        // the draft is marked with send state 2, handed back to the queue and a toast shown.
        if (!justCheck && (!TextUtils.isEmpty(zoneDraftModel.getImageIds()) || zoneDraftModel.getUploadVideoInfoModel() != null)) {
            zoneDraftModel.setZoneSendState(2);
            ZonePublishQueue.getInstance().onZonePublishFail(zoneDraftModel);
            ToastUtils.showToast(PluginApplication.getApplication(), R.string.toast_send_fail);
            // For video drafts, the failure is also reported to UMeng with the device name and the
            // Android release.
            if (zoneDraftModel.getUploadVideoInfoModel() != null) {
                //上报视频上传出错信息
                HashMap<String, String> mHashMap = new HashMap<>();
                String deviceName = (String) Config.getValue(SysConfigKey.DEVICE_NAME);
                mHashMap.put("deviceName", deviceName);
                mHashMap.put("version", Build.VERSION.RELEASE);
                mHashMap.put("isEnd", "动态视频上传临界点失败");
                UMengEventUtils.onEvent("dev_upload_video_error", mHashMap);
            }
        }

        // This runs even for check-only passes, so a share-marked draft reports a share error on
        // any failure.
        if (ShareExtraUtils.isShareZone(zoneDraftModel.getExtra())) {
            ShareManager.createBehavior(ShareType.ZONE).onShareError();
        }
    }
}
