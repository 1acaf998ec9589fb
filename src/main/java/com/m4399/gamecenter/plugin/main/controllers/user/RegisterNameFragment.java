/*
 * Drives a username-and-password registration screen. initView wires the username, password and
 * captcha inputs to one shared clear button, a password-visibility toggle and an agreement
 * checkbox, then requests a captcha and prefills a suggested username. Pressing register does one
 * of two things: if the name looks like a phone number, it offers to switch to phone registration
 * by posting the number on the RxBus; otherwise submitRegister sends a RegisterProvider and sets
 * the registering flag. Failures come back through the provider callback into
 * handleRegisterResult. Success is handled only by the login observables subscribed in onCreate,
 * which call handleRegisterResult while registering is set. The registering flag keeps login
 * events that arrive outside a submission from closing the screen.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.CaptchaModel;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.account.RegisterProvider;
import com.m4399.gamecenter.plugin.main.account.SuggestedUserNameLoader;
import com.m4399.gamecenter.plugin.main.util.BundleUtils2;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.widget.CaptchaView;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 用户名注册
 */
public class RegisterNameFragment extends AuthFragment implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText captchaInput = null;
    private ImageButton lookPwdButton = null;
    /**
     * A single clear button serves all three inputs. Focus and text changes move it next to
     * whichever input is active, and onClick picks the input to clear by comparing the button's
     * parent with each input's parent.
     */
    private ImageButton clearButton = null;
    private Button registerButton;//注册按钮

    private TextView agreementView;//用户协议
    private CheckBox agreementCheckBox;//是否接受用户协议
    /**
     * True from the provider's onBefore until handleRegisterResult ends. Both login observables
     * act only while it is set.
     */
    private boolean registering;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Successful registration is finished here rather than in the provider's onSuccess: a
        // login-status value of true that arrives during a submission closes the screen.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean status) {
                        if (status && registering) {
                            handleRegisterResult(true, null, null, -1);
                        }
                    }
                }));
        // Also closes the screen on an OAuth login result, but only when the auth channel is 1, a
        // user is logged in and a submission is in progress.
        registerSubscriber(UserCenterManager.getInstance().asOauthLoginResultObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserModel>() {
                    @Override
                    public void call(UserModel status) {
                        if (UserCenterManager.getAuthChannel() == 1 && UserCenterManager.isLogin()) {
                            if (registering) {
                                handleRegisterResult(true, null, null, -1);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog that submitRegister may have shown, so it does not outlive
        // the fragment.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_register_name;
    }

    @Override
    protected int getAuthType() {
        return 1;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);

        usernameInput = (EditText) mainView.findViewById(R.id.et_username);
        passwordInput = (EditText) mainView.findViewById(R.id.et_password);
        // Each input gets its own watcher, which moves the clear button to that input and
        // re-checks whether register can be enabled.
        usernameInput.addTextChangedListener(new RegisterNameInputWatcher(usernameInput));
        passwordInput.addTextChangedListener(new RegisterNameInputWatcher(passwordInput));
        usernameInput.setOnFocusChangeListener(this);
        passwordInput.setOnFocusChangeListener(this);

        // The captcha field lives inside CaptchaView, so it is looked up from that view rather
        // than directly from mainView.
        captchaInput = (EditText) ((CaptchaView) mainView.findViewById(R.id.captcha_form)).findViewById(R.id.captcha_input_view);
        captchaInput.setOnFocusChangeListener(this);
        captchaInput.addTextChangedListener(new RegisterNameInputWatcher(captchaInput));

        clearButton = (ImageButton) mainView.findViewById(R.id.btn_clear_text);
        clearButton.setOnClickListener(this);
        registerButton = (Button) mainView.findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);

        lookPwdButton = (ImageButton) mainView.findViewById(R.id.btn_look_pwd);
        lookPwdButton.setOnClickListener(this);

        agreementView = (TextView) mainView.findViewById(R.id.tv_user_aggrement);
        agreementView.setOnClickListener(this);
        agreementCheckBox = (CheckBox) mainView.findViewById(R.id.Cb_User_Action);
        agreementCheckBox.setOnCheckedChangeListener(this);

        TextViewUtils.setViewHtmlText(agreementView, getString(R.string.auth_register_phone_user_aggrement));
        // Fetches a captcha at start; the same request is repeated after each failed registration.
        requestCaptcha(new CaptchaListener());

        // Asynchronous: the suggestion is applied later, and only if the username field is still
        // empty by then.
        loadSuggestedUserName();

        // Setting the text runs the username watcher, so the clear button is hidden and register
        // is disabled until both fields have text.
        usernameInput.setText("");
        // Pans the window instead of resizing it and asks for the soft keyboard, so the focused
        // username field opens with the keyboard up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        usernameInput.setFocusable(true);
        usernameInput.requestFocus();
    }

    /**
     * RxBus handler that forwards a WeChat auth cancellation to the inherited listener, passing
     * the username field. Nothing happens when no listener is set.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag_user_wechat_auth_cancel")})
    public void onWeChatAuthCancel(String action) {
        if (mListener != null) {
            mListener.onWeChatAuthCancel(getContext(), usernameInput);
        }
    }

    /**
     * Same as the cancel handler, but for a denied WeChat authorization.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag_user_wechat_auth_denied")})
    public void onWeChatAuthDenied(String action) {
        if (mListener != null) {
            mListener.onWeChatAuthDenied(getContext(), usernameInput);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_text:
                // The shared clear button is matched to an input by parent. A button that sits
                // beside neither the username nor the password field clears the captcha field.
                if (view.getParent() == usernameInput.getParent()) {
                    usernameInput.setText("");
                } else if (view.getParent() == passwordInput.getParent()) {
                    passwordInput.setText("");
                } else {
                    captchaInput.setText("");
                }
                break;
            case R.id.btn_look_pwd:
                // Flips the eye button's selected state and swaps the password field's input type.
                // The cursor position is read first and restored afterwards, because changing the
                // input type can move the selection.
                if (!lookPwdButton.isSelected()) {
                    lookPwdButton.setSelected(true);
                    int index = passwordInput.getSelectionStart();
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(index);
                } else {
                    lookPwdButton.setSelected(false);
                    int index = passwordInput.getSelectionStart();
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(index);
                }
                break;
            case R.id.btn_register: {
                // A username that NumberFormatUtils treats as a phone number opens a two-button
                // dialog instead of submitting. The right button posts the number under
                // TAG_REGISTER_NAME_INPUT_PHONE, where RegisterPhoneFragment.onInputPhone puts it
                // in its phone field. The left button clears the username so another one can be
                // typed.
                if (NumberFormatUtils.isPhoneNum(usernameInput.getText().toString())) {
                    MessageDialog dialog = new MessageDialog(getActivity());
                    dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
                    dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                        @Override
                        public DialogResult onRightBtnClick() {
                            RxBus.get().post("TAG_REGISTER_NAME_INPUT_PHONE", usernameInput.getText().toString());
                            return DialogResult.OK;
                        }

                        @Override
                        public DialogResult onLeftBtnClick() {
                            usernameInput.setText("");
                            return DialogResult.Cancel;
                        }
                    });
                    dialog.showDialog(getActivity().getString(R.string.resiger_by_phonenumber), getActivity().getString(R.string.phonenumber_suggest), getActivity().getString(R.string.re_write_username), getActivity().getString(R.string.resiger_by_phonenumber));
                } else {
                    submitRegister();
                }
                break;
            }
            case R.id.tv_user_aggrement: {
                Bundle bundle = new Bundle();
                // Opens the user agreement in a web view through the router, with the URL and
                // title passed as extras.
                bundle.putString("intent.extra.webview.url", "http://www.gamecenter.example/help/androidUserAgreement.html");
                bundle.putString("intent.extra.webview.title", getString(R.string.register_verify_user_protocol));
                RouteManager.getInstance().openWebViewActivity(getActivity(), bundle);
                break;
            }
            default:
                // Any other id is left to AuthFragment's click handling.
                super.onClick(view);
                break;
        }
    }

    /**
     * Asks SuggestedUserNameLoader for a username and, on success, fills the field only if the
     * user has typed nothing yet, placing the cursor after the last character. onBefore and
     * onFailure do nothing, so on failure the field just stays as it is.
     */
    private void loadSuggestedUserName() {
        final SuggestedUserNameLoader loader = new SuggestedUserNameLoader();
        loader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                //nothing
            }

            @Override
            public void onSuccess() {
                if (TextUtils.isEmpty(usernameInput.getText())) {
                    usernameInput.setText(loader.getUserName());
                    usernameInput.setSelection(loader.getUserName().length());
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject headers) {
                //nothing
            }
        });
    }

    /**
     * Builds a RegisterProvider from the inputs and starts the request. An empty username or
     * password stops with a toast before any request is made. Game key and channel are copied from
     * the hosting activity's intent extras when those extras exist. The typed captcha and the
     * captcha id are attached only when the current captcha model is not empty.
     */
    private void submitRegister() {
        final CaptchaModel captchaModel = mCaptchaDataProvider.getCaptchaModel();
        String username = usernameInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(getActivity(), R.string.no_username_pwd_alert);
            return;
        }
        final RegisterProvider provider = new RegisterProvider();
        provider.username = username;
        provider.password = pwd;
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            provider.setGameKey(BundleUtils2.getString(bundle, "game_key"));
            provider.setChannel(BundleUtils2.getString(bundle, "channel"));
        }

        if (!captchaModel.isEmpty()) {
            provider.captcha = mCaptchaView.getInputedCaptcha();
            provider.captchaId = captchaModel.getCaptchaId();
        }
        // Property-change notifications from UserCenterManager are switched off before the request
        // starts.
        UserCenterManager.setIsAllowNotifyUserPropertyChange(false);
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // Set before the loading dialog is built, so login events that follow this request
                // are treated as its result by the observables in onCreate.
                registering = true;
                // Creating or showing the dialog is wrapped in a try block, so a failure there
                // only prints the stack trace and the request still goes ahead.
                try {
                    mDialog = new CommonLoadingDialog(getContext());
                    mDialog.show(R.string.loading_register);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess() {
                TaskManager2.saveRegisterVerifyFail();
                // The dialog is not dismissed and the screen is not closed here. Both happen in
                // handleRegisterResult, which this class reaches on success only through the login
                // observables subscribed in onCreate.
                UserCenterManager.getInstance().onRegisterSuccess(provider.getUser(), false);
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject headers) {
                // Passes the failure details on so the user sees a tip and gets a fresh captcha.
                handleRegisterResult(false, e, content, statusCode);
            }
        });
    }

    /**
     * Ends a submission. It dismisses the loading dialog, then either finishes the hosting
     * activity on success, or on failure shows a toast built from the exception, status code and
     * response body and requests a new captcha. Success callers pass null details and a status
     * code of -1. registering is cleared on both paths.
     */
    private void handleRegisterResult(boolean status, Throwable e, String content, int statusCode) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (status) {
            getContext().finish();
        } else {
            ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, statusCode, content));
            //请求验证码
            requestCaptcha(new CaptchaListener());

            // Status code 3001 makes the captcha view visible. A NullPointerException from
            // mCaptchaView is caught and printed, so the failure handling still completes.
            if (statusCode == 3001 && captchaInput != null) {
                try {
                    mCaptchaView.setVisibility(View.VISIBLE);
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }
            }
        }
        registering = false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves every editor action to the default handling.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When an input gains focus, the shared clear button is moved beside it and shown only if
        // the input has text; if it is empty the button is set to GONE. Losing focus hides the
        // button as INVISIBLE.
        if (hasFocus) {
            // Compares classes exactly, so only plain EditText views match, not subclasses.
            if (v.getClass().equals(EditText.class)) {
                EditText editText = (EditText) v;
                //构建点击X按钮
                ViewGroup parent = (ViewGroup) editText.getParent();
                ViewGroup buttonParent = (ViewGroup) clearButton.getParent();
                // A view can have only one parent, so the button is removed from its old parent
                // first and then inserted right after the input. For example, an input at index 0
                // puts the button at index 1.
                if (parent != buttonParent) {
                    buttonParent.removeView(clearButton);
                    int editTextIndex = parent.indexOfChild(editText);
                    parent.addView(clearButton, editTextIndex + 1);
                }
                clearButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(editText.getText())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getTitle() {
        return "用户名注册";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changes register only when both username and password have text; otherwise the button
        // stays as the watcher left it, which is disabled. Checking and unchecking each log their
        // own analytics event.
        if (!TextUtils.isEmpty(passwordInput.getText().toString()) && !TextUtils.isEmpty(usernameInput.getText().toString())) {
            registerButton.setEnabled(isChecked);
        }
        if (isChecked) {
            UMengEventUtils.onEvent("ad_phoneregister_nextstep_agreement_click");
        } else {
            UMengEventUtils.onEvent("ad_phoneregister_nextstep_agreement_cancel");
        }
    }

    /**
     * One watcher per input. It keeps a reference to that input so the shared clear button can
     * follow whichever field is being edited.
     */
    private class RegisterNameInputWatcher implements TextWatcher {
        private EditText editText;

        public RegisterNameInputWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ViewGroup parent = (ViewGroup) editText.getParent();
            ViewGroup buttonParent = (ViewGroup) clearButton.getParent();
            // Same re-parenting as in onFocusChange: remove the button from its old parent, then
            // insert it right after this input.
            if (parent != buttonParent) {
                buttonParent.removeView(clearButton);
                int editTextIndex = parent.indexOfChild(editText);
                parent.addView(clearButton, editTextIndex + 1);
            }
            clearButton.setVisibility(View.VISIBLE);
            // An empty input leaves the button INVISIBLE, so it keeps its layout space; a
            // non-empty input shows it.
            if (TextUtils.isEmpty(editText.getText())) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Register is enabled only when username and password are both non-empty and the
            // agreement is checked. The captcha field's content is not part of this check.
            if (!TextUtils.isEmpty(usernameInput.getText())
                    && !TextUtils.isEmpty(passwordInput.getText())) {
                //点击协议并且输入账号、密码，下一步按钮可点击
                if (agreementCheckBox.isChecked()) {
                    registerButton.setEnabled(true);
                } else {
                    registerButton.setEnabled(false);
                }
            } else {
                registerButton.setEnabled(false);
            }
        }
    }
}
