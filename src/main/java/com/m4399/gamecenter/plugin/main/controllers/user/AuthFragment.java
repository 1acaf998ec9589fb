/*
 * Base screen for login and signup forms: it wires the QQ, WeChat and Weibo quick-login buttons,
 * checks typed credentials and manages a captcha image. Subclasses report through getAuthType
 * whether they log in or sign up, and that decides which kind of captcha requestCaptcha fetches
 * through the shared CaptchaProvider. A quick-login click records the clicked view's context and
 * hands the login to UserCenterManager with this fragment as the LoginListener. Those callbacks
 * then show and dismiss the loading dialog, and a failure message triggers a fresh captcha.
 * CaptchaListener shows the captcha form once data arrives, and the fragment stays registered on
 * RxBus from onCreate to onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.ValidateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.account.CaptchaProvider;
import com.m4399.gamecenter.plugin.main.listeners.LoginListener;
import com.m4399.gamecenter.plugin.main.manager.user.LoginPlatform;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.widget.CaptchaView;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import timber.log.Timber;

public abstract class AuthFragment extends BaseFragment
        implements View.OnClickListener, LoginListener {

    protected CommonLoadingDialog mDialog;
    protected CaptchaProvider mCaptchaDataProvider;
    /**
     * Looked up lazily in CaptchaListener.onSuccess the first time captcha data arrives, so it
     * stays null until then.
     */
    protected CaptchaView mCaptchaView = null;

    //请求参数
    public static final String PARAM_PASSWORD = "PASSWORD";
    public static final String PARAM_PHONENUMBER = "PARAM_PHONENUMBER";

    /**
     * LOGIN and SIGNUP are compared with getAuthType, while PASSWORD through CAPTCHA are checkType
     * values for verifyAuthInfo, so the two groups share numbers without clashing.
     */
    public static final int LOGIN = 0;
    public static final int SIGNUP = 1;
    public static final int PASSWORD = 0;
    public static final int USERNAME = 1;
    public static final int PHONENUMBER = 2;
    public static final int NICKNAME = 3;
    // 验证码输入框
    public static final int CAPTCHA = 4;
    /**
     * Context of the last clicked quick-login view, set in onClick; the loading dialog is built on
     * it and the WeChat callbacks compare against it to ignore events from other screens.
     */
    private Context mClickContext;


    protected abstract int getAuthType();

    /**
     * 监听第三方登录授权
     */
    public interface WeChatAuthListener {

        void onWeChatAuthCancel(Context context, View alert);

        void onWeChatAuthDenied(Context context, View alert);
    }

    /**
     * Both callbacks act only when the reporting context is the one that started the login, and
     * then hide the keyboard for the given view after a 100 ms delay.
     */
    protected WeChatAuthListener mListener = new WeChatAuthListener() {

        @Override
        public void onWeChatAuthCancel(Context context, final View alert) {
            if (context == mClickContext) {
                PluginUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.hideKeyboard(getContext(), alert);
                    }
                }, 100);

            }
        }

        @Override
        public void onWeChatAuthDenied(Context context, final View alert) {
            if (context == mClickContext) {
                PluginUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.hideKeyboard(getContext(), alert);
                    }
                }, 100);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so requestCaptcha and CaptchaListener can use it for the fragment's whole
        // life; the RxBus registration below is undone in onDestroy.
        mCaptchaDataProvider = new CaptchaProvider();
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // The WeChat button stays hidden unless the host returns a WeChat API object and reports
        // WeChat installed, while the QQ and Weibo buttons are always wired.
        IWXAPI api = (IWXAPI) BaseApplication.getApplication().excHostFunc("getWeChatApi",new Object[]{"YOUR_WECHAT_APP_ID"});
        if (api != null && api.isWXAppInstalled()) {
            LinearLayout login_wechat =
                    (LinearLayout) mainView.findViewById(R.id.ll_login_wechat);
            login_wechat.setVisibility(View.VISIBLE);
            login_wechat.setOnClickListener(this);
        }
        LinearLayout login_qq = (LinearLayout) mainView.findViewById(R.id.ll_login_qq);
        login_qq.setOnClickListener(this);

        LinearLayout login_weibo = (LinearLayout) mainView.findViewById(R.id.ll_login_weibo);
        login_weibo.setOnClickListener(this);
    }

    protected void requestCaptcha(ILoadPageEventListener listener) {
        // SIGNUP switches the provider to registration captchas; any other auth type, LOGIN
        // included, loads the login captcha.
        if (getAuthType() == SIGNUP) {
            mCaptchaDataProvider.setIsRegister(true);
        } else {
            mCaptchaDataProvider.setIsRegister(false);
        }
        mCaptchaDataProvider.loadData(listener);
    }

    /**
     * 验证输入信息正确性
     *
     * @param checkStr  校验串
     * @param checkType 校验类型
     * @return boolean true:没问题，false：有问题
     */
    protected boolean verifyAuthInfo(String checkStr, int checkType) {
        // Stays null when the input passes or when checkType matches no case, so an unknown type
        // returns true.
        String warning = null;

        switch (checkType) {
            // 校验密码
            case PASSWORD:
                if (TextUtils.isEmpty(checkStr)) {
                    warning = getContext().getString(R.string.alert_null_password);
                    //登录时不对密码做规则检测
                }
                break;
            // 校验用户名
            case USERNAME:
                if (TextUtils.isEmpty(checkStr)) {
                    warning = getContext().getString(R.string.alert_null_username);
                }
                break;
            // 校验手机号
            case PHONENUMBER:
                if (TextUtils.isEmpty(checkStr)) {
                    warning = getContext().getString(R.string.alert_null_phonenumber);
                }
                // The format is checked only for non-empty input: "" gets only the empty-number
                // warning, while a non-empty value that ValidateUtils.isPhoneNum rejects gets the
                // illegal-number warning.
                if (warning == null && !ValidateUtils.isPhoneNum(checkStr)) {
                    warning = getContext().getString(R.string.alert_illegal_phonenumber);
                }
                break;
            // 校验昵称
            case NICKNAME:
                if (TextUtils.isEmpty(checkStr)) {
                    warning = getContext().getString(R.string.alert_null_nickname);
                }
                break;
            // 校验验证码
            case CAPTCHA:
                if (TextUtils.isEmpty(checkStr)) {
                    warning = getContext().getString(R.string.alert_null_captcha);
                }
                break;

        }
        if (!TextUtils.isEmpty(warning)) {
            ToastUtils.showToast(getContext(), warning);
            return false;
        }
        return true;
    }

    private void showLoadingDialog(int resourceId) {
        // Any failure while building or showing the dialog is only printed, so the login goes on
        // without a visible dialog.
        try {
            mDialog = new CommonLoadingDialog(mClickContext);
            mDialog.show(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onLoginFinish(String msg) {
        // Null when onLoginFailed arrives before any dialog was created.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // An empty message only closes the dialog; a non-empty one is toasted and a new captcha is
        // requested through a fresh CaptchaListener.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(getContext(), msg);
            //登录失败后重新请求验证码
            requestCaptcha(new CaptchaListener());
        }
    }

    @Override
    public void onLoginStart() {
        showLoadingDialog(R.string.loading_logining);
    }

    @Override
    public void onLoginSuccess() {

    }

    @Override
    public void onLoginFailed(String failMsg) {
        onLoginFinish(failMsg);
    }

    /**
     * 登录事件handler
     *
     * @param v 被点击的控件
     */
    @Override
    public void onClick(View v) {
        // Recorded before the login starts because showLoadingDialog and the WeChat callbacks read
        // it.
        mClickContext = v.getContext();
        String eventLabel = "";
        switch (v.getId()) {
            case R.id.ll_login_qq:
                // QQ登录
                UserCenterManager.getInstance().loginByThirdParty(getContext(), LoginPlatform.TENCENT, false, this);
                eventLabel = "qq";
                break;
            case R.id.ll_login_wechat:
                // 微信授权登录
                UserCenterManager.getInstance().loginByThirdParty(getContext(), LoginPlatform.WECHAT, false, this);
                eventLabel = "微信";
                break;

            case R.id.ll_login_weibo:
                // 微博登录
                UserCenterManager.getInstance().loginByThirdParty(getContext(), LoginPlatform.SINA, false, this);
                eventLabel = "微博";
                break;
        }
        // Clicks on any other view leave the label empty, so no analytics event is sent.
        if (!TextUtils.isEmpty(eventLabel)) {
            UMengEventUtils.onEvent("ad_login_quick_login", eventLabel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is passed to the Tencent SDK together with the QQ login listener
        // from UserCenterManager; any other result reaches only the superclass.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, UserCenterManager.getInstance().getLoginByQQListener());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus drops this fragment once it is
        // destroyed.
        RxBus.get().unregister(this);
    }

    protected class CaptchaListener implements ILoadPageEventListener {

        @Override
        public void onBefore() {
            Timber.d("开始请求验证码");
        }

        @Override
        public void onSuccess() {
            Timber.d("请求验证码成功");
            // Any exception while updating the views is swallowed, so a missing captcha form
            // simply leaves nothing shown.
            try {
                // An empty captcha model gives nothing to show, so the form keeps its current
                // state.
                if (mCaptchaDataProvider.getCaptchaModel().isEmpty()) {
                    return;
                }
                if (mCaptchaView == null) {
                    // On the first success the form is found once, and tapping its image requests
                    // a new captcha through another CaptchaListener.
                    mCaptchaView = (CaptchaView) mainView.findViewById(R.id.captcha_form);
                    ImageView captchaImageView = (ImageView) mCaptchaView.findViewById(R.id.captcha_image_view);
                    captchaImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCaptcha(new CaptchaListener());
                        }
                    });
                }
                if (mCaptchaView != null) {
                    mCaptchaView.setVisibility(View.VISIBLE);
                    mCaptchaView.setCaptchaImage(mCaptchaDataProvider.getCaptchaModel().getCaptcha());
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject response) {
            // Failures are only logged, and the captcha form keeps its previous state.
            Timber.d("请求验证码失败");
            Timber.d(error + "");
            Timber.d(content);
        }
    }
}
