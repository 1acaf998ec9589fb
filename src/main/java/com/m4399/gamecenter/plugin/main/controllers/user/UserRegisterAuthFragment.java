/*
 * Real-name verification step shown right after registration, built on UserAuthFragment's fields
 * and flow. confirm hands the entered name, and for auth type 2 the ID card number, to
 * RouteManager; the outcome comes back as RxBus events that drive a loading dialog. Both a
 * successful verification and the toolbar close button report the login as successful to
 * UserCenterManager, broadcast an auth-close event and finish the activity without a transition,
 * so the login is reported whether or not verification is done.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

public class UserRegisterAuthFragment extends UserAuthFragment {

    private boolean infoSuccess;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // An absent key defaults to false; the flag is forwarded unchanged to notifyLoginSuccess.
        infoSuccess = bundle.getBoolean("intent.extra.is.info.success", false);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        getToolBar().setNavigationIcon(R.mipmap.m4399_png_authentication_close);
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        getContext().getWindow().setSoftInputMode(36);
        ToastUtils.showToast(getContext(), getString(R.string.register_success_to_auth));
    }

    @Override
    protected void onBackPressed() {
        notifyLoginSuccessAndClose();
        getContext().finishWithoutTransition();
    }


    @Override
    protected void setMenuItemEnable(CharSequence s, EditText etIdCard) {
        // Type 1 enables the menu item when s is non-empty; type 2 also needs the ID card field
        // filled; any other type leaves the item's state unchanged.
        if (mAuthType == 1){
            mMenuItemView.setEnabled(s.length() > 0);
        } else if (mAuthType == 2){
            if (s.length() > 0 && !TextUtils.isEmpty(etIdCard.getText().toString())) {
                mMenuItemView.setEnabled(true);
            } else {
                mMenuItemView.setEnabled(false);
            }
        }

    }

    private void notifyLoginSuccessAndClose(){
        UserCenterManager.getInstance().notifyLoginSuccess(mUserModel, infoSuccess);
        RxBus.get().post("tag.user.auth.close", "");
    }

    @Override
    protected void confirm() {
        Bundle bundle = new Bundle();
        // The serialized user model and the raw, untrimmed name are passed; the ID card key is
        // added only for type 2.
        bundle.putSerializable("intent.extra.register.name.verify.model", mUserModel);
        bundle.putString("intent.extra.user.real.name", mEtRealName.getText().toString());
        if (mAuthType == 2) {
            bundle.putString("intent.extra.user.id.card", mEtIdCard.getText().toString());
        }
        RouteManager.getInstance().doUserAuth(getContext(), bundle);
    }

    @Subscribe(tags = {
            @Tag("tag.user.auth.before")
    })
    @Keep
    public void onAuthBefore(String tag) {
        if (mDialog == null) {
            mDialog = new CommonLoadingDialog(getContext()) ;
        }
        // The dialog is created once and reused until a success or failure event clears it.
        mDialog.show(getString(R.string.real_name_setting)) ;
    }

    @Subscribe(tags = {@Tag("tag.user.auth.success")})
    @Keep
    public void onAuthSuccess(String str) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        notifyLoginSuccessAndClose();
        getContext().finishWithoutTransition();
    }

    @Subscribe(tags = {@Tag("tag.user.auth.failure")})
    @Keep
    public void onAuthFailure(String str) {
        // On failure only the dialog closes; the page stays open.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
