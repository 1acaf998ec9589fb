/*
 * Router callback that, when run, asks the server to accept a task with the "invite" action and
 * reports the request's progress over RxBus. run stores the task id from the parameters in a
 * field, then loads a new TaskAcceptProvider with the shared listener. Each listener callback
 * posts that stored id under a before, success or fail tag, and a failure first shows the server's
 * message as a toast.
 */
package com.m4399.gamecenter.plugin.main.controllers.task;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.task.TaskAcceptProvider;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 作用：用户邀请码校验回调
 */

public class InviteCodeTaskCallback extends Router.RouterCallback {

    private String taskId;

    private ILoadPageEventListener loadListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            RxBus.get().post("tag.invite.code.check.before", taskId);
        }

        @Override
        public void onSuccess() {
            RxBus.get().post("tag.invite.code.check.success", taskId);
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorData) {
            ToastUtils.showToast(PluginApplication.getContext(), content);
            RxBus.get().post("tag.invite.code.check.fail", taskId);
        }
    };

    public void run(Map<String, Object> parameters) {
        // A missing key leaves taskId null, and that null is what every listener event then
        // carries.
        taskId = (String) parameters.get("intent.extra.task.id");
        TaskAcceptProvider taskAcceptProvider = new TaskAcceptProvider();
        taskAcceptProvider.setTaskId(taskId);
        taskAcceptProvider.setTaskAction("invite");
        taskAcceptProvider.loadData(loadListener);
    }
}
