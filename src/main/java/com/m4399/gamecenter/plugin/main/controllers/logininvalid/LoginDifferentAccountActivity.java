/*
 * Hosts a LoginAccountDifferentDialog that shows the account being verified next to the account
 * that is logged in now. initData reads both users before initView binds them to the dialog, which
 * is shown as a fragment under the tag "dialog". onDestroy dismisses the dialog and releases it.
 */
package com.m4399.gamecenter.plugin.main.controllers.logininvalid;

import android.content.Intent;
import android.os.Bundle;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.views.user.LoginAccountDifferentDialog;
import com.m4399.support.controllers.BaseActivity;

public class LoginDifferentAccountActivity extends BaseActivity {
    private LoginAccountDifferentDialog differentAccountDialog;
    private UserModel currentUser;
    private UserModel verifyUser;


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // The current user comes from the user center at creation time, not from the intent.
        currentUser = UserCenterManager.getInstance().getUser();
        // This is the same extra key that LoginAuthActivity uses for the user model. If the intent
        // carries no extras at all, getExtras() returns null and this line throws.
        verifyUser = (UserModel) intent.getExtras().getSerializable("intent.extra.register.name.verify.model");
    }

    @Override
    protected void initView(Bundle bundle) {
        differentAccountDialog = new LoginAccountDifferentDialog();
        // Argument order matters: the user under verification goes first and the logged-in user
        // second.
        differentAccountDialog.bindData(verifyUser,currentUser);
        differentAccountDialog.show(getSupportFragmentManager(),"dialog");
        UMengEventUtils.onEvent("ad_login_different_guide");
    }

    @Override
    public boolean isFinishWithTransition() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (differentAccountDialog != null){
            // The dialog fragment is dismissed when the activity is destroyed, and the field is
            // then nulled so the fragment is not kept alive.
            differentAccountDialog.dismiss();
            differentAccountDialog = null;
        }
    }
}
