/*
 * Keeps the newcomer reward task list in a map from action string to task, loaded from and saved
 * to persisted JSON under NEWCOMER_BOON_TASK_DATA. Tasks come from TaskType, which caches one task
 * object per type. The map entries are therefore the same instances that markFinishTask,
 * saveDownloadPackage and saveGamehubId act on. Callers ask for request parameters and finish
 * state by TaskType; with a null map these queries return null or false. The remaining methods
 * decide newcomer guide entry visibility from Config values and refresh the coin count through
 * RxBus.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**新用户赚金管理类*/
public class NewcomerBoonManager {

    /**
     * Persistence key for the raw task-list JSON; loadTaskList reads it as a "task" array of
     * objects with "task_id" and "action".
     */
    public static final String NEWCOMER_BOON_TASK_DATA = "pref.newcomer.boon.task.data";

    private HashMap<String, NewcomerTask> taskMap;
    private CoinsProvider coinsLoader;
    private boolean leavePage;
    private static NewcomerBoonManager instance;

    public static NewcomerBoonManager getInstance() {
        synchronized (NewcomerBoonManager.class) {
            if (instance == null) {
                instance = new NewcomerBoonManager();
            }
        }
        return instance;
    }

    /**
     * Loads from persisted data on first use; the result stays null when nothing is stored or the
     * data has no "task" key.
     */
    public HashMap<String, NewcomerTask> getTaskList(){
        if (taskMap == null) {
            loadTaskList((String) ObjectPersistenceUtils.getObject(NEWCOMER_BOON_TASK_DATA));
        }
        return taskMap;
    }

    /**
     * 移除任务
     * @param key 任务类型
     */
    public void removeTask(String key) {
        // Writes the shrunk map back, so a removed task stays removed after a restart.
        if (taskMap != null) {
            taskMap.remove(key);
            ObjectPersistenceUtils.putObject(NEWCOMER_BOON_TASK_DATA, changeTaskList2Json());
        }
    }

    private void loadTaskList(String data) {
        // Parses only into a missing or empty map, so an already loaded list is not overwritten;
        // saveTaskList clears the map first for that reason.
        if (!TextUtils.isEmpty(data) && (taskMap == null || taskMap.isEmpty())) {
            JSONObject object = JSONUtils.parseJSONObjectFromString(data);
            if (object.has("task")) {
                taskMap = new HashMap<>();
                JSONArray tasks = JSONUtils.getJSONArray("task", object);
                int taskLength = tasks.length();
                for (int i = 0; i < taskLength; i++) {
                    JSONObject taskObject = JSONUtils.getJSONObject(i, tasks);
                    String action = JSONUtils.getString("action", taskObject);
                    String taskId = JSONUtils.getString("task_id", taskObject);
                    // Unknown actions give null and are skipped; a repeated action overwrites the
                    // earlier entry, and setTaskId changes the cached task that TaskType shares.
                    TaskType type = TaskType.getType(action);
                    if (type != null) {
                        NewcomerTask task = type.getTask();
                        task.setTaskId(taskId);
                        taskMap.put(action, task);
                    }
                }
            }
        }
    }

    /**
     * Needs a non-null map; each task is written with toJsonObject, whose "task_id" and "action"
     * keys are the ones loadTaskList reads, so the output round-trips.
     */
    public String changeTaskList2Json() {
        Iterator<Map.Entry<String, NewcomerTask>> iterator = taskMap.entrySet().iterator();
        JSONArray array = new JSONArray();
        while (iterator.hasNext()) {
            Map.Entry<String, NewcomerTask> task = iterator.next();
            array.put(task.getValue().toJsonObject());
        }

        JSONObject parent = new JSONObject();
        JSONUtils.putObject("task", array, parent);
        return parent.toString();
    }

    public void saveTaskList(String data) {
        // Nulling first lets loadTaskList replace the current list; empty data leaves the map null
        // while the raw string is still stored.
        taskMap = null;
        loadTaskList(data);
        ObjectPersistenceUtils.putObject(NEWCOMER_BOON_TASK_DATA, data);
    }

