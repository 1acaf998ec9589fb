/*
 * Launches a game by package name. First, when PlayGameTaskManager reports a SIM card and a
 * non-zero task id has been set, it asks MakeHebiPlayProvider to record the task start. The
 * provider reports back through this object's ILoadPageEventListener callbacks, and only a failure
 * is acted on, by showing the response content as a toast. startAPP is called right after the
 * request is issued in every case, so the launch never depends on whether the report succeeds.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.view.View;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.manager.makehebi.task.PlayGameTaskManager;
import com.m4399.gamecenter.plugin.main.makehebi.task.MakeHebiPlayProvider;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class PlayGameStartListener implements View.OnClickListener, ILoadPageEventListener {
    private String packageName;
    private Context context;
    private MakeHebiPlayProvider taskModel;
    /**
     * Zero is the default and means no task, so the start report is skipped.
     */
    private int taskId;

    public PlayGameStartListener(Context context) {
        this.context = context;
        this.taskModel = new MakeHebiPlayProvider();
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void start() {
        if (PlayGameTaskManager.getInstance().hasSimCard()) {
            if(taskId != 0) {
                taskModel.setMakeHebiTaskId(taskId);
                taskModel.loadData(this);
            }
        }
        // Runs whether or not a report was sent.
        PluginUtils.startAPP(context, packageName);
    }


    @Override
    public void onBefore() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure(Throwable throwable, int statusCode, String content, int msgCode, JSONObject extras) {
        ToastUtils.showToast(context, content);
    }

    @Override
    public void onClick(View v) {
        start();
    }
}
