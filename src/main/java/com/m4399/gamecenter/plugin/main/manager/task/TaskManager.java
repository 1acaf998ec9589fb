/*
 * Runs the app's task system as a lazily created singleton. It keeps the task list loaded while a
 * user is logged in, reloads it after midnight through an alarm, and checks user actions against
 * unfinished tasks. Callers report an action name with optional parameters to checkTask; each
 * matching leaf task, found by recursing through group tasks, is submitted through
 * TaskAcceptProvider, and TaskRewardListener handles the reply. Login changes, RxBus events and
 * the refresh broadcast drive loadTasks and checkTask. It also reads install task flags from
 * screens, either directly or from the JSON of their page data.
 */
package com.m4399.gamecenter.plugin.main.manager.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.task.TaskAcceptProvider;
import com.m4399.gamecenter.plugin.main.task.TaskListProvider;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;
import com.m4399.gamecenter.plugin.main.manager.user.LoginPlatform;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.PageDataFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 任务管理类.
 */
public class TaskManager {
    /**
     * Assigned only by getInstance and never reset in this class; isNull lets callers test for it
     * without creating it.
     */
    private static TaskManager instance;
    private TaskListProvider taskDataProvider = new TaskListProvider();
    /**
     * Kept in memory only, so the de-duplication of viewed posts and subscribed games lasts as
     * long as this instance.
     */
    private ArrayList<String> viewedThreadIds;//浏览过的帖子id
    private ArrayList<String> subscribedIds;//已经订阅的游戏id

