/*
 * Router callback that sends an invite for the user whose ptUid arrives in the route's meta map.
 * One provider is built in the constructor and reused on every run. Each run sets the ptUid and
 * starts the request. The shared listener shows a success toast, or posts a failure tag and toasts
 * the server message.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.account.ThreadInviteProvider;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 点击邀请逻辑
 *
 */

public class InviteCallback extends Router.RouterCallback {
    private ThreadInviteProvider ptUidProvider;

    /**
     * One listener instance serves every run, so it holds no per-request state.
     */
    private ILoadPageEventListener inviteListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getResources().getString(R.string.invite_success));
        }

        @Override
        public void onFailure(Throwable error, int msgCode, String msg, int dialogShow, JSONObject content) {
            RxBus.get().post("tag.user.photo.delete.fail", "");
            ToastUtils.showToast(PluginApplication.getContext(), msg);
        }
    };

    public InviteCallback() {
        ptUidProvider = new ThreadInviteProvider();
    }

    @Override
    public void run(Map<String, Object> metaMap) {
        // Missing key or missing value gives null, which is passed to the provider unchanged.
        String ptUid = (String) metaMap.get("intent.extra.goto.user.homepage.user.ptuid");
        ptUidProvider.setPtUid(ptUid);
        ptUidProvider.loadData(inviteListener);
    }
}
