/*
 * Runs the first step of phone registration: the user enters a phone number and a password. When
 * the next button is pressed and both pass verifyAuthInfo, the router opens the phone-captcha
 * screen with the number, the password and two registration-mode extras. initData reads those mode
 * extras, and initView wires both inputs to a shared clear button and a password-visibility
 * toggle. Each input's watcher keeps next enabled only while both fields have text. RxBus handlers
 * fill in a phone number posted by RegisterNameFragment, close the screen on an auth-close event,
 * and forward WeChat cancel or denial to the inherited listener.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

/**
 * 手机号注册：输入手机号、密码，提交后进入验证码界面
 */
public class RegisterPhoneFragment extends AuthFragment implements View.OnClickListener, View.OnFocusChangeListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private Button nextButton;
    /**
     * Read in initData and forwarded to the captcha screen. It also picks the label for the
     * next-step analytics event.
     */
    private boolean isRegisterOnlyPhone;
    /**
     * Read in initData, defaulting to 0, and forwarded unchanged to the captcha screen.
     */
    private int registerAuthType;

    private ImageButton clearButton = null;
    private ImageButton lookPwdButton = null;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_register_phone;
    }

    @Override
    protected int getAuthType() {
        return 1;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads the mode flags from savedInstanceState, which must be non-null here. Missing keys
        // default to false and 0.
        isRegisterOnlyPhone = savedInstanceState.getBoolean("intent.extra.is.register.only.phone", false);
        registerAuthType = savedInstanceState.getInt("intent.extra.register.auth.type", 0);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);

        phoneInput = (EditText) mainView.findViewById(R.id.et_phonenum);
        phoneInput.addTextChangedListener(new RegisterPhoneInputWatcher(phoneInput));
        phoneInput.setOnFocusChangeListener(this);

        passwordInput = (EditText) mainView.findViewById(R.id.et_password);
        passwordInput.addTextChangedListener(new RegisterPhoneInputWatcher(passwordInput));
        passwordInput.setOnFocusChangeListener(this);

        nextButton = (Button) mainView.findViewById(R.id.btn_next);
        clearButton = (ImageButton) mainView.findViewById(R.id.btn_clear_text);
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        lookPwdButton = (ImageButton) mainView.findViewById(R.id.btn_look_pwd);
        lookPwdButton.setOnClickListener(this);

        // Setting the text runs the password watcher, which leaves next disabled until both fields
        // are filled.
        passwordInput.setText("");
    }

    @Keep
    @Subscribe(tags = {@Tag("TAG_REGISTER_NAME_INPUT_PHONE")})
    public void onInputPhone(String phone) {
        phoneInput.setText(phone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_text:
                // Unlike the username screen, a clear button beside neither field clears nothing.
                if (view.getParent() == phoneInput.getParent()) {
                    phoneInput.setText("");
                } else if (view.getParent() == passwordInput.getParent()) {
                    passwordInput.setText("");
                }
                break;
            case R.id.btn_look_pwd:
                // Flips the eye button and swaps the password input type, keeping the cursor where
                // it was. The click is then also passed to AuthFragment's handler.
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
                super.onClick(view);
                break;
            case R.id.btn_next:
                //检查填写的信息是否有效
                if (!verifyAuthInfo(phoneInput.getText().toString(), 2)
                        || !verifyAuthInfo(passwordInput.getText().toString(), 0)) {
                    break;
                }

                if (isRegisterOnlyPhone) {
                    UMengEventUtils.onEvent("ad_phoneregister_nextstep", "仅手机号注册模式");
                } else {
                    UMengEventUtils.onEvent("ad_phoneregister_nextstep", "两种注册模式");
                }

                // The bundle carries the phone number and password, plus both mode values under
                // the same keys initData reads them from.
                Bundle b = new Bundle();
                b.putString("PARAM_PHONENUMBER", phoneInput.getText().toString());
                b.putString("PASSWORD", passwordInput.getText().toString());
                b.putBoolean("intent.extra.is.register.only.phone", isRegisterOnlyPhone);
                b.putInt("intent.extra.register.auth.type", registerAuthType);
                RouteManager.getInstance().openPhoneCaptcha(getActivity(), b);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Uses instanceof, so EditText subclasses also get the clear button. The cursor is
            // moved to the start of the field on focus.
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                editText.setSelection(0);//将光标定位到最左端
                //构建点击X按钮
                ViewGroup parent = (ViewGroup) editText.getParent();
                ViewGroup buttonParent = (ViewGroup) clearButton.getParent();
                // Moves the shared clear button to sit right after the focused input when it
                // currently sits elsewhere.
                if (parent != buttonParent) {
                    buttonParent.removeView(clearButton);
                    int editTextIndex = parent.indexOfChild(editText);
                    parent.addView(clearButton, editTextIndex + 1);
                }
                clearButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(editText.getText())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

            }
        } else {
            // Losing focus hides the button as INVISIBLE, so it keeps its layout space.
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public String getTitle() {
        return "手机号码注册";
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.register_fragment_title);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.user.auth.close")})
    public void onAuthClose(String action) {
        getContext().finishWithoutTransition();
    }

    @Keep
    @Subscribe(tags = {@Tag("tag_user_wechat_auth_cancel")})
    public void onWeChatAuthCancel(String action) {
        // Forwards a WeChat auth cancellation to the inherited listener, passing the phone field,
        // and does nothing when no listener is set.
        if (mListener != null) {
            mListener.onWeChatAuthCancel(getContext(), phoneInput);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag_user_wechat_auth_denied")})
    public void onWeChatAuthDenied(String action) {
        // Same as the cancel handler, but for a denied WeChat authorization.
        if (mListener != null) {
            mListener.onWeChatAuthDenied(getContext(), phoneInput);
        }
    }

    /**
     * One watcher per input. It holds that input so the clear button can follow whichever field is
     * being edited.
     */
    private class RegisterPhoneInputWatcher implements TextWatcher {
        private EditText editText;

        public RegisterPhoneInputWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ViewGroup parent = (ViewGroup) editText.getParent();
            ViewGroup buttonParent = (ViewGroup) clearButton.getParent();
            if (parent != buttonParent) {
                buttonParent.removeView(clearButton);
                int editTextIndex = parent.indexOfChild(editText);
                parent.addView(clearButton, editTextIndex + 1);
            }
            clearButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(editText.getText())) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

            // Next is enabled whenever both fields have text. There is no agreement checkbox on
            // this screen, and the check runs in onTextChanged rather than afterTextChanged.
            if (!TextUtils.isEmpty(phoneInput.getText())
                    && !TextUtils.isEmpty(passwordInput.getText())) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
