/*
 * Handles the server reply to a task submission made by TaskManager.executeTask, which sets both
 * the task and the provider before loading. Each outcome moves to the main thread before touching
 * the UI. On success it announces the finished action on RxBus, marks the task finished and shows
 * a toast naming the task and its rewards. It then raises the stored user level if the reply
 * reports a higher one and reloads the coin count. On failure it announces the failed action and
 * shows the server message for one error code only.
 */
package com.m4399.gamecenter.plugin.main.manager.task;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserGradePrompt;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;
import com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider;
import com.m4399.gamecenter.plugin.main.task.TaskAcceptProvider;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 任务奖励逻辑
 */
public class TaskRewardListener implements ILoadPageEventListener {
    private TaskModel taskModel;
    private TaskAcceptProvider dataProvider;//任务Provider

    public void setTaskModel(TaskModel taskModel) {
        this.taskModel = taskModel;
    }

    public void setDataProvider(TaskAcceptProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public void onBefore() {

    }

    @Override
    public void onSuccess() {
        // Observable.just with observeOn moves the handling to the main thread, where the toast
        // and the later UI steps run.
        Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        showRewardToast(aBoolean);
                    }

                    void showRewardToast(Boolean value) {
                        if(taskModel!=null) {
                            RxBus.get().post("tag.task.finish.success", taskModel.getAction());
                            taskModel.finishTask();
                        }

                        if(dataProvider!=null) {
                            StringBuffer sb = new StringBuffer();
                            // With no coins and no experience, the toast names only the task;
                            // otherwise the rewards are appended after the name.
                            if(dataProvider.getTaskCoin() == 0
                                    && dataProvider.getTaskExp() == 0) {
                                sb.append(PluginApplication.getContext().getString(R.string.task_finished_name_toast1, dataProvider.getTaskName()));
                            } else {
                                sb.append(PluginApplication.getContext().getString(R.string.task_finished_name_toast, dataProvider.getTaskName()));
                                fillTaskRewardStr(sb, dataProvider.getTaskCoin(), dataProvider.getTaskExp());
                            }
                            ToastUtils.showToast(PluginApplication.getContext(), sb.toString());
                        }
                        // Runs even when dataProvider is null; in that case only the coin count is
                        // reloaded.
                        refreshUserInfo();
                    }
                });

    }

    @Override
    public void onFailure(Throwable error, final int errorCode, final String errorMessage, int extraCode, JSONObject content) {
        Observable.just(errorMessage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showFailureToast(s);
                    }

                    void showFailureToast(String message) {
                        // Only this error code shows the server message. Every other failure is
                        // silent to the user, though the fail event is posted for all of them.
                        if (errorCode == 402004) {
                            ToastUtils.showToast(PluginApplication.getContext(), message);
                        }
                        if(taskModel!=null) {
                            RxBus.get().post("tag.task.finish.fail", taskModel.getAction());
                        }
                    }

                });
    }

    /**
     * 拼接盒币和经验的提示.
     */
    public void fillTaskRewardStr(StringBuffer result, int coins, int exp) {
        if (result == null) {
            return;
        }

        // Zero or negative values are omitted, but the two-space separator is always appended. For
        // example, coins 10 and exp 0 give the coin text followed by two spaces.
        if (coins > 0) {
            result.append(PluginApplication.getContext().getString(R.string.task_item_plus_desc_hebi, coins));
        }

        result.append("  ");

        if (exp > 0) {
            result.append(PluginApplication.getContext().getString(R.string.task_item_plus_desc_exp, exp));
        }
    }

    /**
     * 根据领取奖励的结果来更新个人信息的等级跟盒币.
     */
    private void refreshUserInfo() {
        if (dataProvider != null) {
            int currentLevel = dataProvider.getLevel();
            // Only an increase is applied, and it opens the upgrade window; an equal or lower
            // level leaves the user's level unchanged.
            if (currentLevel > UserCenterManager.getLevel()) {
                UserCenterManager.setLevel(currentLevel);
                UserGradePrompt.showGradeUpgradeWindow(currentLevel);
            }
        }

        // The coin total is fetched separately rather than taken from the task reply; if that
        // fetch fails, the stored count stays as it was.
        final CoinsProvider provider = new CoinsProvider();
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                UserCenterManager.setHebiNum(provider.getCoins());
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage, int extraCode, JSONObject content) {

            }
        });
    }
}
