/*
 * Runs the username-and-password login screen. It wires the username, password and captcha fields,
 * one shared clear-text button, a login-history popup and a last-login shortcut panel, and sends
 * credentials through LoginProvider. Each edit or focus change moves the clear button beside the
 * active field, and the login button is enabled only when username and password both hold text. A
 * successful request hands the user to UserCenterManager, and the login-status observable and bus
 * subscribers registered here then call finishLogin. finishLogin may open the profile page on a
 * first login and closes the activity with RESULT_OK. OAuth results from the same manager are
 * posted on the bus and returned to the caller in the activity's intent.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.BundleUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.LoginHistoryManager;
import com.m4399.gamecenter.plugin.main.account.LoginProvider;
import com.m4399.gamecenter.plugin.main.manager.user.LoginAuthManager;
import com.m4399.gamecenter.plugin.main.manager.user.LoginPlatform;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.CaptchaModel;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.views.ResizeView;
import com.m4399.gamecenter.plugin.main.views.user.LoginHistoryPopup;
import com.m4399.gamecenter.plugin.main.widget.CaptchaView;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 登录页
 */
public class LoginFragment extends AuthFragment implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText usernameEditText, passwordEditText, captchaEditText;
    private ImageButton clearTextButton, lookPasswordButton,
            userHistoryButton;
    private Button loginButton;
    private TextView forgetPasswordButton;
    private ImageView lastLoginIconView;
    private LoginHistoryPopup userHistoryPopup;
    private List<String> loginHistoryList;
    /**
     * Base address of the forgot-password page; the btn_forget_pwd click appends "&_d=" plus the
     * device unique id from SysConfigKey.UNIQUEID.
     */
    public static String REDIRECT_URI_FIND_PWD = "https://account-security.example/pwd/?from=phone";

    /**
     * Read once from PrefKey.IS_NEW_DEVICE in initData; finishLogin passes it to the profile page
     * and uses it to choose a finish without transition.
     */
    private boolean isNewDevice;
    private View lastLoginInfoView, currentLoginView;
    private ScrollView scrollView;
    private ResizeView rootResizeView;
    /**
     * Built once in onResume and attached to rootResizeView; playQuickLoginAnimation detaches it
     * when its animation ends.
     */
    private ResizeView.MeasureListener resizeListener;
    /**
     * The value 1 keeps the page open after login, as checked in finishLogin.
     */
    private int authType = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_login;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        usernameEditText = (EditText) mainView.findViewById(R.id.username_edittext);
        passwordEditText = (EditText) mainView.findViewById(R.id.password_edittext);
        ((TextView) mainView.findViewById(R.id.tv_fast_login_tip)).setText(getString(R.string.fast_login));

        usernameEditText.addTextChangedListener(new LoginTextWatcher(usernameEditText));
        passwordEditText.addTextChangedListener(new LoginTextWatcher(passwordEditText));
        usernameEditText.setOnFocusChangeListener(this);
        passwordEditText.setOnFocusChangeListener(this);

        // The captcha input lives inside the CaptchaView form, and gets the same focus and text
        // listeners as the other two fields so it can host the shared clear button.
        captchaEditText = (EditText) ((CaptchaView) mainView.findViewById(R.id.captcha_form)).findViewById(R.id.captcha_input_view);
        captchaEditText.setOnFocusChangeListener(this);
        captchaEditText.addTextChangedListener(new LoginTextWatcher(captchaEditText));

        loginButton = (Button) mainView.findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        clearTextButton = (ImageButton) mainView.findViewById(R.id.btn_clear_text);
        clearTextButton.setOnClickListener(this);
        lookPasswordButton = (ImageButton) mainView.findViewById(R.id.btn_look_pwd);
        lookPasswordButton.setOnClickListener(this);
        // 注册
        mainView.findViewById(R.id.btn_register).setOnClickListener(this);
        // 忘记密码
        forgetPasswordButton = (TextView) mainView.findViewById(R.id.btn_forget_pwd);
        forgetPasswordButton.setOnClickListener(this);
        // 历史登录用户
        userHistoryButton = (ImageButton) mainView.findViewById(R.id.ib_user_history);
        userHistoryButton.setOnClickListener(this);

        // History is loaded before userHistoryPopup exists, so this first call only fills the list
        // and sets the history button's visibility; the popup gets its data on the next
        // loadLoginHistory call.
        loadLoginHistory();
        if (loginHistoryList.isEmpty() == false) {
            // The first history entry prefills the username; bindLastLoginInfo writes a username
            // only while the field is still empty, so this value takes precedence.
            usernameEditText.setText(loginHistoryList.get(0));
        }
        // 上次登录界面
        initLastLoginView();

        // On dismiss the popup is made unfocusable and the arrow goes back to the down image that
        // the history button swaps for the up image when opening.
        userHistoryPopup = new LoginHistoryPopup(getActivity(), mainView.findViewById(R.id.ll_username), new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                userHistoryPopup.setFocusable(false);
                userHistoryButton.setImageResource(R.mipmap.m4399_png_btn_input_more_down);
            }
        });
        requestCaptcha(new CaptchaListener());
        // Focus moves to a dedicated view and the keyboard is hidden, so no input field holds
        // focus at start.
        mainView.findViewById(R.id.et_request_focus).requestFocus();
        KeyboardUtils.hideKeyboard(getContext(), mainView);
        scrollView = (ScrollView) mainView.findViewById(R.id.root_view);

        // This is looked up in the activity, not in mainView, and may be null. Both uses of it are
        // guarded.
        rootResizeView = (ResizeView) getActivity().findViewById(R.id.root_view);

        LoginAuthManager.pullConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is created only once across resumes, so repeated onResume calls don't
        // rebuild or re-register it.
        if (resizeListener == null) {
            resizeListener = new ResizeView.MeasureListener() {
                @Override
                public void measureChange(int currentHeight, int beforeHeight) {
                    if (scrollView != null) {
                        // A smaller height means the visible area shrank, as when the soft
                        // keyboard opens.
                        if (currentHeight < beforeHeight) {
                            // 可视区域变小时，滚动到登录按钮可见
                            if (scrollView.getScrollY() == 0) {
                                // Posted so the button's screen position is read after the new
                                // layout pass.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        int[] locations = new int[2];
                                        loginButton.getLocationOnScreen(locations);
                                        // Example: a button top at y=1500 on screen and a scroll
                                        // view 900 high give scrollY 600; a button already in view
                                        // gives a negative value, which is clamped to 0.
                                        int scrollY = locations[1] - scrollView.getMeasuredHeight();
                                        if (scrollY < 0) {
                                            scrollY = 0;
                                        }
                                        scrollView.smoothScrollTo(0, scrollY);
                                    }
                                });
                            }
                        } else {
                            // When the area grows back, e.g. from 900 to 1500, a scroll offset
                            // under 600 is reset to the top; larger offsets are kept.
                            if (scrollView.getScrollY() < (currentHeight - beforeHeight)) {
                                scrollView.smoothScrollTo(0, 0);
                            }
                        }
                    }
                }
            };

            if (rootResizeView != null) {
                rootResizeView.setMeasureListener(resizeListener);
            }
        }
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.login_fragment_title);
    }

    @Override
    protected int getAuthType() {
        // Always 0, independent of the authType field parsed in initData.
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // onSaveInstanceState copies the activity's intent extras into the saved bundle, so these
        // keys are present after recreation; a missing auth type falls back to 0.
        authType = BundleUtils.getInt(savedInstanceState, "EXTRA_AUTH_TYPE_KEY", 0);
        fromPage = BundleUtils.getString(savedInstanceState, "intent.extra.from.key");
        isNewDevice = (Boolean) Config.getValue(PrefKey.IS_NEW_DEVICE);
        String lastLoginInfo = (String) Config.getValue(PrefKey.LAST_LOGIN_INFO);
        if (!TextUtils.isEmpty(lastLoginInfo)) {
            // lastLoginUser stays null when no last-login record is stored, and initLastLoginView
            // then keeps the last-login panel hidden.
            lastLoginUser = new UserModel();
            lastLoginUser.fromJson(lastLoginInfo);
        }
        // The channel stored here is what finishLogin compares against 0 before opening the
        // profile page or closing the activity.
        UserCenterManager.getInstance().setAuthChannel(authType);
    }

    private UserModel lastLoginUser;
    private String fromPage;//记录来源界面

    @Keep
    @Subscribe(tags = {@Tag("onLoginStatusChanged")})
    public void onLoginStatusChanged(Boolean success) {
        // Only a true status completes the login; false is ignored.
        if (success) {
            finishLogin();
        }
    }


    @Keep
    @Subscribe(tags = {@Tag("tag_user_wechat_auth_cancel")})
    public void onWeChatAuthCancel(String message) {
        // Forwarded to the listener together with the username field when a listener is set;
        // otherwise the event is dropped.
        if (mListener != null) {
            mListener.onWeChatAuthCancel(getContext(), usernameEditText);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag_user_wechat_auth_denied")})
    public void onWeChatAuthDenied(String message) {
        if (mListener != null) {
            mListener.onWeChatAuthDenied(getContext(), usernameEditText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both subscriptions observe on the main thread because their callbacks touch views and
        // the activity.
        registerSubscriber(UserCenterManager
                .getInstance()
                .asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        if (success) {
                            // 登陆成功
                            onLoginFinish("");
                            finishLogin();
                        }
                    }
                })
        );
        registerSubscriber(UserCenterManager
                .getInstance()
                .asOauthLoginResultObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserModel>() {
                    @Override
                    public void call(UserModel userModel) {
                        // Skipped when the activity is gone or already finishing, so no result is
                        // set on a closing screen.
                        if (getContext() != null && !getContext().isFinishing()) {
                            Intent returnIntent = getActivity().getIntent();
                            RxBus.get().post("tag_login_sdk_oauth_success", userModel);
                            // With EXTRA_AUTH_CHANGE_KEY set, the screen just closes; otherwise
                            // the UserModel is put into the same intent and returned with
                            // RESULT_OK.
                            if (returnIntent.getBooleanExtra("EXTRA_AUTH_CHANGE_KEY", false)) {
                                getContext().finishWithoutTransition();
                            } else {
                                returnIntent.putExtra("PARAM_BROADCADT_USER_KEY", userModel);
                                getContext().setResult(Activity.RESULT_OK, returnIntent);
                                getContext().finish();
                            }
                        }
                    }
                })
        );
    }

    /**
     * 登录完成后的处理：首次登录时打开个人资料页，并结束登录页
     */
    private void finishLogin() {
        // Read before the flag is set to true below, so isSuccess tells whether an earlier login
        // already completed; the first completion sees false.
        final boolean isSuccess = (Boolean) Config.getValue(PrefKey.IS_USER_LOGIN_COMPLETE);
        // The profile page opens only on a first login, when NewcomerBoonManager reports the page
        // was not left, no earlier login completed, and the auth channel is 0.
        if (UserCenterManager.isFirstLogin() && !NewcomerBoonManager.getInstance().isLeavePage() && !isSuccess) {
            if (UserCenterManager.getInstance().getAuthChannel() == 0) {
                Bundle bundle = new Bundle();
                // The profile model is filled from the user data UserCenterManager now holds, with
                // follow state None.
                UserInfoModel user = new UserInfoModel();
                user.setNick(UserCenterManager.getNick());
                user.setBface(UserCenterManager.getBface());
                user.setSface(UserCenterManager.getUserIcon());
                user.setSex(UserCenterManager.getSex());
                user.setHeadgearId(UserCenterManager.getHeadGearId());
                user.setPtUid(UserCenterManager.getPtUid());
                user.setTagList(UserCenterManager.getUserTag());
                user.setUserFollowState(UserInfoModel.UserFollowState.None);

                bundle.putParcelable("intent.extra.goto.userinfo.model", user);
                bundle.putBoolean("intent.extra.is.from.user.navi", isNewDevice);
                RouteManager.getInstance().openUserInfo(getActivity(), bundle);
            }
        }

        Config.setValue(PrefKey.IS_USER_LOGIN_COMPLETE, true);

        // Returning here skips setResult and finish, though the completion flag is already saved.
        if (authType == 1) {
            return;
        }

        if (UserCenterManager.getInstance().getAuthChannel() == 0) {
            getContext().setResult(Activity.RESULT_OK);
            // A new device on its first completion closes without a transition; every other case
            // uses a normal finish.
            if (isNewDevice && !isSuccess) {
                getContext().finishWithoutTransition();
            } else {
                getContext().finish();
            }
        }
        // Runs on every path past the authType check, including channels other than 0, where the
        // page is not closed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 清除输入框内容
            case R.id.btn_clear_text:
                // The single clear button is moved between field containers, so its current parent
                // shows which field it serves; any other parent means the captcha field.
                if (view.getParent() == usernameEditText.getParent()) {
                    usernameEditText.setText("");
                } else if (view.getParent() == passwordEditText.getParent()) {
                    passwordEditText.setText("");
                } else {
                    captchaEditText.setText("");
                }
                break;
            // 打开选择用户历史
            case R.id.ib_user_history:
                // History is reloaded on every tap so deletions and new entries show, and the
                // popup now receives the list because it exists.
                loadLoginHistory();
                if (userHistoryPopup.getDataCount() != 0) {
                    if (!userHistoryPopup.isShow()) {
                        // The up arrow is set only when the popup is not already showing; the
                        // popup's dismiss listener restores the down arrow.
                        userHistoryButton.setImageResource(R.mipmap.m4399_png_btn_input_more_up);
                    }
                    userHistoryPopup.show();
                } else {
                    ToastUtils.showToast(getActivity(), R.string.auth_user_history_is_null);
                }
                KeyboardUtils.hideKeyboard(getContext(), usernameEditText);
                break;
            case R.id.btn_look_pwd:
                // Toggles the password's input type, saving the cursor index first and restoring
                // it after the change.
                if (!lookPasswordButton.isSelected()) {
                    lookPasswordButton.setSelected(true);
                    int index = passwordEditText != null ? passwordEditText.getSelectionStart() : 0;
                    passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEditText.setSelection(index);
                } else {
                    lookPasswordButton.setSelected(false);
                    int index = passwordEditText.getSelectionStart();
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEditText.setSelection(index);
                }
                break;
            case R.id.btn_register:
                RouteManager.getInstance().openRegister(getActivity());
                UMengEventUtils.onEvent("ad_login_register");
                break;
            case R.id.login_button:
                UMengEventUtils.onEvent("ad_login_login_click");
                login();
                break;
            // 忘记密码:点击直接打开网址
            case R.id.btn_forget_pwd:
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.webview.title", getString(R.string.found_my_pwd));
                String  uniqueid=(String) Config.getValue(SysConfigKey.UNIQUEID);
                // Example: a unique id of abc yields the base address followed by &_d=abc.
                bundle.putString("intent.extra.webview.url", REDIRECT_URI_FIND_PWD+"&_d="+uniqueid);
                RouteManager.getInstance().openWebViewActivity(getActivity(), bundle);
                break;
            default:
                // Other ids go to AuthFragment's handler, including the last-login icon that
                // bindLastLoginInfo forwards here.
                super.onClick(view);
                break;
        }
    }

    /**
     * 获取用户登录历史
     */
    private void loadLoginHistory() {
        ArrayList<String> user = LoginHistoryManager.getLoginHistory();
        if (user != null) {
            // The manager's list is copied into a new ArrayList, and a null result becomes an
            // empty list, so loginHistoryList is never null after this call.
            loginHistoryList = new ArrayList<String>(user);
        } else {
            loginHistoryList = new ArrayList<String>();
        }
        if (loginHistoryList.isEmpty()) {
            // The history button is hidden when there is nothing to pick.
            userHistoryButton.setVisibility(View.GONE);
        } else {
            userHistoryButton.setVisibility(View.VISIBLE);
        }
        if (userHistoryPopup != null) {
            userHistoryPopup.setData(loginHistoryList);
        }
    }

    /**
     * 用户选择的历史账号
     *
     * @param username
     */
    @Keep
    @Subscribe(tags = {@Tag("tag_login_history_cell_username_click")})
    public void onUserNameClick(String username) {
        usernameEditText.setText(username);
        // Puts the cursor at the end of the chosen name.
        usernameEditText.setSelection(username.length());
        userHistoryPopup.dismiss();
    }

    @Keep
    @Subscribe(tags = {@Tag("tag_login_history_cell_del_click")})
    public void onDelUserNameClick(String username) {
        LoginHistoryManager.removeUserName(username);
        loadLoginHistory();

        // The popup closes once its last entry has been deleted.
        if (loginHistoryList.isEmpty()) {
            userHistoryPopup.dismiss();
        }
    }

    /**
     * 登录
     */
    private void login() {
        final String username = usernameEditText.getText().toString();
        final String password = passwordEditText.getText().toString();
        // A logged-in user who enters the same name (compared after trimming) only gets a toast,
        // and no request is made.
        if (UserCenterManager.isLogin() && !TextUtils.isEmpty(username) && username.trim().equals(UserCenterManager.getUserName())) {
            ToastUtils.showToast(getContext(), getString(R.string.login_fragment_login_already, username));
        } else {
            // 验证码
            CaptchaModel captchaModel = mCaptchaDataProvider.getCaptchaModel();
            // Username and password must both pass verifyAuthInfo, or nothing is sent.
            if (verifyAuthInfo(username, 1) && verifyAuthInfo(password, 0)) {
                final LoginProvider provider = new LoginProvider();
                // When the captcha model is not empty, the typed captcha must also pass
                // verifyAuthInfo and is sent with the model's captcha id; an empty model sends no
                // captcha.
                if (!captchaModel.isEmpty()) {
                    if (!verifyAuthInfo(mCaptchaView.getInputedCaptcha(), 4)) {
                        return;
                    }
                    provider.setCaptcha(mCaptchaView.getInputedCaptcha());
                    provider.setCaptchaId(captchaModel.getCaptchaId());
                }
                provider.setPassword(password);
                provider.setUsername(username);
                UserCenterManager.setIsAllowNotifyUserPropertyChange(false);
                provider.loadData(new ILoadPageEventListener() {
                    @Override
                    public void onBefore() {
                        // Dialog creation is wrapped; a failure is only printed and the request
                        // goes on without a dialog.
                        try {
                            mDialog = new CommonLoadingDialog(getContext());
                            mDialog.show(R.string.loading_logining);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // finishLogin runs from the login-status subscribers, not from this
                        // callback.
                        UserCenterManager.getInstance().onLoginSuccess(provider.getUser());
                    }

                    @Override
                    public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
                        // The HTTP failure is turned into a readable tip and passed to
                        // onLoginFinish.
                        String errorMessage = HttpResultTipUtils.getFailureTip(getActivity(), throwable, statusCode, content);
                        onLoginFinish(errorMessage);
                    }
                });
            }
        }
    }


    /**
     * 获取焦点后设置清除图标的显示位置
     *
     * @param view
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;

                // Only one clear button exists; it is removed from its current parent and inserted
                // right after the focused field, at that field's index plus one.
                ViewGroup parent = (ViewGroup) editText.getParent();
                ViewGroup clearTextButtonGroup = (ViewGroup) clearTextButton.getParent();

                if (parent != clearTextButtonGroup) {
                    if (clearTextButtonGroup != null) {
                        clearTextButtonGroup.removeView(clearTextButton);
                    }
                    int index = parent.indexOfChild(editText);
                    parent.addView(clearTextButton, index + 1);
                }

                clearTextButton.setVisibility(View.VISIBLE);
                // The button is shown only when the field has text; INVISIBLE keeps its space, and
                // losing focus hides it the same way.
                if (!TextUtils.isEmpty(editText.getText())) {
                    clearTextButton.setVisibility(View.VISIBLE);
                } else {
                    clearTextButton.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            clearTextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // The activity's intent extras are merged into the saved state so initData finds the
            // same keys on recreation.
            Bundle temp = getActivity().getIntent().getExtras();
            if (temp != null) {
                outState.putAll(temp);
            }

        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Watches one field; each edit moves the shared clear button beside that field and refreshes
     * the login button state.
     */
    private class LoginTextWatcher implements TextWatcher {

        private EditText watchedEditText;

        public LoginTextWatcher(EditText editText) {
            watchedEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same move as in onFocusChange, so typing into a field whose container lacks the
            // button brings the button there.
            ViewGroup parent = (ViewGroup) watchedEditText.getParent();
            ViewGroup clearTextButtonGroup = (ViewGroup) clearTextButton.getParent();

            if (parent != clearTextButtonGroup) {
                if (clearTextButtonGroup != null) {
                    clearTextButtonGroup.removeView(clearTextButton);
                }
                int index = parent.indexOfChild(watchedEditText);
                parent.addView(clearTextButton, index + 1);
            }

            clearTextButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(watchedEditText.getText())) {
                clearTextButton.setVisibility(View.VISIBLE);
            } else {
                // An empty field uses GONE here, unlike the INVISIBLE used on focus change, so the
                // button takes no space.
                clearTextButton.setVisibility(View.GONE);
            }

            //判断是都输入框都有数据
            if (TextUtils.isEmpty(usernameEditText.getText()) || TextUtils.isEmpty(passwordEditText.getText())) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Set only in initLastLoginView, when the last-login panel is shown.
     */
    private TextView lastLoginTypeView;
    private TextView lastLoginNickView;

    /**
     * 上次登陆界面
     */
    private void initLastLoginView() {
        // The panel appears only when a last login is stored and the page was not opened from
        // AccountsManagerFragment; otherwise the window is set not to adjust for the soft
        // keyboard.
        if (lastLoginUser != null && !AccountsManagerFragment.class.getSimpleName().equals(fromPage)) {
            //最近登陆界面
            currentLoginView = mainView.findViewById(R.id.ll_current_login);
            lastLoginInfoView = mainView.findViewById(R.id.ll_last_login_info);
            lastLoginTypeView = (TextView) lastLoginInfoView.findViewById(R.id.tv_last_login_type);
            lastLoginNickView = (TextView) lastLoginInfoView.findViewById(R.id.tv_last_login_nick);
            lastLoginIconView = (ImageView) lastLoginInfoView.findViewById(R.id.iv_last_login);
            lastLoginInfoView.setVisibility(View.VISIBLE);
            bindLastLoginInfo();
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }


    /**
     * Fills the last-login panel from the stored record. The icon and login-type text come from
     * lastLoginUser's login source, and the nickname comes from a second parse of the same record.
     * Tapping the icon repeats that kind of login.
     */
    private void bindLastLoginInfo() {
        String lastLoginInfo = (String) Config.getValue(PrefKey.LAST_LOGIN_INFO);
        UserModel oldUserInfo = new UserModel();
        oldUserInfo.fromJson(lastLoginInfo);
        // Only the sources 0 to 3 are handled; any other value leaves the icon and type text
        // unset.
        switch (lastLoginUser.getLoginFrom()) {
            case "0":
                ImageProvide.with(getContext())
                        .load(oldUserInfo.getUserIcon()).asBitmap()
                        .into(lastLoginIconView)
                        .placeholder(R.mipmap.m4399_png_app_icon);
                // For source 0, the stored user name fills an empty username field.
                if (usernameEditText != null && TextUtils.isEmpty(usernameEditText.getText())) {
                    usernameEditText.setText(oldUserInfo.getUserName());
                }

                lastLoginTypeView.setText(getString(R.string.last_login_info_type, getString(R.string.account_4399)));
                break;
            case "1":
                lastLoginIconView.setImageResource(R.mipmap.m4399_png_last_login_weibo);
                lastLoginTypeView.setText(getString(R.string.last_login_info_type, getString(R.string.login_by_weibo)));
                break;
            case "2":
                lastLoginIconView.setImageResource(R.mipmap.m4399_png_last_login_qq);
                lastLoginTypeView.setText(getString(R.string.last_login_info_type, getString(R.string.login_by_qq)));
                break;
            case "3":
                lastLoginIconView.setImageResource(R.mipmap.m4399_png_last_login_wechat);
                lastLoginTypeView.setText(getString(R.string.last_login_info_type, getString(R.string.login_by_wechat)));
                break;
        }

        // Source 0 shows the account nickname; other sources show the external nickname.
        lastLoginNickView.setText("0".equals(oldUserInfo.getLoginFrom()) ? oldUserInfo.getNick() : oldUserInfo.getExtNick());

        // Tapping the panel outside the icon only hides the keyboard.
        lastLoginInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getContext(), v);
            }
        });

        lastLoginIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (lastLoginUser.getLoginFrom()) {
                    case "0":
                        // Source 0 reveals the password form instead of logging in directly.
                        playQuickLoginAnimation();
                        break;
                    case "1":
                        // The click goes to onClick first, where the icon's id falls through to
                        // AuthFragment's handler, and then the matching LoginPlatform login starts
                        // with this fragment.
                        LoginFragment.this.onClick(v);
                        UserCenterManager.getInstance().loginByThirdParty(getContext(), LoginPlatform.SINA, false, LoginFragment.this);
                        break;
                    case "2":
                        LoginFragment.this.onClick(v);
                        UserCenterManager.getInstance().loginByThirdParty(getContext(), LoginPlatform.TENCENT, false, LoginFragment.this);
                        break;
                    case "3":
                        LoginFragment.this.onClick(v);
                        UserCenterManager.getInstance().loginByThirdParty(getContext(), LoginPlatform.WECHAT, false, LoginFragment.this);
                        break;
                }
                // The analytics event is sent for every source, including unhandled ones.
                UMengEventUtils.onEvent("ad_login_quick_login", "上次登录");
            }
        });

    }


    /**
     * Slides the last-login panel and the form up together over 300 ms, by the panel height less
     * the current scroll; e.g. a 400 px panel with scrollY 100 moves both views 300 px up.
     */
    private void playQuickLoginAnimation() {
        //点击动画，布局向上滑动
        final ObjectAnimator lastLoginAni = ObjectAnimator.ofFloat(lastLoginInfoView, "translationY",
                0, -lastLoginInfoView.getHeight() + scrollView.getScrollY());

        final ObjectAnimator currentLoginAni = ObjectAnimator.ofFloat(currentLoginView, "translationY",
                0, -lastLoginInfoView.getHeight() + scrollView.getScrollY());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(lastLoginAni).with(currentLoginAni);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The resize listener is detached so later keyboard changes no longer auto-scroll
                // the form.
                if (rootResizeView != null) {
                    rootResizeView.setMeasureListener(null);
                }
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                // The first history entry overwrites whatever the username field held.
                if (loginHistoryList.size() > 0) {
                    usernameEditText.setText(loginHistoryList.get(0));
                }
                // Focus goes to the username field when it is empty, otherwise to the password
                // field, before the keyboard opens.
                if (TextUtils.isEmpty(usernameEditText.getText())) {
                    usernameEditText.setFocusable(true);
                    usernameEditText.requestFocus();
                } else {
                    passwordEditText.setFocusable(true);
                    passwordEditText.requestFocus();
                }

                KeyboardUtils.showKeyboard(getContext());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 收到认证关闭事件时关闭当前页面
     */
    @Keep
    @Subscribe(tags = {@Tag("tag.user.auth.close")})
    public void onAuthClose(String params) {
        getContext().finishWithoutTransition();
    }

}
