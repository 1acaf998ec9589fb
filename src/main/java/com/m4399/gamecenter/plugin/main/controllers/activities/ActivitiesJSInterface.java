/*
 * Bridges an activity's web page and the native app. Methods marked @JavascriptInterface are
 * called by page script, while ActivitiesDetailActivity calls onTaskFinish and inherited hooks
 * such as onResume and invoke on the same object. The bridge keeps the activity id given at
 * construction and posts favorite and game-hub subscription results to RxBus. It also opens the
 * comment editor with a bundle whose action type and activity id later reach the detail screen's
 * comment handler. Task, invite-code and setting queries are answered from Config and
 * TaskManager2. Script calls arrive off the UI thread, so screen work is posted with
 * runOnUiThread, and image saving runs on an io scheduler with its result reported on the main
 * thread.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.web.AndroidJsInterface;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 功能： 游戏活动详情（具体的web）H5端提供的JS方法，Android Native端需要继承AndroidJsInterface并实现定义的接口
 */
public class ActivitiesJSInterface extends AndroidJsInterface {

    /**
     * Action types written into the comment bundle. The detail screen treats 1 as a new rated
     * comment and any other value as a reply.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_REPLY = 2;

    /**
     * Copied at construction, so it keeps the id the screen held at that moment.
     */
    private int activityId;
    /**
     * Set to null in onDestroy.
     */
    private ActivitiesDetailActivity activity;
    /**
     * Task ids reported finished during this page session. The list is created on the first
     * onTaskFinish and can hold duplicates.
     */
    private ArrayList<String> finishedTasks;

    public ActivitiesJSInterface(WebViewLayout layout, ActivitiesDetailActivity activity, int activityId) {
        super(layout, activity);
        this.activity = activity;
        this.activityId = activityId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.activity = null;
    }

    @JavascriptInterface
    @Keep
    public String getActivityId() {
        // Converts the id to its decimal string; for example, 42 becomes "42".
        return activityId + "";
    }

    //==============================================================================================
    //
    //                             provide js(H5) -> Native
    //
    //==============================================================================================

    @JavascriptInterface
    @Keep
    public void onJsSubscibeActivityRet(String jsonInfo) {
        Timber.d("onJsSubscibeActivityRet," + jsonInfo);
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(jsonInfo);
        final boolean ret = JSONUtils.getBoolean("ret", jsonObject);
        // Only a true ret value leads to any action; false is ignored.
        if (ret) {
            // Runs on the UI thread because it changes the toolbar icon. It is skipped when the
            // activity is already a favorite, so no duplicate event is posted. If the posted
            // bundle reaches the screen's onFavoriteCompleted, the state already matches and
            // nothing more changes.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFavorite()) {
                        activity.changeFavoriteState(ret);
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent.action.share.success", 1);
                        bundle.putBoolean("intent.extra.is.favorite", ret);
                        bundle.putInt("intent.extra.favorite.id", activityId);
                        RxBus.get().post("tag.Favorite.completed", bundle);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    @Keep
    public int hasSimCard() {
        // Returns 1 when a SIM card is present and 0 otherwise.
        return DeviceUtils.hasSimCard(activity.getApplication()) ? 1 : 0;
    }

    @Override
    @JavascriptInterface
    @Keep
    public void onClickReplyComment(String commentId) {
        Bundle bundle = new Bundle();
        // The page passes the id as a string, which is parsed to an int here. ACTION_REPLY and the
        // activity id let the detail screen match the result and handle it as a reply.
        bundle.putInt("intent.extra.comment.id", Integer.valueOf(commentId));
        bundle.putInt("intent.extra.comment.action.type", ACTION_REPLY);
        bundle.putInt("intent.extra.activity.id", activityId);
        RouteManager.getInstance().openWriteGameComment(activity, bundle);
    }

    @Override
    @JavascriptInterface
    @Keep
    public void onClickAddComment() {
        Bundle bundle = new Bundle();
        // Routed the same way as a reply, but with ACTION_ADD and no comment id.
        bundle.putInt("intent.extra.comment.action.type", ACTION_ADD);
        bundle.putInt("intent.extra.activity.id", activityId);
        RouteManager.getInstance().openWriteGameComment(activity, bundle);
    }

    @Override
    @JavascriptInterface
    @Keep
    public String exceFunc(String type, final String param) {

        // onDownloadStart runs AppUpgradeUtils on the UI thread and then returns an empty string.
        // getAppData returns its data directly. Any other type is passed to the superclass.
        switch (type) {
            case "onDownloadStart": {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUpgradeUtils.onDownloadStart(activity, param);
                    }
                });
            }
            break;
            case "getAppData":
                return AppUpgradeUtils.getAppData();
            default:
                return super.exceFunc(type, param);
        }


