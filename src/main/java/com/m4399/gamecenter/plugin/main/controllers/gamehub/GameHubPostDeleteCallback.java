/*
 * Deletes a game hub post on a router call and broadcasts each stage over RxBus. run copies the
 * hub, post and forums ids from the metadata strings into one ThreadDeleteProvider and starts the
 * load. DeleteListener posts an empty Bundle before the request and the provider's thread id on
 * success. On failure it posts a Bundle holding the server's result text and also shows a toast.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ThreadDeleteProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class GameHubPostDeleteCallback extends Router.RouterCallback {

    /**
     * Shared between run, which fills it, and DeleteListener, which reads the thread id back from
     * it on success.
     */
    private ThreadDeleteProvider deleteProvider = new ThreadDeleteProvider();

    public void run(Map<String, Object> metaMap) {
        String gameHubId = (String) metaMap.get("intent.extra.gamehub.id");
        String threadId = (String) metaMap.get("intent.extra.gamehub.post.id");
        String fid = (String) metaMap.get("intent.extra.gamehub.forums.id");

        deleteProvider.setThreadId(threadId);
        deleteProvider.setForumsId(fid);
        deleteProvider.setQuanId(gameHubId);

        deleteProvider.loadData(new DeleteListener());
    }

    private class DeleteListener implements ILoadPageEventListener {

        @Override
        public void onBefore() {
            RxBus.get().post("tag.gamehub_post_delete_before", new Bundle());
        }

        @Override
        public void onSuccess() {
            RxBus.get().post("tag.gamehub_post_delete_success", deleteProvider.getThreadId());
        }

        @Override
        public void onFailure(Throwable error, int code, String result, int errorCode, JSONObject headers) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.gamehub.post.del.callback.error.message", result);
            RxBus.get().post("tag.gamehub_post_delete_fail", bundle);

            // The toast text is built by HttpResultTipUtils from the error, code and result. It is
            // separate from the raw result text posted in the Bundle above.
            ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, code, result));
        }
    }
}
