/*
 * Specialises the shared real-name auth form for editing from the profile screen. It prefills and
 * locks fields according to what the user model already holds, and enables the confirm item only
 * when both fields have text. It hands the entered values to the router's user-auth call. Progress
 * comes back through three event-bus tags: before shows a loading dialog, success dismisses it,
 * toasts and closes, and failure only dismisses it. These handlers share the mDialog field and
 * null it after each dismiss, so the next attempt creates a fresh dialog.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.util.TextSelectionUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

/**
 * 个人中心-个人资料-实名认证Fragment
 */

public class UserInfoAuthFragment extends UserAuthFragment {

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        mTvAuthTip.setText(R.string.authentication_tip_modify);

        // Fields are prefilled only when a real name exists; with no name, the form is left as
        // super.initView set it up.
        if (!TextUtils.isEmpty(mUserModel.getRealName())) {
            mEtRealName.setText(mUserModel.getRealName());
            // When both name and id card are known, everything is read-only: the id card is
            // masked, confirm is disabled and the keyboard is kept hidden.
            if (!TextUtils.isEmpty(mUserModel.getIdCard())) {
                mEtRealName.setEnabled(false);
                mEtRealName.setTextColor(ContextCompat.getColor(getContext(), R.color.transparent_alpha_4d));
                mRealNameDel.setVisibility(View.GONE);

                // The watcher is removed before the masked text is set, so writing the masked
                // value does not run the id card watcher.
                mEtIdCard.removeTextChangedListener(idCardWatcher);
                StringBuffer sb = new StringBuffer();
                // Keeps characters 1–4 and 15–18 with four asterisks between them, so an
                // 18-character number is shown as 12 characters. This assumes the stored id card
                // has at least 18 characters, otherwise substring throws.
                sb.append(mUserModel.getIdCard().substring(0, 4)).append("****").append(mUserModel.getIdCard().substring(14, 18));
                mEtIdCard.setText(sb.toString());
                mEtIdCard.setEnabled(false);
                mEtIdCard.setTextColor(ContextCompat.getColor(getContext(), R.color.transparent_alpha_4d));
                mIdCardDel.setVisibility(View.GONE);
                mMenuItemView.setEnabled(false);
                getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                ViewGroup.MarginLayoutParams realNameParams = (ViewGroup.MarginLayoutParams) mEtRealName.getLayoutParams();
                // With the delete icon gone, the name field's right margin becomes 16dp converted
                // to pixels.
                realNameParams.rightMargin = DensityUtils.dip2px(getContext(), 16);
            } else {
                // When the name is known but there is no id card, a per-user config flag keyed by
                // the ptuid decides what happens. If it is true, the name is locked and focus
                // moves to the id card field. The default false leaves the name editable with the
                // cursor at its end.
                boolean isNormalCallAuth = (boolean) Config.getValue(ConfigValueType.Boolean, "pre.is.register.authed" + mUserModel.getPtUid(), false);
                if (isNormalCallAuth) {
                    mEtRealName.setEnabled(false);
                    mEtRealName.setTextColor(ContextCompat.getColor(getContext(), R.color.transparent_alpha_4d));
                    mRealNameDel.setVisibility(View.GONE);
                    mEtIdCard.requestFocus();

                    ViewGroup.MarginLayoutParams realNameParams = (ViewGroup.MarginLayoutParams) mEtRealName.getLayoutParams();
                    realNameParams.rightMargin = DensityUtils.dip2px(getContext(), 16);
                } else {
                    TextSelectionUtils.setSelectionEndPosition(mEtRealName);
                }
                // In both of these sub-cases the keyboard is shown, and the window pans instead of
                // resizing.
                getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolBar().setTitle(R.string.authentication);
    }

    @Override
    protected void onBackPressed() {
        // Back closes the hosting activity directly.
        getContext().finish();
    }

    @Override
    protected void setMenuItemEnable(CharSequence s, EditText editText) {
        // Confirm is enabled only when the just-changed text s is non-empty and editText also
        // holds text.
        if (s.length() > 0 && !TextUtils.isEmpty(editText.getText().toString())) {
            mMenuItemView.setEnabled(true);
        } else {
            mMenuItemView.setEnabled(false);
        }
    }

    @Override
    protected void confirm() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.real.name", mEtRealName.getText().toString());
        // The id card is sent only when none is stored. Otherwise the field holds the masked
        // value, so only the name is passed.
        if (TextUtils.isEmpty(mUserModel.getIdCard())) {
            bundle.putString("intent.extra.user.id.card", mEtIdCard.getText().toString());
        }
        RouteManager.getInstance().doUserAuth(getContext(), bundle);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.user.auth.before")})
    public void onAuthBefore(String event) {
        // Reuses a dialog left from an earlier attempt if one exists; otherwise it creates one.
        if (mDialog == null) {
            mDialog = new CommonLoadingDialog(getContext());
        }
        mDialog.show(getString(R.string.real_name_setting));
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.user.auth.success")})
    public void onAuthSuccess(String event) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        ToastUtils.showToast(getContext(), R.string.set_real_name_success);
        // Success closes the screen after the toast, while failure below leaves the form open so
        // the user can retry.
        getContext().finish();
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.user.auth.failure")})
    public void onAuthFailure(String event) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
