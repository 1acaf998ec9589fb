/*
 * Deletes games from the user's list on a router request: run reads the id string from the params,
 * gives it to a GameDeleteProvider and starts the load. The result goes out only as RxBus events
 * (before, success, fail, each with an empty payload), and a failure also shows a toast.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.account.GameDeleteProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class UserGameDeleteCallback extends Router.RouterCallback {
    public void run(Map<String, Object> params) {
        // A missing key gives null, which is handed to the provider unchanged; a non-String value
        // throws ClassCastException.
        gameIds = (String) params.get("intent.extra.user.gmae.delete.gameids");
        gameDeleteModel.setGameIds(gameIds);
        gameDeleteModel.loadData(deleteListener);
    }

    private String gameIds;
    private GameDeleteProvider gameDeleteModel = new GameDeleteProvider();
    private ILoadPageEventListener deleteListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            RxBus.get().post("tag.user.game.delete.before", "");
        }
        @Override
        public void onSuccess() {
            RxBus.get().post("tag.user.game.delete.success", "");
        }
        @Override
        public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject getException) {
            RxBus.get().post("tag.user.game.delete.fail", "");
            ToastUtils.showToast(PluginApplication.getContext() ,HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), throwable, statusCode, content));
        }
    };

}
