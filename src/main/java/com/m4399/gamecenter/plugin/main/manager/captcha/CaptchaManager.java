/*
 * Shows a captcha dialog for a network request that needs verification and, on confirm, reissues
 * that request with the entered code. showVerfication stores the caller's parameter map and
 * provider on the single instance, and the two button callbacks later read that shared state, so a
 * callback only works after showVerfication has stored it. Both buttons end in reset, which
 * dismisses the dialog and clears the state. A second showVerfication before a button press
 * replaces the pending request.
 */
package com.m4399.gamecenter.plugin.main.manager.captcha;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.GiftVerifyDialog;

/**
 * 验证码管理
 */

public class CaptchaManager implements GiftVerifyDialog.OnTwoButtonClickListener {
    /**
     * Created lazily under the class lock, so concurrent first calls still get one instance.
     */
    private static CaptchaManager instance;
    /**
     * Holds the caller's own map, not a copy; its keys are "provider", "listener", "captchaId" and
     * "captchaUrl".
     */
    private ArrayMap verifyParams;
    private GiftVerifyDialog dialog;
    private NetworkDataProvider dataProvider;

    /**
     * 获取单例
     */
    public static CaptchaManager getInstance() {
        synchronized (CaptchaManager.class) {
            if (instance == null) {
                instance = new CaptchaManager();
            }
        }
        return instance;
    }

    /**
     * 所有需要验证码的接口调用该方法弹出验证码输入框
     * verifyParams中包含
     * 1. 当前的provider
     * 2. 当前provider的load监听器 ILoadPageEventListener
     * 3. captchaId
     * 4. captchaUrl
     */
    public void showVerfication(ArrayMap verifyParams) {
        // With no current activity nothing happens, and any state from an earlier call stays in
        // place.
        Activity activity = BaseApplication.getApplication().getCurrentActivity();
        if (activity != null) {
            this.verifyParams = verifyParams;
            dataProvider = (NetworkDataProvider) this.verifyParams.get("provider");
            String captchaUrl = (String) this.verifyParams.get("captchaUrl");
            // Only one dialog is kept open; the older dialog's request is dropped because its
            // fields were just overwritten.
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            this.dialog = new GiftVerifyDialog(activity);
            this.dialog.setOnDialogTwoButtonClickListener(this);
            this.dialog.display(activity.getString(R.string.common_verify_dialog_title), activity.getString(R.string.cancel), activity.getString(R.string.confirm), activity.getString(R.string.common_verify_dialog_hint), activity.getString(R.string.common_verify_dialog_enter_hint), captchaUrl);
        }
    }

    private void reset() {
        this.dialog.dismiss();
        this.dialog = null;
        this.dataProvider = null;
        // Empties the very map the caller passed in, so the caller sees it cleared too.
        this.verifyParams.clear();
        this.verifyParams = null;
    }

    @Override
    public void onLeftBtnClick() {
        reset();
    }

    @Override
    public void onRightBtnClick(String captchaValue) {
        ILoadPageEventListener loadPageEventListener = (ILoadPageEventListener) verifyParams.get("listener");
        // Unboxing throws NullPointerException if "captchaId" is absent from the map.
        int captchaId = (Integer) verifyParams.get("captchaId");

        ArrayMap paramsMap = new ArrayMap();
        paramsMap.put("captchaId", captchaId);
        paramsMap.put("captchaValue", captchaValue);
        // The code and its id must be attached before loadData so the repeated request carries
        // them.
        this.dataProvider.setExtraParam(paramsMap);
        this.dataProvider.loadData(loadPageEventListener);

        // Only drops this manager's references; the provider keeps loading and reports to the
        // listener.
        reset();
    }

}
