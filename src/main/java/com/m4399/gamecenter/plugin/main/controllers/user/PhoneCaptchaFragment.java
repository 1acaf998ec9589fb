/*
 * Drives the phone-number registration step: the user requests an SMS code, types it, accepts the
 * agreement and submits. Sending goes through verifyCaptcha. A 403001 failure opens an
 * image-captcha dialog whose confirm button calls verifyCaptcha again with the typed text, and a
 * 403002 failure offers to open the SMS app. A successful send starts a one-second timer that
 * counts the send button down. Submitting goes through submitRegistration, which sets
 * isWaitingAuthStatus so the login subscriptions from onCreate can close the page once a login
 * arrives. On the other path, a bus event later opens the authentication page with the stored
 * user.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.account.RegisterSmsProvider;
import com.m4399.gamecenter.plugin.main.account.RegisterSmsSendProvider;
import com.m4399.gamecenter.plugin.main.util.BundleUtils2;
import com.m4399.gamecenter.plugin.main.views.GiftVerifyReloadDialog;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 手机号注册：手机号和校验码
 */
public class PhoneCaptchaFragment extends AuthFragment implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Timer for the send-button countdown, run as a daemon thread; a new one is created on each
     * successful send, and cancelCaptchaTimer cancels it and clears the field.
     */
    private Timer captchaTimer;

    /**
     * Special values for updateSendButton: -1 restores the enabled "send" state, and 0 shows the
     * disabled state while a send request is pending; any other value is elapsed countdown
     * seconds.
     */
    private static int sSendNoneStatus = -1;
    private static int sSendCountDownStatus = 0;
    private Button btnSendToken;
    private Button btnRegisterCaptcha;

    private EditText etPhoneCaptchaPhoneNumber;
    private EditText etPhoneCaptchaToken;
    private CommonLoadingDialog mLoadingDialog;
    private ImageButton ibClearBtn = null;

    /**
     * Password and phone number arrive through initData from the earlier step; the phone number
     * only pre-fills the field, and the field's current text is what gets sent.
     */
    private String mPassword = "";
    private String mNumberOrEmail = "";
    /**
     * 0 means the page closes when the login-status stream reports a login; any other value keeps
     * the registered user and waits for the bus event handled by onStartUserAuth.
     */
    private int authType ;
    private UserModel user ;
    private CheckBox Cb_aggrement ;
    private TextView tv_aggrement ;

    private boolean isNeedUserName ;
    /**
     * True from the start of a registration request until it ends; both login subscriptions act
     * only while it is set, so a login with no pending request leaves the page open.
     */
    private boolean isWaitingAuthStatus ;
    private GiftVerifyReloadDialog captchaDialog ;
    /**
     * Image URL and id from the last 403001 response; a non-empty captchaUrl is what allows the
     * image reload on status 99.
     */
    private String captchaUrl ;
    private String captchaId ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both subscriptions observe on the main thread. A plain login-status change closes the
        // page when authType is 0. An OAuth login result closes it when the auth channel is 1 and
        // the user is logged in. Each needs a pending registration.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        if (isLogin && authType == 0
                                && isWaitingAuthStatus) {
                            onRegisterFinished(true , null , null , -1);
                            getContext().finishWithoutTransition();
                        }
                    }
                }));

        registerSubscriber(UserCenterManager.getInstance().asOauthLoginResultObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserModel>() {
                    @Override
                    public void call(UserModel user) {
                        if ((UserCenterManager.getAuthChannel() == 1) && UserCenterManager.isLogin() && isWaitingAuthStatus) {
                            onRegisterFinished(true, null, null, -1);
                            getContext().finishWithoutTransition();
                        }
                    }
                }));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // getBoolean and getInt fall back to false and 0 when the keys are absent, so a bundle
        // without an auth type takes the login-driven path.
        mPassword = savedInstanceState.getString("PASSWORD");
        mNumberOrEmail = savedInstanceState.getString("PARAM_PHONENUMBER");
        isNeedUserName = savedInstanceState.getBoolean("intent.extra.is.register.only.phone", false);
        authType =  savedInstanceState.getInt("intent.extra.register.auth.type", 0);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.register_phone_fragment_title);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_phone_captcha;
    }

    /**
     * Each tick counts seconds up by one, starting one second after the send and repeating every
     * second. On tick 60 the timer is cancelled and seconds becomes -1, so the last UI update
     * turns the button back on. Ticks while the page is not running still count but are not drawn.
     */
    private void startCaptchaTimer() {
        captchaTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            int seconds = 0;

            @Override
            public void run() {
                seconds++;
                if (seconds >= 60) {
                    captchaTimer.cancel();
                    seconds = sSendNoneStatus;
                }
                // The timer runs on its own thread, so button changes are posted to the UI thread.
                if (isPageRunning()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateSendButton(seconds);
                        }
                    });
                }
            }
        };
        captchaTimer.schedule(task, 1000, 1000);
    }

    /**
     * Chooses text, enabled state and background from the value: -1 gives the green enabled "send"
     * button, 0 the gray disabled one, and anything else the gray countdown.
     */
    private void updateSendButton(int second) {
        if (second == sSendNoneStatus) {
            setSendButtonState(true, PluginApplication.getContext().getResources().getString(R.string.register_send_token), R.drawable.m4399_xml_selector_green_btn_round_corner_background);
        } else if (second == sSendCountDownStatus) {
            setSendButtonState(false, PluginApplication.getContext().getResources().getString(R.string.register_send_token), R.drawable.m4399_xml_selector_download_btn_gray);
        } else {
            String send = PluginApplication.getContext().getResources().getString(R.string.captcha_send_token);
            // Remaining time is 60 minus elapsed seconds: elapsed 15 shows "(45)", and elapsed 59
            // shows "(1)".
            String countDown = Integer.toString(60 - second);
            String tip = String.format("%s(%s)", send, countDown);
            setSendButtonState(false, tip, R.drawable.m4399_xml_selector_download_btn_gray);
        }
    }

    private void setSendButtonState(boolean isEnable, String text, int resourceId) {
        // Does nothing until initView has bound the button.
        if (btnSendToken != null) {
            btnSendToken.setEnabled(isEnable);
            btnSendToken.setText(text);
            btnSendToken.setBackgroundResource(resourceId);
        }
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        etPhoneCaptchaPhoneNumber = (EditText) mainView.findViewById(R.id.et_phonenum);
        etPhoneCaptchaToken = (EditText) mainView.findViewById(R.id.et_token);
        // The watcher keeps the shared clear button next to this field and enables the register
        // button only when a code is present and the agreement box is checked.
        etPhoneCaptchaToken.addTextChangedListener(new PhoneCaptchaFragment.TokenTextWatcher(etPhoneCaptchaToken));
        etPhoneCaptchaToken.setOnFocusChangeListener(this);

        // One clear button is shared and moved between input parents by onFocusChange and the
        // watcher.
        ibClearBtn = (ImageButton) mainView.findViewById(R.id.btn_clear_text);
        ibClearBtn.setOnClickListener(this);

        btnSendToken = (Button) mainView.findViewById(R.id.btn_send_token);
        btnSendToken.setOnClickListener(this);

        btnRegisterCaptcha = (Button) mainView.findViewById(R.id.btn_register_captcha);
        btnRegisterCaptcha.setOnClickListener(this);

        tv_aggrement = (TextView) mainView.findViewById(R.id.tv_user_aggrement);
        tv_aggrement.setOnClickListener(this);

        Cb_aggrement = (CheckBox) mainView.findViewById(R.id.Cb_User_Action);
        Cb_aggrement.setOnCheckedChangeListener(this);
        TextViewUtils.setViewHtmlText(tv_aggrement , getString(R.string.auth_register_phone_user_aggrement));
        etPhoneCaptchaPhoneNumber.setText(mNumberOrEmail);
        // The page starts with the send button enabled.
        updateSendButton(sSendNoneStatus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_aggrement:
                Bundle argument = new Bundle();
                argument.putString("intent.extra.webview.url" , RegisterActivity.LOADURL);
                argument.putString("intent.extra.webview.title" , getString(R.string.register_verify_user_protocol));
                RouteManager.getInstance().openWebViewActivity(getActivity() , argument);
                break;
            case R.id.btn_clear_text:
                // The clear button empties the code field only while it sits in the same parent as
                // that field.
                if (v.getParent() == etPhoneCaptchaToken.getParent()) {
                    etPhoneCaptchaToken.setText("");
                }
                break;
            case R.id.btn_send_token:
                // Empty captcha text and id make a plain send; real values come only from the
                // captcha dialog's confirm button.
                verifyCaptcha("" , "");
                break;
            case R.id.btn_register_captcha:
                // Submits only when the base class's verifyAuthInfo accepts the typed code with
                // type 4.
                if (verifyAuthInfo(etPhoneCaptchaToken.getText().toString(), 4)) {
                    submitRegistration();
                }
                break;
        }
    }

    private void submitRegistration() {
        // Builds the request from the game_key and channel extras of the activity intent (when it
        // has extras), the typed code, the stored password and the phone field's current text.
        final RegisterSmsProvider registerPhoneProvider = new RegisterSmsProvider();
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            registerPhoneProvider.setGameKey(BundleUtils2.getString(bundle, "game_key"));
            registerPhoneProvider.setChannel(BundleUtils2.getString(bundle, "channel"));
        }
        registerPhoneProvider.setmCaptcha(etPhoneCaptchaToken.getText().toString());
        registerPhoneProvider.setmPassword(mPassword);
        registerPhoneProvider.setmPhoneNumber(etPhoneCaptchaPhoneNumber.getText().toString());
        UserCenterManager.setIsAllowNotifyUserPropertyChange(false);
        registerPhoneProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // The pending flag is set before the request goes out, so the login subscriptions
                // can react to the login that registration causes.
                isWaitingAuthStatus = true ;
                mLoadingDialog = new CommonLoadingDialog(getActivity());
                mLoadingDialog.show(R.string.loading_message_sending);
            }

            @Override
            public void onSuccess() {
                TaskManager2.saveRegisterVerifySuccess();
                // The registered user's name is set to the phone number that was submitted.
                registerPhoneProvider.getUser().setUserName(registerPhoneProvider.getmPhoneNumber());
                // With authType 0, the loading dialog stays open until a login subscription calls
                // onRegisterFinished. Otherwise the user is stored for openUserAuthentication, the
                // countdown is stopped and the pending flag is cleared, so the login subscriptions
                // won't close the page. The dialog then waits for onStartUserAuth.
                if (authType == 0){
                    UserCenterManager.getInstance().onRegisterSuccess(registerPhoneProvider
                            .getUser(), false);
                    UMengEventUtils.onEvent("ad_phoneregister_nextstep_register", "两种注册模式");
                }else{
                    user = registerPhoneProvider
                            .getUser();
                    UMengEventUtils.onEvent("ad_phoneregister_nextstep_register", "仅手机号注册模式");
                    cancelCaptchaTimer();
                    UserCenterManager.getInstance().onRegisterSuccess(user, true);
                    isWaitingAuthStatus = false ;
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int AppErrorCode, JSONObject jsonObject) {
                // A failed registration shows the failure tip and clears the pending flag.
                onRegisterFinished(false, e, content, statusCode);
            }
        });
    }

    /**
     * Calling this again does nothing, because the field is already null.
     */
    private void cancelCaptchaTimer() {
        if (captchaTimer != null) {
            captchaTimer.cancel();
            captchaTimer = null;
        }
    }

    /**
     * Shared end of a registration attempt: it dismisses the loading dialog, stops the countdown
     * on success or shows a toast built from the error on failure, and always clears the pending
     * flag.
     */
    private void onRegisterFinished(boolean isSuccess, Throwable e, String content, int statusCode) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (isSuccess) {
            cancelCaptchaTimer();
        } else {
            ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, statusCode, content));
        }
        isWaitingAuthStatus = false ;
    }

    private void openUserAuthentication(boolean isRegitsterUserNameSuccess) {
        Bundle argument = new Bundle();
        // user is set only on the non-zero authType path of submitRegistration, so on other paths
        // the model is not added.
        if (user != null) {
            argument.putSerializable("intent.extra.register.name.verify.model", user);
        }
        argument.putBoolean("intent.extra.from.key" , true);
        argument.putInt("intent.extra.register.auth.type" , authType);
        argument.putBoolean("intent.extra.is.info.success" , isRegitsterUserNameSuccess);
        RouteManager.getInstance().openUserAuthentication(getActivity(), argument);
        // The page closes after the authentication page is started.
        getContext().finishWithoutTransition();
    }

    private void verifyCaptcha(String captchastring , String captchastringId) {
        // Requests an SMS code for the phone field's current text; captcha text and id are empty
        // for a plain send and filled when the captcha dialog resubmits.
        final RegisterSmsSendProvider registerSendSmsProvider = new RegisterSmsSendProvider();
        registerSendSmsProvider.setmPhoneNumber(etPhoneCaptchaPhoneNumber.getText().toString());
        registerSendSmsProvider.setCaptcha(captchastring);
        registerSendSmsProvider.setCaptchaId(captchastringId);
        registerSendSmsProvider.loadData(new ILoadPageEventListener() {

            @Override
            public void onSuccess() {
                ToastUtils.showToast(getActivity(), R.string.send_success);
                // A successful send starts the countdown and closes the captcha dialog if it is
                // open.
                startCaptchaTimer();
                if (captchaDialog != null && captchaDialog.isShowing()){
                    captchaDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int AppErrorCode, JSONObject jsonObject) {
                // Every failure first turns the send button back on, then the reaction is chosen
                // by status code.
                updateSendButton(sSendNoneStatus);
                //403001:验证码(需要在页面中输入)
                //403002:验证消息(需要手动发送短信)
                if (statusCode == 403001) {
                    // Id and image are kept so the dialog can show them and status 99 can reload
                    // the image.
                    captchaId = JSONUtils.getString("captchaId" , jsonObject);
                    captchaUrl = JSONUtils.getString("captcha" , jsonObject);
                    showCaptchaDialog(captchaId , captchaUrl);
                } else if (statusCode == 403002) {
                    if (captchaDialog != null && captchaDialog.isShowing()){
                        captchaDialog.dismiss();
                    }
                    final String smsDest = JSONUtils.getString("to", jsonObject);
                    final String smsText = JSONUtils.getString("sms", jsonObject);
                    showSmsDialog(smsDest, smsText, content);
                } else if (statusCode == 99){
                    // On status 99 the image is reloaded only if an image captcha was received
                    // earlier on this page; the failure tip is shown either way.
                    if (!TextUtils.isEmpty(captchaUrl)){
                        captchaDialog.reloadImage();
                    }
                    ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, statusCode, content));
                }else {
                    ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, statusCode, content));
                }
            }

            @Override
            public void onBefore() {
                // Before the request the button is disabled with state 0, so repeated taps do
                // nothing while the request is pending.
                updateSendButton(sSendCountDownStatus);
            }
        });
    }

    /**
     * 验证码对话框
     */
    private void showCaptchaDialog(final String captchaid ,final String captcha){
        // Does nothing if the activity is destroyed. One dialog instance is reused, but its
        // listener is set again on each call so the confirm button resubmits with the newest
        // captcha id.
        if (ActivityStateUtils.isDestroy(getActivity())){
            return;
        }
        if (captchaDialog == null){
            captchaDialog = new GiftVerifyReloadDialog(getActivity());
        }
        captchaDialog.setOnDialogTwoButtonClickListener(new GiftVerifyReloadDialog.OnTwoButtonClickListener() {
            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onRightBtnClick(String valueString) {
                // The right button resends with the typed captcha text and the id of the captcha
                // being shown; the left button only closes the dialog.
                verifyCaptcha(valueString , captchaid);
            }
        });
        captchaDialog.display(getString(R.string.cancel)
                , getString(R.string.send_code)
                , getString(R.string.phone_identifying_code_empty_hint)
                , getString(R.string.phone_identifying_code_enter_hint)
                ,captcha );
    }

    /**
     * 短信验证对话框
     */
    private void showSmsDialog(final String smsDest, final String smsText, String content){
        // Does nothing if the activity is destroyed; the dialog shows the server's content and
        // cannot be dismissed by tapping outside it or pressing back.
        if (ActivityStateUtils.isDestroy(getActivity())){
            return;
        }
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                // The smsto URI addresses the message to smsDest, and the sms_body extra pre-fills
                // smsText in the messaging app.
                Uri uri = Uri.parse("smsto:" + smsDest);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("sms_body", smsText);
                startActivity(intent);
                return DialogResult.OK;
            }
        });
        dialog.showDialog("",  content, getString(R.string.close), getString(R.string.send_sms));
    }

    @Override
    protected int getAuthType() {
        // Always reports -1 to the base class, separately from the authType field read from the
        // arguments.
        return -1 ;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When a field gains focus, the shared clear button moves right after it in that field's
        // parent if it sits elsewhere. It is visible only if the field has text; otherwise it is
        // INVISIBLE, keeping its space. Losing focus sets it to GONE.
        if (hasFocus) {
            // The exact class check means subclasses of EditText don't move the clear button.
            if (v.getClass().equals(EditText.class)) {
                EditText etTmp = (EditText) v;
                ViewGroup tabTmp = (ViewGroup) etTmp.getParent();
                ViewGroup parent = (ViewGroup) ibClearBtn.getParent();
                if (tabTmp != parent) {
                    parent.removeView(ibClearBtn);
                    int parentIndexOfTab = tabTmp.indexOfChild(etTmp);
                    tabTmp.addView(ibClearBtn, parentIndexOfTab + 1);
                }
                ibClearBtn.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(etTmp.getText())) {
                    ibClearBtn.setVisibility(View.VISIBLE);
                } else {
                    ibClearBtn.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ibClearBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The register button follows the checkbox only while a code is typed; with an empty code
        // it stays disabled as the watcher left it.
        if (!TextUtils.isEmpty(etPhoneCaptchaToken.getText().toString())){
            btnRegisterCaptcha.setEnabled(isChecked);
        }
        // Each toggle logs an analytics event for checking or unchecking.
        if (isChecked){
            UMengEventUtils.onEvent("ad_phoneregister_nextstep_agreement_click");
        }else{
            UMengEventUtils.onEvent("ad_phoneregister_nextstep_agreement_cancel");
        }
    }

    @Subscribe(tags = { @Tag("tag.is.get.info.success.by.enter.user.auth")})
    @Keep
    public void onStartUserAuth(Boolean isSuccess) {
        // Reached on the non-zero authType path, where the loading dialog from submitRegistration
        // is still open.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        // The posted Boolean becomes the success flag passed to the authentication page.
        openUserAuthentication(isSuccess);
    }

    private class TokenTextWatcher implements TextWatcher{

        private EditText editText ;

        public TokenTextWatcher(EditText targetEditText){
            editText = targetEditText ;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Moves the shared clear button directly after this field when it sits in another
            // parent, then hides it with INVISIBLE if the text is empty.
            ViewGroup tabTmp = (ViewGroup) editText.getParent();
            ViewGroup parent = (ViewGroup) ibClearBtn.getParent();
            if (tabTmp != parent) {
                parent.removeView(ibClearBtn);
                int parentIndexOfTab = tabTmp.indexOfChild(editText);
                tabTmp.addView(ibClearBtn, parentIndexOfTab + 1);
            }
            ibClearBtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(editText.getText())) {
                ibClearBtn.setVisibility(View.VISIBLE);
            } else {
                ibClearBtn.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The register button is enabled only when the code field has text and the agreement
            // box is checked; every other case disables it.
            if (!TextUtils.isEmpty(etPhoneCaptchaToken.getText().toString())){
                if (Cb_aggrement.isChecked()){
                    btnRegisterCaptcha.setEnabled(true);
                }else{
                    btnRegisterCaptcha.setEnabled(false);
                }
            }else{
                btnRegisterCaptcha.setEnabled(false);
            }
        }
    }
}
