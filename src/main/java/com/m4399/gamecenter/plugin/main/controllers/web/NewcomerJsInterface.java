/*
 * Drives a newcomer-reward task web page from the native side. The page's callbacks are looked up
 * by key in mFuncMaps (task_apply, check_login, get_task_list, task_finish, finish_count and
 * others) and invoked from native events. Task state lives in NewcomerBoonManager: the page
 * returns the task list and task info through onJsGetTaskList and onJsGetTaskInfo, which store it
 * and then sweep every TaskType to report completed tasks, while onJsFinishTaskSuccess removes a
 * task and refreshes the coin balance. Other bridge methods open native screens such as daily
 * sign, goods detail and user info, or show the exchange dialog.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.ShopExchangeManager;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.dailysign.DailySignManager;
import com.m4399.gamecenter.plugin.main.manager.gamehub.GameHubSubscribeHelper;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerDownloadTask;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerSubscribeGamehubTask;
import com.m4399.gamecenter.plugin.main.manager.newcomer.TaskType;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.WebDownloadModel;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 包含js与webview的相关逻辑
 */
public class NewcomerJsInterface extends AndroidJsInterface {
    /**
     * Set when a new user's apply is sent without a cached task list; lets one empty "{}"
     * task-list reply trigger a single retry.
     */
    private boolean waitingForTaskList;
    /**
     * Incremented by goThroughToFinishTask and reset right after being sent to the page in
     * onJsGetTaskInfo.
     */
    private int finishedTaskCount;
    /**
     * Set once the page's login button is clicked; from then on the login-action task is reported
     * with a toast.
     */
    private boolean loginActionClicked;

    public NewcomerJsInterface(WebViewLayout webPage, Activity mContext) {
        super(webPage, mContext);
        finishedTaskCount = 0;
        loginActionClicked = false;
        this.mContext = mContext;
    }

    public void applyTask() {
        invoke(mFuncMaps.get("task_apply"));
    }

    public void checkLogin() {
        invoke(mFuncMaps.get("check_login"));
    }

    /**
     * 获取下载列表及已安装游戏的包名（不含新手任务下载的游戏）
     *
     * @return 包名的JSON数组字符串
     */
    @JavascriptInterface
    public String getGamePackageNames() {
        JSONArray jsonArray = new JSONArray();
        // Packages stored as newcomer download tasks; both loops below leave them out. Null when
        // nothing was saved.
        List<String> downloadTasks = (ArrayList<String>) ObjectPersistenceUtils.getObject("pref.newcomer.boon.task.download");
        final ArrayMap<String, DownloadModel> downloads = DownloadManager.getInstance().getDownloads();
        for (String packageName : downloads.keySet()) {
            if (downloadTasks != null && downloadTasks.contains(packageName)) {
                continue;
            }
            jsonArray.put(packageName);
        }
        // Installed games are added only when absent from the download map, so no package appears
        // twice. Example: downloads {a, b}, saved tasks [b], installed {a, c} gives ["a","c"].
        List<LocalGameModel> localGames = SyncGameManager.getInstance().getPlatformGameList();
        for (LocalGameModel game : localGames) {
            String packageName = game.getPackageName();
            if (downloads.get(packageName) == null) {
                if (downloadTasks != null && downloadTasks.contains(packageName)) {
                    continue;
                }
                jsonArray.put(packageName);
            }
        }
        return jsonArray.toString();
    }

    private String getTaskParam(TaskType task, boolean isLoginAction) {
        String param = null;
        // Unfinished tasks return null at once; a finished task with no parameter also returns
        // null, and if the manager's task list is empty it asks the page for a new one.
        if (NewcomerBoonManager.getInstance().isTaskFinish(task)) {
            param = NewcomerBoonManager.getInstance().getTaskParamByShowDialog(task, isLoginAction);
            if (param == null) {
                if (NewcomerBoonManager.getInstance().isTaskListEmpty()) {
                    getTaskList();
                }
            }
        }
        return param;
    }

    private void finishTask(String taskParam) {
        // Null or empty parameters are dropped, so unfinished tasks never reach the page.
        if (!TextUtils.isEmpty(taskParam)) {
            invoke(mFuncMaps.get("task_finish"), taskParam);
        }
    }

