/*
 * Shows the signed-in user's avatar and nickname and asks them to confirm a login that was started
 * by scanning a QR code. The session string arrives in the launching intent under
 * INTENT_EXTRA_QR_LOGIN_SESSION and is read once in initView. Pressing allow hands it to
 * QrLoginAuthProvider while a loading dialog covers the request. On success the screen finishes
 * with RESULT_OK; on failure it shows a tip and stays open, and cancel finishes without setting a
 * result.
 */
package com.m4399.gamecenter.plugin.main.controllers.qrcode;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.provider.qrlogin.QrLoginAuthProvider;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

public class QrAuthLoginActivity extends BaseToolBarActivity implements View.OnClickListener {

    /**
     * Stays empty until initView reads the intent extra, and becomes null if the extra is absent;
     * in both cases the allow button does nothing, because TextUtils.isEmpty treats null and ""
     * alike.
     */
    private String session = "";
    //二维码扫码传入的session参数，用于登陆认证
    public static final String INTENT_EXTRA_QR_LOGIN_SESSION = "intent.extra.qr.login.session";

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(getString(R.string.title_qr_login_success));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_qrcode_auth_login;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView(Bundle savedInstanceState) {
        session = getIntent().getStringExtra(INTENT_EXTRA_QR_LOGIN_SESSION);

        //初始化用户信息
        CircleImageView userHeaderView = (CircleImageView) findViewById(R.id.qr_user_header);
        userHeaderView.setBorderColor(-1);
        // The width is given in dp and converted to pixels, so the ring keeps the same physical
        // size on any screen density.
        userHeaderView.setBorderWidth(DensityUtils.dip2px(this, 2.5f));
        ImageUtils.loadImage(this, userHeaderView, UserCenterManager.getUserIcon(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        TextView userNameLabel = (TextView) findViewById(R.id.tv_user_name);
        userNameLabel.setText(UserCenterManager.getNick());

        //初始化操作
        Button allowButton = (Button) findViewById(R.id.allow_login_button);
        allowButton.setOnClickListener(this);
        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allow_login_button:
                // Without a session there is nothing to authorise, so the press is ignored: no
                // request, no dialog and no toast.
                if (!TextUtils.isEmpty(session)) {
                    // A new dialog and provider are built on each press, and the listener captures
                    // this dialog so that onSuccess and onFailure dismiss the same instance that
                    // onBefore showed.
                    final CommonLoadingDialog loadingDialog = new CommonLoadingDialog(this, R.style.Common_Loading_Dialog);
                    QrLoginAuthProvider newProvider = new QrLoginAuthProvider();
                    newProvider.setSession(session);
                    newProvider.loadData(new ILoadPageEventListener() {
                        @Override
                        public void onBefore() {
                            loadingDialog.show("");
                        }

                        @Override
                        public void onSuccess() {
                            UMengEventUtils.onEvent("qrcode_to_login");
                            loadingDialog.dismiss();
                            ToastUtils.showToast(QrAuthLoginActivity.this, getString(R.string.succesed_login_alert));
                            // The caller gets only the result code, because the Intent data is
                            // null.
                            QrAuthLoginActivity.this.setResult(RESULT_OK, null);
                            QrAuthLoginActivity.this.finish();
                        }

                        @Override
                        public void onFailure(Throwable e, int statusCode, String msg, int headerMessageCode, JSONObject responseBody) {
                            loadingDialog.dismiss();
                            // The tip is built from the exception, status code and message
                            // together, and the activity stays open so the user can press allow
                            // again.
                            String tips = HttpResultTipUtils.getFailureTip(QrAuthLoginActivity.this, e, statusCode, msg);
                            ToastUtils.showToast(QrAuthLoginActivity.this,tips);
                        }
                    });
                }
                break;
            case R.id.cancel_button:
                this.finish();
                break;
        }
    }

}
