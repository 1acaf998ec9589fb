/*
 * Abstract base for a real-name verification form with a name field and an ID card field. Text
 * watchers filter and shorten input as it is typed, show or hide each field's clear button, and
 * pass the changed text plus the other field to the subclass's setMenuItemEnable. Tapping the
 * confirm menu item checks the name and, when shown, the ID number, and then calls the subclass's
 * confirm(). initView reads mAuthType, so initData must already have run. The fragment registers
 * with RxBus in onCreate and unregisters in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.TextSelectionUtils;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

public abstract  class UserAuthFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Subclasses supply confirm, back handling and the rule for enabling the confirm item.
     */
    protected EditText mEtRealName, mEtIdCard;
    protected View mMenuItemView;
    protected UserModel mUserModel;
    protected TextView mTvAuthTip, mTvAuthSample;
    protected ImageButton mRealNameDel, mIdCardDel;
    /**
     * Created in initView for subclasses to use; it is not shown by code here.
     */
    protected CommonLoadingDialog mDialog = null;
    protected View mIdCardLayout;
    /**
     * Value 1 means name-only verification; initData defaults it to 2, which keeps the ID row
     * visible.
     */
    protected int mAuthType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_authentication;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_authentication;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        mDialog = new CommonLoadingDialog(getContext());
        mTvAuthTip = (TextView)mainView.findViewById(R.id.tv_authentication_tips);
        mEtRealName = (EditText) mainView.findViewById(R.id.et_real_name);
        mEtIdCard = (EditText) mainView.findViewById(R.id.et_id_card);
        mIdCardLayout = (View)mainView.findViewById(R.id.ll_id_card);
        mTvAuthSample = (TextView)mainView.findViewById(R.id.tv_authentication_sample);
        mRealNameDel = (ImageButton) mainView.findViewById(R.id.btn_real_name);
        mRealNameDel.setOnClickListener(this);
        mIdCardDel = (ImageButton) mainView.findViewById(R.id.btn_id_card);
        mIdCardDel.setOnClickListener(this);
        mEtRealName.addTextChangedListener(realNameWatcher);
        mEtIdCard.addTextChangedListener(idCardWatcher);
        mEtIdCard.setOnFocusChangeListener(this);
        mEtRealName.setOnFocusChangeListener(this);

        //该认证类型只需要填写真实姓名，隐藏身份证号
        if(mAuthType == 1){
            mIdCardLayout.setVisibility(View.GONE);
            mTvAuthSample.setText(R.string.authentication_name_tips);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        mUserModel = (UserModel)bundle.getSerializable("intent.extra.register.name.verify.model");
        // The model may be null when the extra is absent; onFocusChange reads it without a check.
        mAuthType = bundle.getInt("intent.extra.register.auth.type", 2);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setOnMenuItemClickListener(this);
        mMenuItemView = getToolBar().findViewById(R.id.m4399_auth_confirm);
        // Stays disabled until the subclass's setMenuItemEnable turns it on from the watchers.
        mMenuItemView.setEnabled(false);
    }

    /**
     * Returns true when the text was rewritten. Lengths 1 to 17 must be all digits. At 18
     * characters the first 17 must be digits and the last a digit or X. Anything longer is always
     * rewritten. A rewrite strips every non-digit, e.g. "12a" shows a toast and becomes "12".
     */
    private boolean validateIdCard(Editable s) {
        boolean delText = false;
        // An empty field matches no branch and is left alone.
        if(s.length()>0 && s.length() <= 17){
            if (!NumberFormatUtils.checkStrByRegular("[0-9]+", s.toString())) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.authentication_id_card_limit));
                delText = true;
            }
        }else if (s.length() == 18) {
            if (!NumberFormatUtils.checkStrByRegular("[0-9]+", s.toString().substring(0, 17))) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.authentication_id_card_limit));
                delText = true;
            } else if (!NumberFormatUtils.checkStrByRegular("[0-9|X|x]", s.toString().substring(17, 18))) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.authentication_id_card_last));
                delText = true;
            }
        } else if (s.length() > 18) {
            delText = true;
        }
        if (delText) {
            String idCard = removeByRegex("[^\\d]", s.toString());
            // The watcher is detached during replace so the rewrite does not re-enter
            // afterTextChanged.
            mEtIdCard.removeTextChangedListener(idCardWatcher);
            s.replace(0, s.length(), idCard.trim());
            mEtIdCard.addTextChangedListener(idCardWatcher);
        }
        return delText;
    }

    private String removeByRegex(String regularExpression, String inputStr) {
        return inputStr.replaceAll(regularExpression, "");
    }

    /**
     * Name watcher. It keeps only CJK characters, Latin letters and apostrophes, and caps the name
     * at 14 units as counted by NumberFormatUtils.getStringByteNum.
     */
    TextWatcher realNameWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, so clearing the field hides the button and re-checks the menu
            // item.
            mRealNameDel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            setMenuItemEnable(s, mEtIdCard);
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mEtRealName.getSelectionStart();
            selectionEnd = mEtRealName.getSelectionEnd();
            String str = s.toString();
            // On a disallowed character, every character outside the allowed set is stripped and
            // the cursor bookkeeping moves to the end.
            if (!NumberFormatUtils.checkStrByRegular("[\u4E00-\u9FA5|a-zA-Z|']+", str) && !TextUtils.isEmpty(str)) {
                ToastUtils.showToast(getContext(), getContext().getString(R.string.authentication_real_name_limit));
                String filterStr = removeByRegex("[^\\u4E00-\\u9FA5|a-zA-Z|']", str);
                mEtRealName.removeTextChangedListener(this);
                s.replace(0, s.length(), filterStr.trim());
                selectionStart = s.length();
                selectionEnd = s.length();
                mEtRealName.addTextChangedListener(this);
                if (s.length() == 0) {
                    mRealNameDel.setVisibility(View.GONE);
                }
            }
            // The excess over 14 is halved and rounded up to get how many characters to cut before
            // the cursor. For example, 17 gives excess 3 and offset 2; 16 gives excess 2 and
            // offset 1.
            int length = NumberFormatUtils.getStringByteNum(s.toString()) - 14;
            if (length > 0) {
                int offset;
                if (length % 2 == 0) {
                    offset = length / 2;
                } else {
                    offset = length / 2 + 1;
                }
                int deleteStart = selectionStart - offset;
                // The start is clamped only against the text length, not against zero.
                deleteStart = deleteStart > s.length() ? s.length() : deleteStart;
                s.delete(deleteStart, selectionEnd);
                mEtRealName.setText(s);
                str = s.toString().trim();
                mEtRealName.setSelection(str.length());
                ToastUtils.showToast(getContext(), getString(R.string.authentication_real_name_max));
            }
        }
    };

    /**
     * ID watcher. It runs validateIdCard and then caps the field at 18 characters.
     */
    TextWatcher idCardWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;
        private int cursor;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mIdCardDel.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            setMenuItemEnable(s, mEtRealName);
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mEtIdCard.getSelectionStart();
            selectionEnd = mEtIdCard.getSelectionEnd();
            // The cursor is saved before validation, because a rewrite may shorten the text.
            cursor = selectionEnd;
            if (!TextUtils.isEmpty(s.toString())) {
                if (validateIdCard(s)) {
                    selectionStart = s.length();
                    selectionEnd = s.length();
                    // Keeps the old cursor unless the text became shorter. For example, cursor 5
                    // in "12a45" becomes 4 after the rewrite to "1245".
                    cursor = cursor > selectionEnd ? selectionEnd : cursor;
                    mEtIdCard.setSelection(cursor);
                }
            }
            // Above 18 characters validateIdCard always returns true, which moves the selection to
            // the end. The cut therefore removes the trailing excess, e.g. 19 digits lose the last
            // one.
            int length = s.length() - 18;
            if (length > 0) {
                int deleteStart = selectionStart - length;
                deleteStart = deleteStart > s.length() ? s.length() : deleteStart;
                s.delete(deleteStart, selectionEnd);
                mEtIdCard.setText(s);
                mEtIdCard.setSelection(s.length());
                ToastUtils.showToast(getContext(), getString(R.string.authentication_id_card_max));
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Clearing through setText fires the watchers, which hide the button and re-check the menu
        // item.
        switch(v.getId()){
            case R.id.btn_real_name:
                mEtRealName.setText("");
                break;
            case R.id.btn_id_card:
                mEtIdCard.setText("");
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the model already holds an ID number, focus changes leave the clear buttons as they
        // are.
        if (!TextUtils.isEmpty(mUserModel.getIdCard())) {
            return;
        }
        if (!(v instanceof EditText)) {
            return;
        }
        switch (v.getId()) {
            case R.id.et_real_name:
                if (!TextUtils.isEmpty(mEtRealName.getText())) {
                    mRealNameDel.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.et_id_card:
                if (!TextUtils.isEmpty(mEtIdCard.getText())) {
                    mIdCardDel.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // This check accepts only CJK characters, which is stricter than the name watcher: a Latin
        // name can be typed but fails here.
        if (!isName()) {
            ToastUtils.showToast(getContext(), getString(com.m4399.gamecenter.plugin.main.R.string.name_exception));
            mEtRealName.requestFocus();
            TextSelectionUtils.setSelectionEndPosition(mEtRealName);
            return false;
        }
        // 显示身份证号输入时校验身份证号
        if (mIdCardLayout.getVisibility() != View.GONE) {

            if (!isIdCard()) {
                ToastUtils.showToast(getContext(), getString(com.m4399.gamecenter.plugin.main.R.string.id_card_exception));
                mEtIdCard.requestFocus();
                TextSelectionUtils.setSelectionEndPosition(mEtIdCard);
                return false;
            }
        }
        confirm();
        // Returns false whether or not confirm ran.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    protected boolean isIdCard() {
        // Checks the length only; the characters themselves are filtered by the ID watcher.
        return mEtIdCard.getText().toString().length() == 18 ? true : false;
    }

    protected boolean isName() {
        return NumberFormatUtils.checkStrByRegular("[\u4E00-\u9FA5]+", mEtRealName.getText().toString());
    }

    protected abstract void confirm();
    protected abstract void onBackPressed();
    /**
     * Receives the text that just changed and the other input field, so the subclass can judge
     * both together.
     */
    protected abstract void setMenuItemEnable(CharSequence s, EditText verifyCodeInput);
}
