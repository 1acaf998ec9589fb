/*
 * Tracks activity-task completion and a few user task states for a singleton obtained through
 * getInstance. finishTask stores a completion time per task id in a persisted map, which
 * isTaskFinish checks against a ten-minute window, and can post the task id on the RxBus on the
 * main thread. It also counts distinct scanned tags against a threshold. A once-per-second Timer's
 * tick count decides whether the gift task is marked successful in Config.
 */
package com.m4399.gamecenter.plugin.main.manager.task;

import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class TaskManager2 {

    public static final String TAG_TASK_FINISH_EVENT = "tag_activities_task_finish_event";

    public static final String TASK_FINISH_FUNCTION_NAME = "onTaskfinish";
    public static final String THRIDPART_LOGIN_FINISH_FUNCTION_NAME = "onThridPartLoginFinish";


    public void finishTask(String taskId, boolean isNewTask) {
        try {
            // Read-modify-write of the persisted map: a repeated id overwrites its earlier time,
            // and any Error or Exception from the read, cast or write is only logged.
            HashMap<String, Object> taskMap = (HashMap<String, Object>) ObjectPersistenceUtils.getObject("pref.app.activities.task.finish.list");
            if (taskMap == null) {
                taskMap = new HashMap<>();
            }
            taskMap.put(taskId, System.currentTimeMillis());
            ObjectPersistenceUtils.putObject("pref.app.activities.task.finish.list", taskMap);
            if (isNewTask)
                onTaskFinish(taskId);
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 保存注册信息验证状态 */
    public static void saveRegisterVerifyFail() {
        // Only moves the state from 0 to 1, so a 2 stored by saveRegisterVerifySuccess is never
        // downgraded.
        int status = (Integer) Config.getValue(PrefKey.USER_REGISTER_VERIFY_RESULT);
        if (status == 0) {
            Config.setValue(PrefKey.USER_REGISTER_VERIFY_RESULT, 1);
        }
    }

    /** 保存注册信息验证状态 */
    public static void saveRegisterVerifySuccess() {
        Config.setValue(PrefKey.USER_REGISTER_VERIFY_RESULT, 2);
    }


    /** 任务是否完成 */
    public boolean isTaskFinish(String taskId, long time) {
        HashMap<String, Object> taskMap = (HashMap<String, Object>) ObjectPersistenceUtils.getObject("pref.app.activities.task.finish.list");
        if (taskMap != null && taskMap.containsKey(taskId)) {
            long start = (long) taskMap.get(taskId);
            // True when the stored time is less than ten minutes before time; e.g. stored
            // 1,000,000 ms and time 1,500,000 ms gives 1,600,000 > 1,500,000.
            if (start + 10 * 60 * 1000 > time) { // 10分钟内
                return true;
            }
        }
        return false;
    }


    /**
     * @param key 任务
     */
    public void onTaskFinish(final String key) {
        // Posting is switched to the Android main thread, so subscribers to TAG_TASK_FINISH_EVENT
        // receive the id there.
        Observable.just(key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String fatherEvent) {
                        postTaskFinishEvent(fatherEvent);
                    }

                    private void postTaskFinishEvent(String type) {
                        RxBus.get().post(TAG_TASK_FINISH_EVENT, type);
                    }
                });
    }


    private static TaskManager2 instance;
    private ArrayList<String> scanList;//扫描区域


    public static TaskManager2 getInstance() {
        synchronized (TaskManager2.class) {
            if (instance == null) {
                instance = new TaskManager2();
            }
        }
        return instance;
    }

    public boolean scanZone(int zoneNum){
        // Creates the list that scan fills; scan ignores tags until this has run once.
        if (scanList==null){
            scanList=new ArrayList<>();
        }
        // True once more than zoneNum distinct tags were scanned, e.g. zoneNum 3 needs four tags.
        if (scanList.size()>zoneNum)
            return true;
        return false;
    }


    public void scan(String tag){
        if (scanList!=null){
            if (!scanList.contains(tag)){
                scanList.add(tag);
                Timber.d("scan_"+ scanList.size());
            }
        }
    }


    private int count;
    private Timer timer;
    private TimerTask timerTask;
    private int giftTime;
    public void setTaskTime(int time){
        giftTime=time;
    }

    public void starGitTask(){
        // Needs a positive value from setTaskTime first; an existing timer and task are reused, so
        // repeat calls don't start a second timer.
        if (giftTime>0){
            if (timerTask==null)
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        count++;
                        Timber.d("run_"+count);
                        // Runs on the Timer's thread, ticking once per second from the start; with
                        // giftTime 5 the seventh tick makes count 7 > 6 and ends the task as a
                        // success.
                        if (count>giftTime+1){
                            finishGiftTask();
                        }
                    }
                };
            if (timer==null){
                timer=new Timer();
                timer.schedule(timerTask,0,1000);
            }

        }
    }

    public void finishGiftTask(){
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }

        // When called early from outside, success is recorded only if more than giftTime ticks
        // have passed; count and giftTime are reset either way, so setTaskTime is needed before
        // the next start.
        if (count>giftTime){
            Config.setValue(PrefKey.GIFT_TASK_SUCCESS,true);
        }
        count=0;
        giftTime=0;
    }
}
