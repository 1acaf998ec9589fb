/*
 * Router callback that requests the task unlock list and turns the outcome into RxBus events. run
 * loads a new TaskUnlockListProvider with the shared listener. Success posts the success tag with
 * an empty string, and failure posts the fail tag carrying the server message.
 */
package com.m4399.gamecenter.plugin.main.controllers.task;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.task.TaskUnlockListProvider;

import java.util.Map;

import org.json.JSONObject;

/**
 * 作用：请求任务解锁，结果通过 RxBus 通知
 */

public class TaskUnlockCallback extends Router.RouterCallback {

    private ILoadPageEventListener loadListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            RxBus.get().post("tag.task.unlock.success", "");
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorData) {
            // A failure with a null or empty message posts nothing, so subscribers get no event in
            // that case.
            if (!TextUtils.isEmpty(content)) {
                RxBus.get().post("tag.task.unlock.fail", content);
            }
        }
    };

    public void run(Map<String, Object> parameters) {
        TaskUnlockListProvider listProvider = new TaskUnlockListProvider();
        listProvider.loadData(loadListener);
    }
}