    public void postFinishTask(TaskType taskType, boolean toast) {
        // Does nothing when signed out. A finished task that needs an action mark first sends its
        // mark parameters through download_btn_click, then the task itself is reported through
        // task_finish.
        if (UserCenterManager.isLogin()) {
            if (taskType.getTask().isNeedActionMark()) {
                if (taskType.getTask().isFinish()) {
                    String params = TaskType.getType(taskType.getAction()).getTask()
                            .getActionMarkParams();
                    Timber.d("NewcomerJsInterface ActionMark : %s", params);
                    if (!TextUtils.isEmpty(params)) {
                        invoke(mFuncMaps.get("download_btn_click"), params);
                    }
                }
            }
            boolean needToast = toast;
            // A click on this page's login button forces the toast for the login-action task,
            // whatever the caller passed.
            if (taskType == TaskType.TASK_LOGIN_ACTION && loginActionClicked) {
                needToast = true;
            }
            String taskParam = getTaskParam(taskType, needToast);
            finishTask(taskParam);
        }
    }

    public void goThroughToFinishTask(final boolean toast) {
        long delayTime = 0;
        // Posts one postFinishTask per TaskType to the main thread, each 50 ms after the previous
        // one: the first at 0 ms, the second at 50 ms, the third at 100 ms, and so on.
        for (final TaskType taskType : TaskType.values()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    postFinishTask(taskType, toast);
                }
            }, delayTime);
            delayTime += 50;

            //检测任务完成数量
            if (NewcomerBoonManager.getInstance().isTaskFinish(taskType)) {
                finishedTaskCount++;
            }
        }
    }

    @JavascriptInterface
    public void onJsFinishTaskSuccess(final String task, String hebi) {
        NewcomerBoonManager.getInstance().removeTask(task);
        try {
            // hebi is the coin amount as text: "20" pushes 20 directly, "0" or a negative value
            // makes the manager refresh on its own, and non-numeric text skips both.
            final int hebiValue = Integer.valueOf(hebi);
            if (hebiValue > 0) {
                // The push is subscribed on the main thread, because JavascriptInterface methods
                // are called on a WebView background thread.
                Observable.just(hebiValue).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer hebi) {
                        NewcomerBoonManager.refreshHebi(hebi);
                    }
                });
            } else {
                NewcomerBoonManager.getInstance().refreshHebi();
            }
        } catch (NumberFormatException e) {
            // 非数字的值不处理
        }
        // Once the last task is removed, the page's all_task_finish callback fires.
        if (NewcomerBoonManager.getInstance().getTaskList().size() == 0) {
            invoke(mFuncMaps.get("all_task_finish"));

        }
    }

    /**
     * 把当前用户信息回传给网页
     */
    public void modifyUserInfo() {
        String userInfo = mFuncMaps.get("refresh_user_info");
        JSONObject obj = new JSONObject();
        // Sends the signed-in user's fields as one JSON object to the page's refresh_user_info
        // callback.
        JSONUtils.putObject("pt_uid", UserCenterManager.getPtUid(), obj);
        JSONUtils.putObject("sface", UserCenterManager.getUserIcon(), obj);
        JSONUtils.putObject("nick", UserCenterManager.getNick(), obj);
        JSONUtils.putObject("sex", UserCenterManager.getSex(), obj);
        JSONUtils.putObject("birthday", UserCenterManager.getBirthday(), obj);
        JSONUtils.putObject("city", UserCenterManager.getCity(), obj);
        invoke(userInfo, obj.toString());
    }

    public void getTaskList() {
        // Asks the page for tasks only when none are cached, the user is signed in and the
        // newcomer entry is shown; in every other case it asks the page to check login instead.
        if (NewcomerBoonManager.getInstance().getTaskList() == null &&
                UserCenterManager.getInstance().isLogin() && NewcomerBoonManager.getInstance().isShowNewComerBoonEntry()) {
            invoke(mFuncMaps.get("get_task_list"));
        } else {
            checkLogin();
        }
    }

    @JavascriptInterface
    public void onJsGetTaskList(String taskList) {
        // While waiting on the apply from bindEvent, an empty "{}" means tasks are not ready: the
        // flag is cleared and the fetch retried once. Any other reply, including "{}" when not
        // waiting, is saved. check_login follows either way.
        if ("{}".equals(taskList) && waitingForTaskList) {
            waitingForTaskList = false;
            getTaskList();
        } else {
            NewcomerBoonManager.getInstance().saveTaskList(taskList);
        }
        checkLogin();
    }

    @JavascriptInterface
    public void onJsGetTaskInfo(String taskInfo) {
        final JSONObject json = JSONUtils.parseJSONObjectFromString(taskInfo);
        // Only when no subscribe-gamehub task is recorded: every forum id is saved, and those
        // flagged sub are passed to setId.
        if (NewcomerSubscribeGamehubTask.isTaskEmpty()) {
            JSONArray forums = JSONUtils.getJSONArray("quans", json);
            for (int i = 0, len = forums.length(); i < len; i++) {
                JSONObject object = JSONUtils.getJSONObject(i, forums);
                String id = JSONUtils.getString("id", object);
                boolean isSub = JSONUtils.getBoolean("sub", object);
                NewcomerBoonManager.getInstance().saveGamehubId(id);
                if (isSub) {
                    NewcomerSubscribeGamehubTask.setId(id);
                }
            }
        }
        if (NewcomerDownloadTask.isTaskEmpty()) {
            // games is a comma-separated id list; each entry is saved as a download package.
            String tasks = JSONUtils.getString("games", json);
            if (!TextUtils.isEmpty(tasks)) {
                for (String ictemId : tasks.split(",")) {
                    NewcomerBoonManager.getInstance().saveDownloadPackage(ictemId);
                }
            }
        }
        // Runs when a subscribe task is recorded, including one just set above: forums listed in
        // quanIds or flagged sub are passed to setId and reported to the page as subscribed.
        if (!NewcomerSubscribeGamehubTask.isTaskEmpty()) {
            String quanIds = JSONUtils.getString("quanIds", json);
            List toBeSubscribe = null;
            if (!TextUtils.isEmpty(quanIds)) {
                toBeSubscribe = Arrays.asList(quanIds.split(","));
            }
            JSONArray forums = JSONUtils.getJSONArray("quans", json);
            for (int i = 0, len = forums.length(); i < len; i++) {
                JSONObject object = JSONUtils.getJSONObject(i, forums);
                String id = JSONUtils.getString("id", object);
                boolean isSub = JSONUtils.getBoolean("sub", object);
                if ((toBeSubscribe != null && toBeSubscribe.contains(id)) || isSub) {
                    NewcomerSubscribeGamehubTask.setId(id);
                    isGameHubSubscribed(true, id);
                }
            }
        }
        Timber.d("check Login");
        // The sweep schedules its reports and counts finished tasks at once; the count goes to
        // finish_count and is reset so the next sweep starts from zero.
        goThroughToFinishTask(false);
        invoke(mFuncMaps.get("finish_count"), finishedTaskCount);
        finishedTaskCount = 0;
    }

    /**
     * 打开兑换商品详情
     */
    @JavascriptInterface
    public void onJsGetExchange(String exchange) {
        JSONObject object = JSONUtils.parseJSONObjectFromString(exchange);
        ShopGoodsModel model = new ShopGoodsModel();
        model.parse(object);
        String getUrl = JSONUtils.getString("get_url", object);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent.extra.hebi.exchange.detail.info", model);
        bundle.putString("intent.extra.hebi.exchange.detail.api.hebi", getUrl);
        RouteManager.getInstance().openShopGoodsDetail(mContext, bundle);

    }

    /**
     * 调用js方法,返回是否已订阅
     */
    public void isGameHubSubscribed(boolean isSubscribed, String id) {
        // Calls a fixed page function name, not a registered one; forum 42 subscribed gives the
        // argument "1,42", unsubscribed "0,42".
        invoke("isGameHubSubscribed", (isSubscribed ? "1" : "0") + "," + id);
    }

    /**
     * js调用本地方法完成订阅圈子
     */
    @JavascriptInterface
    public void onJsSubscribeGamehub(String quanId) {
        // The argument is JSON text holding a quanId field, not a bare id.
        if (!TextUtils.isEmpty(quanId)) {
            JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(quanId);
            String id = JSONUtils.getString("quanId", jsonObject);
            GameHubSubscribeHelper.forumSubscribe(mContext, id, true);
        }
    }

    @Override
    @JavascriptInterface
    public void bindEvent(String task, String event) {
        super.bindEvent(task, event);
        // When the page binds task_apply: a new, signed-in user with a cached list only gets
        // check_login; one without a list is marked old, the apply callback runs, and the next
        // empty list reply is retried; anyone else goes through getTaskList.
        if ("task_apply".equals(task)) {
            if (NewcomerBoonManager.checkUserIsNew() && UserCenterManager.isLogin()) {
                if (NewcomerBoonManager.getInstance().getTaskList() != null) {
                    checkLogin();
                } else {
                    NewcomerBoonManager.setOldUser();
                    applyTask();
                    waitingForTaskList = true;
                }
            } else {
                getTaskList();
            }
        }
    }

    public void exchangeSuccess() {
        invoke(mFuncMaps.get("exchange_success"));
    }

    public void refreshHebi(int hebi) {
        invoke(mFuncMaps.get("refresh_hebi"), hebi);
    }

    public void startDownload(WebDownloadModel downloadModel) {
        // Fetches the task list first if it is empty, then reports the click with this package's
        // download parameter.
        if (NewcomerBoonManager.getInstance().isTaskListEmpty()) {
            getTaskList();
        }
        String taskId = NewcomerBoonManager.getInstance().getDownloadParam(downloadModel.getPackageName());
        invoke(mFuncMaps.get("download_btn_click"), taskId);
        DownloadModel model = DownloadManager.getInstance().getDownloadInfo(downloadModel.getPackageName());
        // An installed game, with or without its file, completes the download task at once, with a
        // toast.
        if (DownloadStatus.Installed == model.getStatus() || model.getStatus() == DownloadStatus.InstalledAndNoFile) {
            postFinishTask(TaskType.TASK_DOWNLOAD_ACTION, true);
        }
    }

    /**
     * 点击任务内签到跳转
     */
    @Override
    @JavascriptInterface
    public void onJsToDailySign() {
        // Marks the page as left before opening daily sign, flagged as coming from the newcomer
        // page.
        NewcomerBoonManager.getInstance().setLeavePage(true);
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.dailysign.webview.url", DailySignManager.getInstance().getSignUrl());
        bundle.putBoolean("intent.extra.daily.sign.from.newcomer", true);
        RouteManager.getInstance().openDailySign(mContext, bundle);
    }

    @Override
    @JavascriptInterface
    public void onJSClickLogin() {
        NewcomerBoonManager.getInstance().setLeavePage(true);
        // Recorded before the parent handles the click, so a later login-action report shows its
        // toast.
        loginActionClicked = true;
        super.onJSClickLogin();
    }

    @Override
    @JavascriptInterface
    public void onJsToUserInfo(final String param) {
        // The page is marked as left and user info opens through the parent only once the login
        // check finishes; onCheckFinish does this for either value of isLogin.
        UserCenterManager.checkIsLogin(mContext, new CheckListener<Boolean>() {
            @Override
            public void onCheckFinish(Boolean isLogin, Object... params) {
                NewcomerBoonManager.getInstance().setLeavePage(true);
                NewcomerJsInterface.super.onJsToUserInfo(param);
            }

            @Override
            public void onChecking() {
            }
        });
    }

    @JavascriptInterface
    public boolean onJsIsFirstIntoNewcomerBoon() {
        // Reads and clears the first-visit flag, so only the first call can return true; when the
        // entry is hidden the result is false, but the flag is still cleared.
        boolean isFirst = (boolean) Config.getValue(PrefKey.IS_FIRST_INTO_NEWCOMER_BOON_PAGE);
        if (isFirst) {
            Config.setValue(PrefKey.IS_FIRST_INTO_NEWCOMER_BOON_PAGE, false);
        }
        if (!NewcomerBoonManager.getInstance().isShowNewComerBoonEntry()) {
            isFirst = false;
        }
        return isFirst;
    }

    @JavascriptInterface
    public void onJsToExchangeDialog(final String url, final int id, final String goodsName, final int beans, final int userBeans, final String categoryId) {
        // Work is moved to the main thread before any dialog is built.
        Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // When userBeans exceeds beans, a two-button dialog is shown whose right button
                // opens the wallet; otherwise, including equal amounts, the exchange dialog opens.
                // With userBeans 50 and beans 30 the message receives "20" and "50".
                if (userBeans > beans) {
                    MessageDialog dialog = new MessageDialog(mContext);
                    dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
                    dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                        @Override
                        public DialogResult onRightBtnClick() {
                            RouteManager.getInstance().openWallet(mContext, null);
                            return DialogResult.OK;
                        }

                        @Override
                        public DialogResult onLeftBtnClick() {
                            return DialogResult.Cancel;
                        }
                    });
                    String title = mContext.getString(R.string.newcomer_dialog_no_enough_title);
                    String message = mContext.getString(R.string.newcomer_dialog_no_enough_desc, "" + (userBeans - beans), "" + userBeans);
                    String sure = mContext.getString(R.string.cancel);
                    String cancle = mContext.getResources().getString(R.string.newcomer_dialog_no_enough_btn_recharge);
                    dialog.showDialog(title, message, sure, cancle);
                } else {
                    ShopExchangeManager exchangeManager = new ShopExchangeManager(mContext);
                    exchangeManager.setRequestCustomApiUrl(url);
                    exchangeManager.setOnExchangeListener(new ShopExchangeManager.OnExchangeListener() {
                        @Override
                        public void onExchangeSuccess(boolean isAlly) {
                            // On success, sends the navigation-bubble broadcast and then calls the
                            // page's exchange_success callback.
                            NewcomerBoonManager.getInstance().sendNavigationBubbleShowBrocast(true);
                            exchangeSuccess();
                        }
                    });
                    exchangeManager.showExChangeDialog(id, goodsName, beans, userBeans, categoryId, true);
                }
            }
        });
    }

}