        return "";
    }

    @JavascriptInterface
    @Keep
    public boolean isTaskFinish(String taskId, String startTime) {
        boolean result = false;
        // An empty taskId always gives false. If startTime is present, TaskManager2 is asked with
        // it parsed as a long. If that answer is false, or startTime is empty, the ids stored by
        // onTaskFinish are checked. For example, "t1" with an empty startTime after
        // onTaskFinish("t1") returns true.
        if (!TextUtils.isEmpty(taskId)) {
            if (!TextUtils.isEmpty(startTime)) {
                 result = TaskManager2.getInstance().isTaskFinish(taskId, Long.valueOf(startTime));
            }
            if (!result && finishedTasks != null) {
                result = finishedTasks.contains(taskId);
            }
        }
        return result;
    }

    /**
     * Called by the detail screen when a task-finish bus event arrives.
     */
    protected void onTaskFinish(String taskId) {
        if (finishedTasks == null) {
            finishedTasks = new ArrayList<>();
        }
        finishedTasks.add(taskId);
    }

    @JavascriptInterface
    @Keep
    public void setInviteCode(String content) {
        // isAbleToUseInvite returns false once this stored value equals "code_finish".
        Config.setValue(PrefKey.INVITE_CODE, content);
    }

    @JavascriptInterface
    @Keep
    public void useInviteCode(String taskId) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.task.id", taskId);
        // Opens the invite-code check route with the task id in its bundle.
        RouteManager.getInstance().checkInviteCode(activity, bundle);
    }

    //判断是否可以使用邀请码
    @JavascriptInterface
    @Keep
    public boolean isAbleToUseInvite() {
        // True only when all of these hold: the device is flagged new, the stored code is not
        // "code_finish", and the startup channel starts with "yaoqing". In addition, either nobody
        // is logged in, no first user was recorded, or the logged-in uid equals the recorded one.
        // With all earlier checks passing, a matching uid gives true and a different uid gives
        // false.
        boolean result = false;
        boolean newDevice = (boolean) Config.getValue(PrefKey.IS_NEW_DEVICE);
        if (newDevice) {
            String inviteCode = (String) Config.getValue(PrefKey.INVITE_CODE);
            if ((TextUtils.isEmpty(inviteCode) || !inviteCode.equals("code_finish")) && BaseApplication.getApplication().getStartupConfig().getChannel().startsWith("yaoqing")) {
                String firstLoginUser = (String) Config.getValue(PrefKey.FIRST_LOGIN_IN_NEW_DEVICE);
                UserModel userModel = UserCenterManager.getInstance().getUser();
                if (userModel != null) {
                    String userUid = userModel.getPtUid();
                    if (TextUtils.isEmpty(firstLoginUser) || firstLoginUser.equals(userUid)) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    @JavascriptInterface
    @Keep
    public void savePic(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Decoding and writing happen on an io thread, and only the success toast comes back to
        // the main thread. Nothing is shown on failure.
        Observable.just(content).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String content) {
                return saveBase64Picture(content);
            }

            public Boolean saveBase64Picture(String mImg) {
                // Each call gets a name built from the current time in milliseconds. If the file
                // already exists, it is reused and overwritten.
                String path = ImageUtils2.getPictureSavePath("invite_" + System.currentTimeMillis() + ".jpg");
                File file = new File(path);
                try {
                    if (!file.createNewFile()) {
                        System.out.println("File already exists");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                byte[] bytes;
                FileOutputStream out = null;
                boolean suc = false;
                try {
                    // Any exception thrown while decoding, writing or inserting is caught, and the
                    // result stays false.
                    bytes = Base64.decode(mImg, Base64.DEFAULT);
                    out = new FileOutputStream(file.getAbsolutePath());
                    out.write(bytes);
                    out.flush();
                    out.close();

                    Context context = BaseApplication.getApplication();
                    String pictureName = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString();
                    // Registers the written file in the external images MediaStore with a
                    // timestamp title and type image/jpeg. Success means insert returned a
                    // non-null uri.
                    ContentValues values = new ContentValues(6);
                    values.put(MediaStore.Images.Media.TITLE, pictureName);
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, pictureName);
                    values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.DATA, file.getPath());
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    suc = uri != null;
                } catch (Exception e) {
                    e.printStackTrace();

                }
                return suc;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean suc) {
                        if (suc) {
                            ToastUtils.showToast(activity, R.string.qrcode_save);
                        }
                    }
                });
    }

    @JavascriptInterface
    @Keep
    public boolean isChatHeadsupOpen() {
        // True if either the private or the family heads-up setting is on.
        return (Boolean) Config.getValue(PrefKey.IS_OPEN_HEADSUP_PRIVATE) || (Boolean) Config.getValue(PrefKey.IS_OPEN_HEADSUP_FAMILY);
    }

    // 订阅结果通知
    @JavascriptInterface
    public void gameHubSubscribe(String message) {
        // Reports the page's subscription as a success on the game-hub result tag. forum_id is
        // converted with NumberUtils.toInt, and the other fields pass through as strings.
        JSONObject json = JSONUtils.parseJSONObjectFromString(message);
        String title = JSONUtils.getString("title", json);
        String quanId = JSONUtils.getString("quan_id", json);
        String forumId = JSONUtils.getString("forum_id", json);

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.gamehub.subscribe", true);
        bundle.putString("intent.extra.gamehub.subscribe.from", "ActivitiesJSInterface");
        bundle.putString("intent.extra.gamehub.quan.id", quanId);
        bundle.putInt("intent.extra.gamehub.forum.id", NumberUtils.toInt(forumId));
        bundle.putString("intent.extra.gamehub.title", title);
        bundle.putBoolean("intent.extra.gamehub.subscribe.success", true);
        RxBus.get().post("tag.game.hub.subscribe.result", bundle);
    }

    @JavascriptInterface
    @Keep
    public String getRegisterVerifyResult() {
        // The cast to Object selects String.valueOf(Object), which turns a null value into "null".
        return String.valueOf((Object) Config.getValue(PrefKey.USER_REGISTER_VERIFY_RESULT));
    }

    @JavascriptInterface
    @Keep
    public boolean zoneTask(int taskTime) {
        return TaskManager2.getInstance().scanZone(taskTime);
    }

    @JavascriptInterface
    public boolean giftTask(int taskTime) {
        // Once GIFT_TASK_SUCCESS is set, the method returns true immediately. Otherwise it records
        // the page's time in TaskManager2 and returns false; for example, a first call with 30
        // stores 30 and returns false.
        boolean success = (boolean) Config.getValue(PrefKey.GIFT_TASK_SUCCESS);
        if (success) {
            return true;
        } else {
            TaskManager2.getInstance().setTaskTime(taskTime);
        }
        return false;
    }
}
