/*
 * Shows a two-button prompt asking the logged-in user to complete identity verification, over an
 * empty container layout, and closes the activity once the prompt goes away. initView builds and
 * shows the MessageDialog. Its right button routes to the user authentication screen with the
 * current user model, and each button press and the pop-up itself are sent as analytics events.
 * The dismiss listener finishes the activity and drops the dialog reference, so onDestroy only
 * dismisses a dialog that is still held.
 */
package com.m4399.gamecenter.plugin.main.controllers.logininvalid;

import android.content.DialogInterface;
import android.os.Bundle;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseActivity;

public class LoginAuthActivity extends BaseActivity {
    private MessageDialog authDialog;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle bundle) {
        // finish() only schedules the activity's close, so the rest of initView still runs even
        // when nobody is logged in.
        if (!UserCenterManager.isLogin()) {
            finish();
        }
        authDialog = new MessageDialog(LoginAuthActivity.this);
        authDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        authDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                // The second argument is the event value that tells the two buttons apart under
                // the same event id.
                UMengEventUtils.onEvent("ad_login_real-name_click", "关闭");
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                Bundle bundle = new Bundle();
                // The serializable user model is stored under the same extra key that
                // LoginDifferentAccountActivity reads as its verify user.
                bundle.putSerializable("intent.extra.register.name.verify.model",UserCenterManager.getInstance().getUser());
                RouteManager.getInstance().openUserAuthentication(LoginAuthActivity.this, bundle);
                UMengEventUtils.onEvent("ad_login_real-name_click", "立即前往");
                return DialogResult.OK;
            }
        });
        // However the dialog closes (a button, an outside touch, or onDestroy), the activity
        // finishes with it. Clearing the listener and nulling the field means a later onDestroy
        // sees null and does not dismiss again.
        authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                if (authDialog != null) {
                    authDialog.setOnDialogTwoHorizontalBtnsClickListener(null);
                    authDialog = null;
                }
            }
        });
        // Unlike LoginInvalidActivity, an outside touch may dismiss this prompt, which also ends
        // the activity through the dismiss listener.
        authDialog.setCanceledOnTouchOutside(true);
        authDialog.show(getString(R.string.login_auth_title), getString(R.string.login_auth_tip), getString(R.string.cancel), getString(R.string.login_auth_go));

        UMengEventUtils.onEvent("ad_login_real-name_popout");
    }

    @Override
    public boolean isFinishWithTransition() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authDialog != null) {
            authDialog.dismiss();
        }
    }
}