    /**
     * 检测用户是否为新用户
     */
    public static boolean checkUserIsNew() {
        // A user counts as new until setOldUser stores a uid under NEWCOMER_BOON_TASK_UID.
        return TextUtils.isEmpty((String) Config.getValue(PrefKey.NEWCOMER_BOON_TASK_UID));
    }

    /**
     * 标记用户为老用户
     */
    public static void setOldUser() {
        Config.setValue(PrefKey.NEWCOMER_BOON_TASK_UID, UserCenterManager.getPtUid());
    }

    /**
     * 获取带是否显示弹窗参数的任务请求参数
     */
    public String getTaskParamByShowDialog(TaskType key, boolean isShowDialog) {
        // Returns null without a list, without this task, or when the task has no id; otherwise
        // returns the task's parameter JSON plus showDialog "1" or "0", e.g.
        // {"taskId":"7","action":"login","showDialog":"1"}.
        if (taskMap == null) {
            return null;
        }
        NewcomerTask task = taskMap.get(key.getAction());
        if (!hasTask(key)) {
            return null;
        }

        return task.getParam(new String[]{"showDialog"}, new String[]{isShowDialog ? "1" : "0"});
    }

    /**
     * 获取任务的请求参数
     */
    public String getTaskParam(TaskType key) {
        if (taskMap == null) {
            return null;
        }
        NewcomerTask task = taskMap.get(key.getAction());
        if (!hasTask(key)) {
            return null;
        }
        return task.getParam();
    }

    /**
     * 判断任务是否完成
     */
    public boolean isTaskFinish(TaskType key) {
        if (taskMap == null || !hasTask(key)) {
            return false;
        }
        // hasTask has already confirmed the entry, so this lookup is non-null.
        return taskMap.get(key.getAction()).isFinish();
    }

    /**
     * 设置任务完成
     */
    public void markFinishTask(TaskType key) {
        // Acts on the TaskType's cached task, whether or not that action is in the current list.
        NewcomerTask task = key.getTask();
        task.finishTask();
    }

    /**
     * 设置任务完成(传key)
     */
    public void markFinishTask(TaskType key, PrefKey prefKey) {
        NewcomerTask task = key.getTask();
        task.finishTask(prefKey);
    }


    /**
     * 保存下载包名
     * @param packageName
     */
    public void saveDownloadPackage(String packageName) {
        // The cast holds because TASK_DOWNLOAD_ACTION builds a NewcomerDownloadTask.
        NewcomerDownloadTask task = (NewcomerDownloadTask) TaskType.TASK_DOWNLOAD_ACTION.getTask();
        task.saveDownloadPackage(packageName);
    }

    /**
     * 保存订阅ID
     * @param gamehubId
     */
    public void saveGamehubId(String gamehubId) {
        NewcomerSubscribeGamehubTask task = (NewcomerSubscribeGamehubTask) TaskType.TASK_SUBSCRIBE_GAMEHUB_ACTION.getTask();
        task.saveGamehubId(gamehubId);
    }

    /**
     * 是否显示新人指引入口
     */
    public boolean isShowNewComerBoonEntry() {
        // Showing the entry needs a first login on this device, a guide URL with time left, the
        // new-device flag, and a non-emulator result from the cached check.
        if (!isFirstLoginInDevice() || !isLegalEntryInfo()) {
            return false;
        }
        return (Boolean) Config.getValue(PrefKey.IS_NEW_DEVICE) && !EmulatorChecker.isEmulatorByCache();
    }

    /**
     * 是否数据符合条件
     */
    public boolean isLegalEntryInfo() {
        boolean isShow = false;
        String redirectUrl = (String) Config.getValue(PrefKey.NEW_USER_GUIDE_URL);
        if (!TextUtils.isEmpty(redirectUrl)) {
            long second = checkDateLineValid();
            isShow = second > 0;
        }
        return isShow;
    }


