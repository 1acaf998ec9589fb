/*
 * Runs the screen where the user confirms which stored account signs in to a third-party app,
 * named by the client id in the launch extras. The account comes from the launch uid, the
 * signed-in user or the first stored account; with none usable, the login page opens. Once the app
 * name is loaded and an account is set, a three-second countdown calls
 * UserCenterManager.doLoginAuth, and tapping the button does the same at once. A login or
 * account-switch result comes back through onActivityResult and onRefresh, which re-read the
 * parameters, pick the account again and restart loading and countdown.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.BundleUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.user.AppInfoModel;
import com.m4399.gamecenter.plugin.main.account.UserDatabaseManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.util.BundleUtils2;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

public class OauthFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Key used both in the launch extras and in the saved instance state.
     */
    public static final String CLIENT_ID = "client_id";
    private CircleImageView avatarView;
    private TextView nickView;
    private Button oauthButton;
    /**
     * Parsed from the "uid" extra; 0 means no account was asked for, so the current signed-in user
     * is tried first.
     */
    private long uid;
    private UserModel user;
    private TextView appNameView, baseInfoView, privateInfoView;
    /**
     * The running countdown; cancelled before each restart, by cancelCountdown and in onDestroy.
     */
    private Subscription countdownSubscription;

    public static final int REQUEST_CODE_LOGIN = 101;
    /**
     * Unlike the login request, a cancelled account-manager request does not close an SDK-launched
     * page.
     */
    public static final int REQUEST_CODE_ACCOUNT_MANAGER = 1;

    private String clientId;
    private AppInfoModel appInfoModel;
    private CommonLoadingDialog loadingDialog;
    private String gameId;


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_oauth;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        SdkHelper.saveSdkDeviceId(bundle);
        // An empty bundle has no launch parameters at all, so the page shows an error and closes
        // its activity.
        if (bundle.isEmpty()) {
            ToastUtils.showToast(getContext(), getString(R.string.auth_login_error_100));
            if (getContext() != null && !getContext().isFinishing()) {
                getContext().finish();
            }
        } else {
            String uidStr = BundleUtils.getString(bundle, "uid");
            if (!TextUtils.isEmpty(uidStr)) {
                try {
                    // A uid that fails to parse leaves the previous value, 0 at first, so lookup
                    // falls back to the current user.
                    uid = Long.parseLong(uidStr);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            //如果本地保存不为空直接取本地数据
            if (TextUtils.isEmpty(clientId)) {
                clientId = BundleUtils.getString(bundle, CLIENT_ID);
            }
            gameId = BundleUtils.getString(bundle, "game_id");
            // Reached when neither restored state nor the bundle gave a client id.
            if (TextUtils.isEmpty(clientId)) {
                ToastUtils.showToast(getContext(), getString(R.string.auth_login_error_101));
                if (getContext() != null && !getContext().isFinishing()) {
                    getContext().finish();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //保存client_id及启动参数
        if (outState != null) {
            // The launch extras are added after the client id, so a "client_id" entry in them
            // replaces the value just stored.
            outState.putString(CLIENT_ID, clientId);
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                outState.putAll(bundle);
            }
        }
        super.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String clientIdStr = savedInstanceState.getString(CLIENT_ID);
            if (clientIdStr != null) {
                clientId = clientIdStr;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a first launch the bundle is null and clientId stays as initData set it.
        onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        avatarView = (CircleImageView) mainView.findViewById(R.id.avatar_icon);
        nickView = (TextView) mainView.findViewById(R.id.tv_nick);
        oauthButton = (Button) mainView.findViewById(R.id.btn_oauth);
        oauthButton.setOnClickListener(this);
        appNameView = (TextView) mainView.findViewById(R.id.tv_oauth_app_name);


        baseInfoView = (TextView) mainView.findViewById(R.id.tv_read_base_info);
        baseInfoView.setOnClickListener(this);

        privateInfoView = (TextView) mainView.findViewById(R.id.tv_read_private_info);
        privateInfoView.setOnClickListener(this);

        ((RelativeLayout) mainView.findViewById(R.id.user_info_cell)).setOnClickListener(this);


        // The user may already be set by loadUserOrOpenLogin in onCreate; binding it here also
        // loads the app info, which starts the countdown.
        updateUser(user);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.oauth_fragment_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned extras are fed through onRefresh like new launch parameters, so a "uid"
        // among them selects that account.
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == REQUEST_CODE_LOGIN) || (requestCode == REQUEST_CODE_ACCOUNT_MANAGER)) {
                //登录成功或添加账号
                if (data != null) {
                    onRefresh(data.getExtras());
                }
            }
        } else if (SdkHelper.isStartBySdk(getActivity()) && requestCode != REQUEST_CODE_ACCOUNT_MANAGER) {
            //由SDK启动时取消操作，通知SDK并关闭页面
            RxBus.get().post("tag_sdk_operate_cancel", "");
            // The cancel event is posted before closing so the SDK hears of it first.
            getContext().finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the account, or opens login, before the view exists; initView binds whatever user
        // was found.
        loadUserOrOpenLogin();
        onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The view and app info are refreshed only when new data arrives; with null data only the
     * account lookup runs again.
     */
    public void onRefresh(Bundle data) {
        if (data != null)
            initData(data);
        loadUserOrOpenLogin();
        if (data != null) {
            updateUser(user);
        }
    }

    //取当前用户，没有可用用户时打开登录页
    private void loadUserOrOpenLogin() {
        UserModel user = null;

        // Lookup order: uid 0 uses the signed-in user, otherwise the stored account with that
        // ptuid, then the first stored account. Example: uid 12345 not in the database with stored
        // accounts [A, B] picks A.
        if (uid == 0) {
            user = UserCenterManager.getInstance().getUser();
        } else {
            UserDatabaseManager temp = new UserDatabaseManager();
            user = temp.getUserByPtuid(uid + "");
        }
        if (user == null) {
            UserDatabaseManager manager = new UserDatabaseManager();
            manager.loadData(null);
            ArrayList<UserModel> userList = manager.getUsers();
            if (userList.size() > 0) {
                user = userList.get(0);
            }
        }
        // An account whose ptuid is empty counts as no account, so login is opened instead.
        if (user != null && (user == null || !TextUtils.isEmpty(user.getPtUid()))) {
            this.user = user;
        } else {
            Bundle intentBundle = new Bundle();
            // Auth type 1 plus game_key and channel from the launch extras are passed on, as
            // onClick does for the account manager.
            intentBundle.putInt("EXTRA_AUTH_TYPE_KEY", 1);
            Bundle bundle = getActivity().getIntent().getExtras();
            intentBundle.putString("game_key", BundleUtils2.getString(bundle, "game_key"));
            intentBundle.putString("channel", BundleUtils2.getString(bundle, "channel"));
            RouteManager.getInstance()
                    .openLogin(getContext(), intentBundle, REQUEST_CODE_LOGIN);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Without this a pending tick could still call doAuthLogin after the fragment is gone.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    //3秒倒计时，结束后自动授权登录
    private void startCountdown() {
        // Drops any earlier timer so two countdowns never run together.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        // Emits 0, 1, 2, 3… one second apart from now: ticks 0, 1 and 2 show 3, 2 and 1 seconds
        // left, and tick 3 triggers the login.
        countdownSubscription = Observable
                .timer(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        onTick(aLong);
                    }

                    public void onTick(Long tickNum) {
                        if (tickNum >= 3) {
                            // Cancelling first stops later ticks from repeating the login and
                            // restores the plain button text.
                            cancelCountdown();
                            doAuthLogin();
                        } else {
                            Timber.d("我是倒计时:%d", tickNum);
                            final int remainSec = (int) (3 - tickNum);
                            if (oauthButton != null && getContext() != null) {
                                oauthButton.setText(getContext().getString(R.string.authAndLogin) + " ( " + remainSec + " ) ");
                            }
                        }
                    }
                });
    }

    //停止倒计时并恢复按钮文字
    private void cancelCountdown() {
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        if (oauthButton != null && getContext() != null) {
            oauthButton.setText(getContext().getString(R.string.authAndLogin));
        }

    }

    //执行授权登录
    private void doAuthLogin() {
        CommonLoadingDialog tempLoadingDialog;

        // If building the dialog on the activity throws, the application is used instead so the
        // auth request still goes out.
        try {
            tempLoadingDialog = new CommonLoadingDialog(getActivity());
        } catch (Exception e) {
            tempLoadingDialog = new CommonLoadingDialog(PluginApplication.getApplication());
        }
        final CommonLoadingDialog finalTempLoadingDialog = tempLoadingDialog;

        UserCenterManager.getInstance().doLoginAuth(getContext(), clientId, user, true, new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                finalTempLoadingDialog.show(R.string.oauth_logining);
            }

            @Override
            public void onSuccess() {
                if (finalTempLoadingDialog != null) {
                    finalTempLoadingDialog.dismiss();
                }
                if (getContext() != null && !getContext().isFinishing()) {
                    // On success the host activity closes without an animation, then the SDK is
                    // told of the login with gameId converted by NumberUtils.toInt.
                    getContext().finishWithoutTransition();
                }
                SdkHelper.onSdkEvent(SdkHelper.SdkAction.AuthLogin, NumberUtils.toInt(gameId));
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject json) {
                if (finalTempLoadingDialog != null) {
                    finalTempLoadingDialog.dismiss();
                }
                // On failure only a toast appears; the page stays open so the button can be
                // pressed again.
                ToastUtils.showToast(OauthFragment.this.getActivity(), HttpResultTipUtils.getFailureTip(OauthFragment.this.getActivity(), e, statusCode, content));
            }
        });


    }

    private void updateUser(UserModel user) {
        bindUserView(user);
        loadAppInfo();
    }

    /**
     * A null user leaves both the views and the stored user unchanged.
     */
    private void bindUserView(UserModel user) {
        if (user != null) {
            this.user = user;
            ImageProvide.with(getContext()).load(this.user.getUserIcon()).asBitmap().animate(false).placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar).into(avatarView);
            nickView.setText(this.user.getNick());
        }
    }

    private void loadAppInfo() {
        // The model is kept across calls, so once the app name is known later calls with an
        // account skip the request and go straight to the countdown.
        if (appInfoModel == null) {
            appInfoModel = new AppInfoModel();
        }
        if (!TextUtils.isEmpty(appInfoModel.getAppName()) && user != null) {
            startCountdown();
        } else {
            // A new dialog is made for each request; a failed request only dismisses it and starts
            // no countdown, leaving the button as the way to sign in.
            loadingDialog = new CommonLoadingDialog(getActivity());
            appInfoModel.setAppId(clientId);
            appInfoModel.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {
                    // A failure to show the dialog is only printed, and loading goes on.
                    try {
                        loadingDialog.show(R.string.loading_page);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    appNameView.setText(appInfoModel.getAppName());
                    // With no account yet, the countdown waits until a login result reaches
                    // onRefresh.
                    if (user != null)
                        startCountdown();
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject json) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_oauth:
                // The countdown is stopped first so its timer cannot start a second login.
                cancelCountdown();
                doAuthLogin();
                break;
            case R.id.user_info_cell:
                // Stops the countdown while accounts are switched; a returned account restarts it
                // via onRefresh, updateUser and loadAppInfo.
                cancelCountdown();
                Bundle bundle = new Bundle();
                if (user != null) {
                    bundle.putString("uid", user.getPtUid());
                }
                bundle.putInt("EXTRA_AUTH_TYPE_KEY", 1);
                bundle.putString(CLIENT_ID, clientId);

                Bundle extraBundle = getActivity().getIntent().getExtras();
                bundle.putString("game_key", BundleUtils2.getString(extraBundle, "game_key"));
                bundle.putString("channel", BundleUtils2.getString(extraBundle, "channel"));

                RouteManager.getInstance()
                        .openAccountsManager(getContext(), bundle, REQUEST_CODE_ACCOUNT_MANAGER);
                break;
        }
    }
}
