/*
 * Handles QQ authorization results. The first onComplete call is honored: if its payload is a
 * JSONObject, it is parsed into a QQAuthModel and passed to UserCenterManager.authSelfServer.
 * Errors and cancellation only show a toast.
 */
package com.m4399.gamecenter.plugin.main.listeners;

import android.content.Context;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.QQAuthModel;
import com.m4399.support.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ授权监听回调函数
 */

public class QQAuthListener implements IUiListener {

    private Context context;
    /**
     * Reaches 1 on the first onComplete even when the payload is not a JSONObject, so every later
     * call is ignored.
     */
    private int completeCount;

    public QQAuthListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Object o) {//回调监听，只允许触发一回
        if (completeCount < 1) {
            if (o instanceof JSONObject) {
                QQAuthModel oGetUserInfoResponse = new QQAuthModel();
                oGetUserInfoResponse.parse((JSONObject) o);
                UserCenterManager.getInstance().authSelfServer(oGetUserInfoResponse);
            }
            completeCount++;
        }
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.showToast(context, R.string.auth_error);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast(context, R.string.auth_cancel);
    }
}
