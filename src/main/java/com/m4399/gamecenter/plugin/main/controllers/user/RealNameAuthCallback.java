/*
 * Router callback that submits real-name details (name, ID card, and optionally a UserModel)
 * through a reused provider, then broadcasts the outcome on RxBus. run stores the inputs in fields
 * before loading. onSuccess reads those fields to update UserCenterManager and a per-user config
 * flag, so each result is applied with the values of the most recent run.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.account.InfoModifyProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class RealNameAuthCallback extends Router.RouterCallback implements ILoadPageEventListener {
    private InfoModifyProvider authProvider;
    private String realName;
    private String idCard;
    private UserModel verifyUserModel;

    public RealNameAuthCallback() {
        authProvider = new InfoModifyProvider();
    }

    @Override
    public void run(Map<String, Object> metaMap) {
        realName = (String) metaMap.get("intent.extra.user.real.name");
        idCard = (String) metaMap.get("intent.extra.user.id.card");
        verifyUserModel = (UserModel) metaMap.get("intent.extra.register.name.verify.model");

        // Empty or null values are skipped, so the provider is not given them by this run.
        if (!TextUtils.isEmpty(realName)) {
            authProvider.setUserName(realName);
        }
        if (!TextUtils.isEmpty(idCard)) {
            authProvider.setIdCard(idCard);
        }
        if (verifyUserModel != null) {
            authProvider.setUserModel(verifyUserModel);
        }
        authProvider.loadData(this);
    }

    @Override
    public void onBefore() {
        RxBus.get().post("tag.user.auth.before", "");
    }

    @Override
    public void onSuccess() {
        // Uses the fields set in run, not values echoed from the server. A later run overwrites
        // them before this fires.
        if (!TextUtils.isEmpty(realName)) {
            UserCenterManager.setRealName(realName);
        }
        if (!TextUtils.isEmpty(idCard)) {
            UserCenterManager.setIdCard(idCard);
        }
        if (verifyUserModel != null) {
            // The key is the prefix joined to the user's ptUid, e.g. ptUid "123" gives
            // "pre.is.register.authed123".
            Config.setValue(ConfigValueType.Boolean, "pre.is.register.authed" + verifyUserModel.getPtUid(), true);
        }
        RxBus.get().post("tag.user.auth.success", "");
    }

    @Override
    public void onFailure(Throwable error, int msgCode, String msg, int dialogShow, JSONObject content) {
        RxBus.get().post("tag.user.auth.failure", "");
        // Turns the error, code and message into display text before toasting.
        ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), error, msgCode, msg));
    }
}
