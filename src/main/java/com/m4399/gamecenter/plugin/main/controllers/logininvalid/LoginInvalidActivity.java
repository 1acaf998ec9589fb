/*
 * Tells the user their login is no longer valid and logs them out once the dialog closes. initView
 * clears the SDK temp user, cancels the shop theme auto turn-on, and picks the message text from
 * the intent. showInvalidDialog then shows a non-cancelable two-button MessageDialog whose right
 * button opens the login screen. Its dismiss listener finishes the activity and calls logout, and
 * onDestroy dismisses a dialog that is still held, which leads into that same path.
 */
package com.m4399.gamecenter.plugin.main.controllers.logininvalid;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseActivity;

public class LoginInvalidActivity extends BaseActivity {

    private MessageDialog dialog = null;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set on the window before super.onCreate, so the soft keyboard is already hidden
        // when the base class builds the content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle bundle) {
        UserCenterManager.getInstance().clearSdkTempUser(LoginInvalidActivity.this);
        ShopThemeManager.getInstance().cancelAutoTurnOn();
        // finish() only schedules the close, so the dialog below is still built and shown.
        if (!UserCenterManager.isLogin()) {
            finish();
        }
        // Message choice: error code 2 selects the changed-password text, and any other code
        // selects the general offline text, including the default 0 when the extra is absent. A
        // non-empty tip extra overrides both. For example, code 2 with tip "x" shows "x".
        int errorCode = getIntent().getIntExtra("intent.extra.logout.code", 0);
        String tip = getIntent().getStringExtra("intent.extra.logout.tip");
        String content = errorCode == 2 ? getString(R.string.offline_notify_content_modify_pwd) : getString(R.string.offline_notify_content);
        content = TextUtils.isEmpty(tip) ? content : tip;
        showInvalidDialog(content);
    }

    private void showInvalidDialog(String content) {
        dialog = new MessageDialog(LoginInvalidActivity.this);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                // Only this button opens the login screen; the logout itself is done by the
                // dismiss listener.
                RouteManager.getInstance().openLogin(LoginInvalidActivity.this, null);
                return DialogResult.OK;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
                // Logout runs right after finish() on every dismissal, so the old session is
                // dropped whichever button was pressed.
                UserCenterManager.getInstance().logout();
                // The qualified name is needed because the listener's parameter, also named
                // dialog, hides the field.
                if (LoginInvalidActivity.this.dialog != null) {
                    LoginInvalidActivity.this.dialog.setOnDialogTwoHorizontalBtnsClickListener(null);
                    LoginInvalidActivity.this.dialog = null;
                }
            }
        });

        // The generic invalid-account text is used only when the given content is empty.
        String message = TextUtils.isEmpty(content) ? getString(R.string.account_invalid_tip) : content;
        // With both the back key and outside touches unable to cancel, the user has to press one
        // of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The message fills the first text slot and the second is null; the left button is
        // labelled logout and the right button login.
        dialog.show(message, null, getString(R.string.logout), getString(R.string.login));
    }

    @Override
    public boolean isFinishWithTransition() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here fires the dismiss listener, so destroying the activity while the dialog
        // is up still logs the user out.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