    /**
     * 检查是否在有效期内
     * @return 离指导页终点倒计时
     */
    public static long checkDateLineValid() {
        // All times here are in seconds. Example: a duration of 86400 with a first showing 1000 s
        // ago returns 85400; not yet shown, a non-positive duration or an elapsed duration each
        // return 0.
        long dateLine = (Long) Config.getValue(PrefKey.NEW_USER_GUIDE_DURATION); //有效期

        if (dateLine <= 0) {
            return 0;
        }
        long firstShowDate = (Long) Config.getValue(PrefKey.DATE_FRESH_GUIDE_FIRST_SHOW); //首次展示时间
        long currentTime = System.currentTimeMillis() / 1000;    //秒
        if (firstShowDate == 0)
            return 0;

        long showDuration = currentTime - firstShowDate;  //计算时间
        return showDuration > dateLine ? 0 : dateLine - showDuration;
    }

    /**检测是否为用户第一次的新设备登录。
     * FIRST_LOGIN_IN_NEW_DEVICE值为空或者ptuid时检测通过*/
    public boolean isFirstLoginInDevice(){
        String ptuid =UserCenterManager.getPtUid();
        String firstDeviceLoginUid= (String) Config.getValue(PrefKey.FIRST_LOGIN_IN_NEW_DEVICE);
        // Passes when no first-login uid is stored or it matches the current ptuid.
        return TextUtils.isEmpty(firstDeviceLoginUid) || ptuid.equals(firstDeviceLoginUid);
    }

    /**存储首次显示时间*/
    public static void saveFirstShowTime(){
        long firstShowTime= (long) Config.getValue(PrefKey.DATE_FRESH_GUIDE_FIRST_SHOW);
        // Zero means never shown, so only the first display time is kept and later calls leave it
        // alone.
        if(firstShowTime==0){
            firstShowTime = System.currentTimeMillis() / 1000;    //秒
            Config.setValue(PrefKey.DATE_FRESH_GUIDE_FIRST_SHOW, firstShowTime);
        }
    }

    /**
     * @see NewcomerDownloadTask#getDownloadParam(String)
     */
    public String getDownloadParam(String packageName) {
        NewcomerDownloadTask task = (NewcomerDownloadTask) TaskType.TASK_DOWNLOAD_ACTION.getTask();
        return task.getDownloadParam(packageName);
    }

    /**
     * 刷新赚币(签到部分)
     */
    public static void refreshHebi(int coins) {
        // Stores the coin count, then posts tag.daily.sign.success so listeners refresh.
        UserCenterManager.setHebiNum(coins);
        //通知UI刷新
        RxBus.get().post("tag.daily.sign.success", "");
    }

    /**
     * 刷新领币
     */
    public void refreshHebi() {
        // The provider is created once and reused; a failed load is ignored and leaves the coin
        // count unchanged.
        if (coinsLoader == null) {
            coinsLoader = new CoinsProvider();
        }
        coinsLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                refreshHebi(coinsLoader.getCoins());
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int resultCode, JSONObject headers) {

            }
        });
    }

    /**
     * 根据任务对象类型找到任务
     *
     * @see TaskType
     */
    public boolean hasTask(TaskType key) {
        // A null map reads as empty, but a loaded map with no entries does not; either way a
        // missing action gives false.
        return !isTaskListEmpty() && (taskMap.get(key.getAction()) != null);
    }

    /**
     * @return true：新人赚金任务列表为空
     */
    public boolean isTaskListEmpty() {
        return taskMap == null;
    }

    /**
     * 发送显示新人气泡的广播
     *
     * @param show
     */
    public void sendNavigationBubbleShowBrocast(boolean show) {
        // The bubble is shown only if the caller asks for it and GAME_CATEGORY_BUBBLE is set.
        show = show && (Boolean) Config.getValue(PrefKey.GAME_CATEGORY_BUBBLE);
        RxBus.get().post("tag.newcomer.show.other.bubble", show);
    }


    /**
     * Only stored here, for callers to read back through isLeavePage.
     */
    public void setLeavePage(boolean leavePage) {
        this.leavePage = leavePage;
    }

    public boolean isLeavePage() {
        return leavePage;
    }
}
