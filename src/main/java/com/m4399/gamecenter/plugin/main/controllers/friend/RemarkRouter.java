/*
 * Router callback that sends a changed remark for a user. run reads the uid and remark from the
 * params, stores them in the single FriendRemarkEditProvider and starts its load with
 * remarkListener. The listener posts a before-event on RxBus, passes the new remark to
 * RemarkManager on success, and on failure posts a fail event and shows a toast. The listener
 * reads the userId and remarkModel fields when it fires, so events report whatever the latest run
 * stored.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.friend.FriendRemarkEditProvider;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class RemarkRouter extends Router.RouterCallback {
    private String userId;

    private String remark;

    /**
     * Declared before remarkModel but only touches it inside callbacks, which are handed over in
     * run after construction, so field order does not matter here.
     */
    private ILoadPageEventListener remarkListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            // The remark is read back from the provider, so the event carries the value that run
            // stored there.
            bundle.putString("intent.extra.user.remark", remarkModel.getRemark());

            RxBus.get().post("tag.friend.remark.change.before", bundle);
        }

        @Override
        public void onSuccess() {
            RemarkManager.getInstance().changeRemark(userId, remarkModel.getRemark(), null);
        }

        @Override
        public void onFailure(Throwable error, int msgCode, String content, int resultCode, JSONObject errorBody) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            bundle.putString("intent.extra.user.remark", remarkModel.getRemark());

            RxBus.get().post("tag.friend.remark.change.fail", bundle);

            // Null or empty server content falls back to the generic network error text.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getString(R.string.network_error));
            } else {
                ToastUtils.showToast(PluginApplication.getContext(), content);
            }
        }
    };

    private FriendRemarkEditProvider remarkModel = new FriendRemarkEditProvider();

    public void run(Map<String, Object> params) {
        // Both casts expect String values; a missing key gives null, and a value of another type
        // throws ClassCastException.
        userId = (String) params.get("intent.extra.user.uid");
        remark = (String) params.get("intent.extra.user.remark");

        remarkModel.setUid(userId);
        remarkModel.setRemark(remark);
        // The provider reports its progress through remarkListener's before, success and failure
        // callbacks.
        remarkModel.loadData(remarkListener);
    }
}