    /**
     * 来源Flag
     * @param obj obj
     * @return String
     */
    public static String getInstallTaskFlag(Context obj) {
        String taskFlag = null;
        if(obj != null) {
            // A context implementing TaskFlagProvider is used first. Otherwise a BaseActivity's
            // current PageDataFragment is asked, and any other context yields null.
            if (obj instanceof TaskFlagProvider) {
                TaskFlagProvider module = (TaskFlagProvider) obj;
                taskFlag = module.getInstallTaskFlag();
            } else if (obj instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) obj;
                Timber.e("taskFlag:" + activity.getCurrentFragment());
                if (activity.getCurrentFragment() != null && activity.getCurrentFragment() instanceof PageDataFragment) {
                    PageDataFragment fragment = (PageDataFragment) activity.getCurrentFragment();
                    IPageDataProvider page = null;
                    try {
                        // getPageDataProvider is looked up on PageDataFragment itself and made
                        // accessible before the call. If reflection fails, page stays null and so
                        // does the flag.
                        Method method = PageDataFragment.class.getDeclaredMethod("getPageDataProvider");
                        method.setAccessible(true);
                        page = (IPageDataProvider) method.invoke(fragment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    taskFlag = getInstallTaskFlag(page);
                }
            }
        }
        Timber.e("taskFlag:"+taskFlag);
        return taskFlag;
    }

    /**
     * 获取json中的参数
     *
     * @param provide provider
     * @return 结果
     */
    public static String getInstallTaskFlag(IPageDataProvider provide) {
        String taskFlag = null;
        if (provide != null && provide instanceof NetworkDataProvider) {
            NetworkDataProvider provider = (NetworkDataProvider) provide;
            JSONObject jsonObject = provider.getResponseContent();
            // The flag is the taskInstallGame object's position and posRelateId joined by a comma,
            // for example "index,12". A response without that object gives null.
            if (jsonObject != null && jsonObject.has("taskInstallGame")) {
                jsonObject = JSONUtils.getJSONObject("taskInstallGame", jsonObject);
                taskFlag = JSONUtils.getString("position", jsonObject) + ","
                        + JSONUtils.getString("posRelateId", jsonObject);
            }
        }
        return taskFlag;
    }

    /**
     * 获取navigationTaskFlag&taskFlag
     * @param taskFlag taskFlag
     * @return String[]
     */
    public static String[] getTaskFlag(String taskFlag) {
        if (TextUtils.isEmpty(taskFlag)) {
            return null;
        }
        // Splits on the comma that getInstallTaskFlag inserted, so "index,12" becomes {"index",
        // "12"}. Null or empty input returns null instead of an array.
        return taskFlag.split(",");
    }

    /**
     * Determines if the TaskManager instance is null.
     * @return True if the instance is null, false otherwise.
     */
    public static boolean isNull() {
        if (instance == null)
            return true;
        return false;
    }

    /**
     * Returns the singleton instance of TaskManager.
     * @return The TaskManager instance.
     */
    public static TaskManager getInstance() {
        // Locking on the class makes concurrent first calls create only one instance.
        synchronized (TaskManager.class) {
            if (instance == null) {
                instance = new TaskManager();
            }
        }
        return instance;
    }


    /**
     * 初始化
     */
    private TaskManager() {
        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {
        // Arms the midnight refresh alarm, reloads tasks on each login and clears them on logout,
        // with the observer running on the main thread. Registering with RxBus afterwards lets the
        // annotated onAppStart and onViewLive methods receive events.
        startRefreshClock();
        UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    loadTasks();
                } else {
                    taskDataProvider.clearAllData();
                }
            }
        });

        // 注册app start监听
        RxBus.get().register(this);
    }

    /**
     * 开启刷新时钟
     */
    // 每天定时刷新任务列表
    public void startRefreshClock() {
        // Request code 0 and this intent define the PendingIntent that onDestroy rebuilds to
        // cancel the same alarm.
        Intent intent = new Intent(PluginApplication.getContext(), TaskRefreshBroadCast.class);
        PendingIntent pi = PendingIntent.getBroadcast(PluginApplication.getContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) PluginApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        try {
            // RTC fires at an absolute wall-clock time, 500 ms after the value from
            // getTimesTodayNight, and does not wake a sleeping device. The alarm is one-shot, so
            // TaskRefreshBroadCast arms it again after each refresh.
            am.set(AlarmManager.RTC, DateUtils.getTimesTodayNight() + 500L, pi);
        } catch (Exception e) {
            Timber.e(e.toString());
        }
    }

    /**
     * 任务系统是否可用.
     */
    public boolean isTaskUnlock() {
        return taskDataProvider.isUnlock();
    }

    /**
     * 获取邀请好友页面需要的URL
     * @return 地址
     */
    public String getInviteUrl() {
        return taskDataProvider.getInviteUrl();
    }

    /**
     * 加载任务
     */
    public void loadTasks() {
        if (!UserCenterManager.isLogin()) {
            return;
        }
        taskDataProvider.setIsBackground(true);
        // The reload is marked as background. After a successful load, join_clan is checked when
        // the user's family id is above 0, and bind_phone is checked for the three listed
        // third-party login platforms; load failures are ignored.
        taskDataProvider.reloadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {}

            @Override
            public void onSuccess() {
                if (UserCenterManager.getFamilyId() > 0) {
                    TaskManager.getInstance().checkTask("join_clan");
                }
                checkBindPhoneTask();
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage, int extraCode, JSONObject content) {}
        });
    }

    /**
     * 获取任务数据提供器
     */
    public TaskListProvider getTaskDataProvider() {
        return taskDataProvider;
    }

    /**
     * 检测绑定手机任务
     */
    private void checkBindPhoneTask() {
        if (UserCenterManager.isLogin()) {
            String loginFrom = UserCenterManager.getLoginFrom();
            if (LoginPlatform.TENCENT.equals(loginFrom)
                    ||  LoginPlatform.SINA.equals(loginFrom)
                    ||  LoginPlatform.WECHAT.equals(loginFrom)) {
                checkTask("bind_phone");
            }
        }
    }

    /**
     * 检测是否可执行某个任务.
     * @param action 任务行为名
     */
    public void checkTask(String action) {
        this.checkTask(action, null);
    }

    /**
     * 检测是否可执行某个任务.
     * @param action 任务行为名
     * @param params 任务行为参数
     */
    public void checkTask(String action, HashMap<String, String> params) {
        // Nothing is checked on an emulator, after a doubled launch, or while the task system is
        // locked.
        if (EmulatorChecker.isEmulatorByCache() || LaunchChecker.isDoubleLaunch(BaseApplication.getApplication())) {
            return;
        }
        if (!taskDataProvider.isUnlock()) {
            return;
        }

        TaskFilter filterModel = new TaskFilter();
        filterModel.setAction(action);
        filterModel.setParams(params);

        // Every top-level task is visited, so one action can submit several matching tasks in a
        // single call.
        for (TaskModel taskModel : taskDataProvider.getTasks()) {
            checkTaskModel(filterModel, taskModel);
        }
    }

    /**
     * 检查任务
     * @param action 行为名
     * @param postId 帖子Id
     */
    public void checkTaskViewThreadFormRecommend(String action, String postId) {
        if (viewedThreadIds == null) {
            viewedThreadIds = new ArrayList<>();
        }
        // A post already counted returns without a check. Otherwise accept_num is the count of
        // distinct posts so far, for example "3" for the third, sent with thead_pos "index".
        if (viewedThreadIds.size() > 0 && viewedThreadIds.contains(postId)) {
            return;
        }
        viewedThreadIds.add(postId);
        checkTask(action, InstallParamsFactory.createViewThreadParams("index", String.valueOf(viewedThreadIds.size())));
    }

    /**
     * 检查任务
     * @param action 行为名
     * @param gameId 游戏id
     */
    public void checkTaskSubscribe(String action, String gameId) {
        if (subscribedIds == null) {
            subscribedIds = new ArrayList<>();
        }
        // Follows the same pattern per game id, so the second distinct game sends accept_num "2".
        if (subscribedIds.size() > 0 && subscribedIds.contains(gameId)) {
            return;
        }
        subscribedIds.add(gameId);
        checkTask(action, InstallParamsFactory.createSubscribeParams(String.valueOf(subscribedIds.size())));
    }

    /**
     * 检测任务项目，如果匹配上了，就执行
     * @param filterModel 过滤模式
     * @param taskModel 任务
     */
    private void checkTaskModel(TaskFilter filterModel, TaskModel taskModel) {
        // Group tasks are never matched themselves. Only their leaves, at any depth, are tested,
        // and finished leaves are skipped.
        if (taskModel.isGroupTask()) {
            for (TaskModel subTask : taskModel.getChildTasks()) {
                checkTaskModel(filterModel, subTask);
            }
        } else if (!taskModel.isFinish() && filterModel.equals(taskModel.getTaskType())) {
            executeTask(taskModel);
        }
    }

    /**
     * 执行任务
     * @param taskModel 任务
     */
    private void executeTask(final TaskModel taskModel) {
        // The listener receives both the task and the provider so it can read the reward fields
        // from the reply and mark the task finished.
        TaskAcceptProvider provider = new TaskAcceptProvider();
        provider.setTaskId(taskModel.getId());
        provider.setTaskAction(taskModel.getAction());
        TaskRewardListener listener = new TaskRewardListener();
        listener.setTaskModel(taskModel);
        listener.setDataProvider(provider);
        provider.loadData(listener);
    }

    /**
     * 外部调用，标记指定任务为已完成状态。
     * @param action 行为名
     */
    public void taskFinished(String action) {
        if (!taskDataProvider.isEmpty()) {
            // Only the first leaf found with this action, searching depth first, is marked. action
            // must be non-null because equals is called on it.
            TaskModel taskModel = findTaskByAction(action, taskDataProvider.getTasks());
            if (taskModel != null) {
                if (!taskModel.isFinish()) {
                    taskModel.finishTask();
                }
            }
        }
    }

    /**
     * 查找任务.
     * @param action 任务行为名
     * @param taskModels 任务集
     * @return taskModel 任务
     */
    private TaskModel findTaskByAction(String action, List<TaskModel> taskModels) {
        for (TaskModel taskModel : taskModels) {
            if (taskModel.isGroupTask()) {
                TaskModel found = findTaskByAction(action, taskModel.getChildTasks());
                if (found != null) {
                    return found;
                }
            } else if (action.equals(taskModel.getAction())) {
                return taskModel;
            }
        }
        return null;
    }

    @Subscribe(tags = { @Tag("tag.app.start") })
    @Keep
    public void onAppStart(String target) {
        TaskManager.getInstance().checkTask("checkin_game");
    }

    /**
     * 清除任务数据并取消刷新时钟
     */
    public void onDestroy() {
        taskDataProvider.clearAllData();
        // Rebuilds a PendingIntent equal to the one from startRefreshClock, so AlarmManager
        // cancels that alarm.
        Intent intent = new Intent(PluginApplication.getContext(), TaskRefreshBroadCast.class);
        PendingIntent pi = PendingIntent.getBroadcast(PluginApplication.getContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) PluginApplication.getContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    @Subscribe(tags = { @Tag("view_live") })
    @Keep
    public void onViewLive(String target) {
        // Each view_live event checks the task of the same name.
        TaskManager.getInstance().checkTask("view_live");
    }
}
