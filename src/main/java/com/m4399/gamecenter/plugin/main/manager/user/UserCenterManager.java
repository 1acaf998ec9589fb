/*
 * Keeps the one signed-in user for the app. It restores that user from private preferences at
 * startup, replaces it after a password, third-party or SDK login, and clears it on logout. A
 * login runs from loginByThirdParty or an RxBus event through authSelfServer to
 * handleLoginSuccess, then through a user-info request to notifyLoginSuccess. That last step
 * persists the model and calls handleLoginStatus, which broadcasts the state on a PublishSubject
 * and on RxBus. An SDK launch can lay a temporary user over the saved one through
 * exchangeAccessToken; getUser prefers it, so every static getter and setter works on that user
 * until clearSdkTempUser or logout. Property updates for the keys registered in the constructor
 * reach propertyChange, which re-saves the user unless notifications are switched off while a
 * server login runs.
 */
package com.m4399.gamecenter.plugin.main.manager.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.manager.udid.UdidManager;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.ObserverRegistry;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.LoginHistoryManager;
import com.m4399.gamecenter.plugin.main.account.AuthSelfServerLoader;
import com.m4399.gamecenter.plugin.main.account.UserDatabaseManager;
import com.m4399.gamecenter.plugin.main.account.UserLoginAuthLoader;
import com.m4399.gamecenter.plugin.main.account.OpenTokenExchangeProvider;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.listeners.LoginListener;
import com.m4399.gamecenter.plugin.main.listeners.QQAuthListener;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatManager;
import com.m4399.gamecenter.plugin.main.manager.message.HeadsupNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.TaskType;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;
import com.m4399.gamecenter.plugin.main.models.user.QQAuthModel;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.models.user.WeChatAuthModel;
import com.m4399.stat.StatConfig;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * 用户登录管理器
 *
 */
public class UserCenterManager implements PropertyChangeListener {

    /**
     * The one instance, created lazily by getInstance under the class lock.
     */
    private static UserCenterManager instance = null;

    /**
     * Account restored from preferences or set by a login; null while nobody has signed in, and
     * hidden by getUser while sdkTempUser is set.
     */
    private UserModel user = null;
    /**
     * Account produced by an SDK token exchange; it overrides user in getUser until
     * clearSdkTempUser or logout sets it back to null.
     */
    private UserModel sdkTempUser = null;
    /**
     * Emits true or false from handleLoginStatus each time the login state is set, including the
     * restore done in initUserData.
     */
    private PublishSubject<Boolean> loginStatusSubject = null;
    /**
     * Emits the model of an OAUTH login after its database save returns a non-negative id, or at
     * once when the same ptUid logs in again.
     */
    private PublishSubject<UserModel> oauthLoginSubject = null;
    /**
     * Emits the name of each changed user property seen by propertyChange while notifications are
     * allowed.
     */
    private PublishSubject<String> userInfoChangeSubject = null;
    /**
     * Under AUTH_NORMAL a login replaces the current user and shows a welcome toast. Under
     * AUTH_OAUTH an already signed-in user stays current and the new model is only reported.
     */
    public static final int AUTH_NORMAL = 0;
    public static final int AUTH_OAUTH = 1;
    /**
     * Starts as AUTH_NORMAL. loginByThirdParty switches it to AUTH_OAUTH when started from an
     * activity, and only setAuthChannel can set it again.
     */
    private int authChannel = 0;
    /**
     * Private preference file that holds the current user's JSON under a single key; logout
     * removes that key.
     */
    private SharedPreferences preferences = null;
    /**
     * Activity whose SDK launch has already been exchanged. It is compared by reference, so a
     * second exchangeAccessToken on the same activity does nothing and clearSdkTempUser acts only
     * for that activity.
     */
    private Context sdkTempContext;
    /**
     * When false, propertyChange ignores updates, so model changes made while a server login runs
     * are neither persisted nor broadcast.
     */
    private boolean allowNotifyPropertyChange = true;
    /**
     * Set by callers before a login from the account manager. checkLoginFromAccountManager reads
     * it and resets it in both of its branches, so it covers one login.
     */
    private boolean loginFromAccountManager = false;
    /**
     * Becomes true at the end of initUserData and is never set back to false.
     */
    private boolean userInitialized;
    /**
     * Callback of the latest third-party login; it hears start, failure and OAUTH success, and
     * logout sets it to null.
     */
    private LoginListener loginListener;
    /**
     * Whether the latest loginByThirdParty call came from an activity; it decides whether that
     * call switches to AUTH_OAUTH.
     */
    private boolean authFromActivity;
    /**
     * Listener of the latest QQ app login, kept so getLoginByQQListener can hand it to whatever
     * code receives the QQ result.
     */
    private QQAuthListener qqAuthListener;

    /**
     * Creates the three subjects before anything can emit and opens the preference file. It then
     * passes itself to ObserverRegistry as the listener for each user property key, which is how
     * those updates arrive in propertyChange.
     */
    private UserCenterManager() {
        loginStatusSubject = PublishSubject.create();
        oauthLoginSubject = PublishSubject.create();
        userInfoChangeSubject = PublishSubject.create();
        preferences = BaseApplication.getApplication().getSharedPreferences("com.m4399.gamecenter.manager.user.PREFERENCE_FILE_KEY",
                Context.MODE_PRIVATE);
        ObserverRegistry.getInstance().addObserverForKey("mHeadGearId", this);
        ObserverRegistry.getInstance().addObserverForKey("mHebiNum", this);
        ObserverRegistry.getInstance().addObserverForKey("mLevel", this);
        ObserverRegistry.getInstance().addObserverForKey("mExp", this);
        ObserverRegistry.getInstance().addObserverForKey("mLoginFrom", this);
        ObserverRegistry.getInstance().addObserverForKey("familyId", this);
        ObserverRegistry.getInstance().addObserverForKey("mBirthday", this);
        ObserverRegistry.getInstance().addObserverForKey("mBackground", this);
        ObserverRegistry.getInstance().addObserverForKey("mSex", this);
        ObserverRegistry.getInstance().addObserverForKey("mCity", this);
        ObserverRegistry.getInstance().addObserverForKey("mMood", this);
        ObserverRegistry.getInstance().addObserverForKey("mNick", this);
        ObserverRegistry.getInstance().addObserverForKey("mUserTags", this);
        ObserverRegistry.getInstance().addObserverForKey("mUserIcon", this);
        ObserverRegistry.getInstance().addObserverForKey("mBface", this);
        ObserverRegistry.getInstance().addObserverForKey("mHebiBindPhoneNum", this);
        ObserverRegistry.getInstance().addObserverForKey("mHebiBindQQNum", this);
        ObserverRegistry.getInstance().addObserverForKey("mContractAddress", this);
        ObserverRegistry.getInstance().addObserverForKey("mContractPhone", this);
        ObserverRegistry.getInstance().addObserverForKey("mContractQQ", this);
        ObserverRegistry.getInstance().addObserverForKey("mAliPayAccount", this);
        ObserverRegistry.getInstance().addObserverForKey("mHebiBindAoNum", this);
        ObserverRegistry.getInstance().addObserverForKey("mHebiBindMiNum", this);
        ObserverRegistry.getInstance().addObserverForKey("mThemeId", this);
        ObserverRegistry.getInstance().addObserverForKey("mThemeExpirationTime", this);
        ObserverRegistry.getInstance().addObserverForKey("mContractCity", this);
        ObserverRegistry.getInstance().addObserverForKey("mContractName", this);
        ObserverRegistry.getInstance().addObserverForKey("mContractId", this);
        ObserverRegistry.getInstance().addObserverForKey("mRealName", this);
        ObserverRegistry.getInstance().addObserverForKey("mDenyCmt", this);
        ObserverRegistry.getInstance().addObserverForKey("mUserInfoState", this);
        ObserverRegistry.getInstance().addObserverForKey("mIdCard", this);
        ObserverRegistry.getInstance().addObserverForKey("mNickWaterMarkColor", this);
        ObserverRegistry.getInstance().addObserverForKey("mIsOpenNickWaterMark", this);

    }

    public static UserCenterManager getInstance() {
        synchronized (UserCenterManager.class) {
            if (instance == null) {
                instance = new UserCenterManager();
                RxBus.get().register(instance);
            }
        }
        return instance;
    }

    /**
     * Restores the saved user at startup and announces the result. The restored model is marked
     * not first login, so a resumed session never reports isFirstLogin. handleLoginStatus receives
     * isLogin(), which is true only when the saved model has both token and ptUid. initUser=true
     * makes it flag the model as changed by init data and tell RemarkManager false as its second
     * argument. isInitUser turns true only after this has run.
     */
    public void initUserData() {
        user = loadUserFromPreferences();
        if (user != null) {
            user.setFirstLogin(false);
        }
        handleLoginStatus(UserCenterManager.isLogin(), true);
        userInitialized = true;
    }

    public boolean isInitUser() {
        return userInitialized;
    }

    /**
     * Returns null when no JSON is stored or when parsing throws; the exception is only printed,
     * so a corrupt entry behaves like a logged-out state.
     */
    private UserModel loadUserFromPreferences() {
        try {
            UserModel loadUser = new UserModel();
            String userInfoStr = preferences.getString("com.m4399.gamecenter.manager.user.USER_KEY", "");
            if (!TextUtils.isEmpty(userInfoStr)) {
                loadUser.fromJson(userInfoStr);
                return loadUser;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setLoginFromAccountManager(boolean loginFromAccountManager) {
        this.loginFromAccountManager = loginFromAccountManager;
    }

    public QQAuthListener getLoginByQQListener(){
        return qqAuthListener;
    }

    /**
     * A null model is ignored. Besides making the model current and writing it to the private
     * file, the JSON also goes to Config under LAST_LOGIN_INFO, which checkLoginFromAccountManager
     * reads as the previous account. Logout removes only the preference entry, so LAST_LOGIN_INFO
     * survives sign-out.
     */
    private void saveUser(UserModel user) {
        if (user != null) {
            this.user = user;
            String userModelStr = this.user.toJson();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("com.m4399.gamecenter.manager.user.USER_KEY", userModelStr);
            editor.apply();

            Config.setValue(PrefKey.LAST_LOGIN_INFO, userModelStr);
        }
    }

    /**
     * Static shortcut that creates the instance on first use.
     */
    public static int getAuthChannel() {
        return getInstance().authChannel;
    }

    /**
     * 处理登陆状态
     * 更新当前用户的登录状态
     *
     * @param login 用户登陆状态是否为可用
     */
    private void handleLoginStatus(boolean login, boolean initUser) {
        //保存用户信息
        saveAuthConfig(login);
        // Clearing heads-up counts and family chat data sits inside a Throwable catch, so a
        // failure there cannot stop the state from being broadcast below.
        try {
            HeadsupNotifyManager.getInstance().clearCount(0);
            FamilyChatManager.getInstance().clearAllData();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // 处理备注
        RemarkManager.getInstance().onLoginStatusChange(login, !initUser);
        // Marks getUser's model (possibly the SDK user) with whether this change came from
        // restoring saved data; with no user the call does nothing.
        setLoginStateChangeByInitUserData(initUser);
        // Both subject and RxBus "onLoginStatusChanged" subscribers are told after saveAuthConfig
        // at the top has already written or blanked the Config credentials.
        loginStatusSubject.onNext(login);
        RxBus.get().post("onLoginStatusChanged", login);
        if (!login) {
            setUserInfoState(false);
        }
        // ShopThemeManager stays registered on RxBus only while someone is signed in.
        updateThemeRegistration(login);
    }

    /**
     * 打开不同用户的登录
     */
    private void openDifferentAccountLogin(UserModel lastLoginUserModel) {
        // Sends the previous account's model to the different-account page under the register name
        // verify key; only checkLoginFromAccountManager calls this.
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent.extra.register.name.verify.model", lastLoginUserModel);
        RouteManager.getInstance().openLoginDifferentAccount(PluginApplication.getApplication(), bundle);
    }

    /**
     * The isRegistered checks make repeated calls harmless: two logins in a row register the theme
     * manager once, and a logout while unregistered does nothing.
     */
    private void updateThemeRegistration(boolean login) {
        ShopThemeManager themeManager = ShopThemeManager.getInstance();
        if (login) {
            if (!RxBus.get().isRegistered(themeManager)) {
                RxBus.get().register(themeManager);
            }
        } else if (RxBus.get().isRegistered(themeManager)) {
            RxBus.get().unregister(themeManager);
        }
    }

    /**
     * After a login, writes the current credentials into Config and StatConfig; on logout, blanks
     * all four Config keys and the stat pauth. It reads getUser, so while an SDK temp user is set
     * its credentials are the ones written. When isLogin is true but no user exists, Config keeps
     * whatever it held.
     */
    private void saveAuthConfig(boolean isLogin) {
        if (isLogin) {
            UserModel user = UserCenterManager.getInstance().getUser();
            if (user != null) {
                Config.setValue(SysConfigKey.AUTH_LOGIN_TOKEN, user.getToken());
                Config.setValue(SysConfigKey.AUTH_LOGIN_CODE, user.getAuthCode());
                Config.setValue(SysConfigKey.AUTH_USER_ID, user.getPtUid());
                Config.setValue(SysConfigKey.AUTH_PAUTH, user.getPauth());
                StatConfig.setPauth(user.getPauth());
            }
        } else {
            Config.setValue(SysConfigKey.AUTH_LOGIN_TOKEN, "");
            Config.setValue(SysConfigKey.AUTH_LOGIN_CODE, "");
            Config.setValue(SysConfigKey.AUTH_USER_ID, "");
            Config.setValue(SysConfigKey.AUTH_PAUTH, "");
            StatConfig.setPauth("");
        }
    }

    /**
     * Only AUTH_NORMAL and AUTH_OAUTH have branches in the login switches. With any other value,
     * handleLoginSuccess does nothing after its analytics and notifyLoginSuccess goes straight to
     * its shared saving steps.
     */
    public void setAuthChannel(int authChannel) {
        this.authChannel = authChannel;
    }

    /**
     * A null context is ignored instead of opening the login page.
     */
    public void openLogin(Context context, Bundle bundle,int requestCode) {
        if (context != null) {
            RouteManager.getInstance().openLogin(context, bundle,requestCode);
        }
    }

    /**
     * Only the "wechat_login" state goes on to the server login with the returned code; any other
     * state counts as a failed authorization and only shows a toast.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag_user_wechat_auth_success")})
    public void onWeChatAuthSuccess(Bundle bunlder) {
        String state = bunlder.getString("intent_extra_wechat_auth_success_state");
        if ("wechat_login".equals(state)) {
            String code = bunlder.getString("intent_extra_wechat_auth_success_code");
            authSelfServer(new WeChatAuthModel(code, state));
        } else {
            ToastUtils.showToast(PluginApplication.getContext(), R.string.auth_failed);
        }
    }

    /**
     * Forwards the RxBus start event to the pending third-party listener; the message itself is
     * not used.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag_third_login_ing")})
    public void onThirdLoginIng(String msg) {
        if (loginListener != null) {
            loginListener.onLoginStart();
        }
    }

    /**
     * Without a pending listener, the failure text still reaches the user as a toast.
     */
    @Keep
    @Subscribe(tags = {@Tag("tag_third_login_failure")})
    public void onThirdLoginFailure(String msg) {
        if (loginListener != null) {
            loginListener.onLoginFailed(msg);
        } else {
            ToastUtils.showToast(PluginApplication.getApplication(), msg);
        }
    }

    /**
     * Reports the fromActivity value of the latest loginByThirdParty call.
     */
    public boolean isAuthLoginFromActivity() {
        return authFromActivity;
    }

    /**
     * 第三方登陆
     *
     * @param platform 要进行登陆的类型；
     * @param fromActivity 触发登陆的地方（Activity或者Fragment）
     * @param l 第三方登陆回调事件
     */
    public void loginByThirdParty(Context context, LoginPlatform platform, boolean fromActivity, LoginListener l) {
        // The listener and origin are kept in fields because the result arrives later, through
        // RxBus events and authSelfServer, not as a return value.
        loginListener = l;
        authFromActivity = fromActivity;
        // Only an activity-started login switches to AUTH_OAUTH; otherwise authChannel keeps
        // whatever value it already had.
        if (authFromActivity) {
            setAuthChannel(UserCenterManager.AUTH_OAUTH);
        }

        switch (platform) {
            case WECHAT:
                // WeChat login is handed to OpenLoginManager, and this method returns with no
                // result.
                OpenLoginManager.loginByWechat(context);
                break;
            case SINA:
                // Sina always uses the in-app authorization page, which is told the platform
                // through its code.
                Bundle sinaBundle = new Bundle();
                sinaBundle.putString("intent.extra.user.account.type", platform.getCode());
                RouteManager.getInstance().openThirdAouthLogin(context, sinaBundle);
                break;
            case TENCENT:
                try {
                    int deviceWidht = DeviceUtils.getDeviceWidthPixels(context);
                    int deveiceHeight = DeviceUtils.getDeviceHeightPixels(context);
                    Timber.d("deviceWidht=" + deviceWidht + "  deveiceHeight=" + deveiceHeight);
                    // In landscape, for example 1920 wide by 1080 high, QQ login uses the
                    // authorization page instead of the QQ app and returns; portrait devices go on
                    // to the app check.
                    if(deviceWidht > deveiceHeight){
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.user.account.type", platform.getCode());
                        RouteManager.getInstance().openThirdAouthLogin(context, bundle);
                        return;
                    }
                    // getApplicationInfo throws NameNotFoundException when the QQ app is missing,
                    // and the catch below turns that into the authorization page. When the app is
                    // present, a fresh QQAuthListener is stored for getLoginByQQListener and used
                    // for the app login.
                    if(context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 0) != null){
                        qqAuthListener = new QQAuthListener(context);
                        OpenLoginManager.getInstance().loginByQQ(context, qqAuthListener);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.user.account.type", platform.getCode());
                    RouteManager.getInstance().openThirdAouthLogin(context, bundle);
                }
                break;
        }
    }

    /**
     * 第三方登陆成功之后，请求自己服务器登录
     */
    public void authSelfServer(ServerModel serverModel) {
        // Exchanges a third-party authorization, given as a QQAuthModel, WeChatAuthModel or other
        // ServerModel, for this app's own login session.
        AuthSelfServerLoader authSelfServerLoader = new AuthSelfServerLoader();
        authSelfServerLoader.setAuthModel(serverModel);
        // Property-change persistence is turned off while the server login runs, so changes made
        // to the incoming model are not saved or broadcast early. notifyLoginSuccess, a failed
        // login and the already-logged-in OAUTH branch turn it back on.
        setIsAllowNotifyUserPropertyChange(false);
        authSelfServerLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (loginListener != null) {
                    loginListener.onLoginStart();
                }
            }

            @Override
            public void onSuccess() {
                // loginFrom is set from the model type before onLoginSuccess, because the success
                // path reads it for analytics, the username history and the real-name check. Other
                // model types keep whatever the loader returned.
                if (serverModel instanceof QQAuthModel) {
                    authSelfServerLoader.getUser().setLoginFrom(LoginPlatform.TENCENT.getCode());
                } else if (serverModel instanceof WeChatAuthModel) {
                    authSelfServerLoader.getUser().setLoginFrom(LoginPlatform.WECHAT.getCode());
                }
                TaskManager2.saveRegisterVerifySuccess();
                onLoginSuccess(authSelfServerLoader.getUser());
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject errorJSON) {
                // Failure turns property notifications back on, because no notifyLoginSuccess will
                // run to do it.
                setIsAllowNotifyUserPropertyChange(true);
                String errorTip = HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), e, statusCode, content);
                if (loginListener != null) {
                    loginListener.onLoginFailed(errorTip);
                }
            }
        });
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess(UserModel model) {
        // Passes false as isRegister, so the user-info request always ends in notifyLoginSuccess.
        handleLoginSuccess(model, false);
    }

    /**
     * 注册成功
     */
    public void onRegisterSuccess(UserModel model, boolean hasGift) {
        // hasGift is passed in as isRegister. When it is true, the user-info result is posted on
        // RxBus as "tag.is.get.info.success.by.enter.user.auth" and notifyLoginSuccess is not
        // called from this path.
        handleLoginSuccess(model, hasGift);
    }

    private void handleLoginSuccess(final UserModel model, final boolean isRegister) {
        // A null model is ignored, so no listener hears of it and property notifications stay as
        // they were.
        if (model != null) {
            // 只有首次登录才需要走这个接口
            if (model.isFirstLogin()) {
                NewcomerBoonManager.getInstance().markFinishTask(TaskType.TASK_LOGIN_ACTION);
                UMengEventUtils.onEvent("ad_register", model.getPtUid());
            }
            // This event is logged for every non-null login, with the platform description from
            // LoginPlatform.codeOf.
            UMengEventUtils.onEvent("ad_login_success", LoginPlatform.codeOf(model.getLoginFrom()).getDesc());
            switch (authChannel) {
                case AUTH_NORMAL:
                    // Normal channel: the new model becomes the user, and its credentials are in
                    // Config before the user-info request starts.
                    user = model;
                    saveAuthConfig(true);
                    requestUserInfoThenNotify(model, isRegister);
                    break;
                case AUTH_OAUTH:
                    // 若当前没有登陆,则等同于登陆成功--oauth方式
                    if (!isLogin()) {
                        user = model;
                        saveAuthConfig(true);
                        requestUserInfoThenNotify(model, isRegister);
                    } else {
                        // With an account already signed in, notifyLoginSuccess is never reached
                        // on this path, so notifications are turned back on here and user is left
                        // unchanged.
                        setIsAllowNotifyUserPropertyChange(true);
                        // 若是同一个uid,则发送通知
                        if (getPtUid().equals(model.getPtUid())) {
                            oauthLoginSubject.onNext(model);
                            RxBus.get().post("tag_login_sdk_oauth_success", model);
                        } else {
                            // 切换登陆，先存储数据库
                            new UserDatabaseManager().saveUser(model, new ThreadCallback<Long>() {
                                @Override
                                public void onCompleted(Long id) {
                                    // Only a successful database save, meaning an id of 0 or
                                    // above, reports the other account on the OAUTH subject; the
                                    // current user stays signed in.
                                    if (id >= 0) {
                                        oauthLoginSubject.onNext(model);
                                    }
                                }
                            });
                            SyncGameManager.getInstance().forceSyncGameByUser();
                        }
                        // The listener hears success in both the same-uid and different-uid cases.
                        // The not-logged-in branch above never calls it.
                        if (loginListener != null) {
                            loginListener.onLoginSuccess();
                        }
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Asks UserInfoManager for the profile. Success and failure both continue the login; the
     * boolean only records whether the fetch worked. For a login, failure still calls
     * notifyLoginSuccess but with needThemeCheck false, so theme state is left alone.
     */
    private void requestUserInfoThenNotify(final UserModel model, final boolean isRegister) {
        UserInfoManager.getInstance().requestUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                if (isRegister) {
                    RxBus.get().post("tag.is.get.info.success.by.enter.user.auth", true);
                } else {
                    UserCenterManager.this.notifyLoginSuccess(model, true);
                }
            }

            @Override
            public void onFailure() {
                if (isRegister) {
                    RxBus.get().post("tag.is.get.info.success.by.enter.user.auth", false);
                } else {
                    UserCenterManager.this.notifyLoginSuccess(model, false);
                }
            }
        });
    }

    /**
     * Finishes a login after the user-info request. For example, under AUTH_NORMAL a model with
     * isFirstLogin true and nick "Ann" gets the first_login string; a returning one gets
     * welcome_back.
     */
    public void notifyLoginSuccess(final UserModel model, final boolean needThemeCheck) {
        // Turned on before anything else, so the saves below and later model changes go through
        // propertyChange again.
        setIsAllowNotifyUserPropertyChange(true);
        switch (authChannel) {
            case AUTH_NORMAL:
                ToastUtils.showToast(PluginApplication.getApplication(),
                        model.isFirstLogin() ? PluginApplication.getApplication().getString(R.string.first_login, model.getNick()) : PluginApplication
                                .getApplication().getString(R.string.welcome_back, model.getNick()));
                // Only logins whose origin is LoginPlatform.M4399 are added to the username
                // history.
                if (LoginPlatform.codeOf(model.getLoginFrom()) == LoginPlatform.M4399) {
                    LoginHistoryManager.addLoginUserName(model.getUserName());
                }
                // Auto theme turn-on is cancelled before the state broadcast, and the theme is
                // checked again at the end when needThemeCheck is true.
                ShopThemeManager.getInstance().cancelAutoTurnOn();
                handleLoginStatus(true, false);
                // The normal channel saves to the database without waiting; the OAUTH channel
                // below waits for the id before it emits on its subject.
                new UserDatabaseManager().saveUser(model, null);
                break;
            case AUTH_OAUTH:
                if (LoginPlatform.codeOf(model.getLoginFrom()) == LoginPlatform.M4399) {
                    LoginHistoryManager.addLoginUserName(model.getUserName());
                }
                ShopThemeManager.getInstance().cancelAutoTurnOn();
                handleLoginStatus(true, false);
                new UserDatabaseManager().saveUser(model, new ThreadCallback<Long>() {
                    @Override
                    public void onCompleted(Long id) {
                        if (id >= 0) {
                            oauthLoginSubject.onNext(model);
                        }
                    }
                });
                break;
        }

        // Must run before saveUser. It reads LAST_LOGIN_INFO as the previous account, and saveUser
        // overwrites that value with this model.
        checkLoginFromAccountManager(model);
        //保存用户信息
        saveUser(model);

        SyncGameManager.getInstance().forceSyncGameByUser();
        // Only after a successful user-info fetch: if auto turn-on is pending, the user's theme is
        // turned on with its expiration time; otherwise that theme is turned off if it is still
        // on.
        if (needThemeCheck) {
            ShopThemeManager themeManager = ShopThemeManager.getInstance();
            if(themeManager.isNeedAutoTurnOn()){
                themeManager.turnOnTheme(getThemeId(), getThemeExpirationTime(), false, true);
            }else if(themeManager.isTurnedOn(getThemeId())){
                themeManager.turnOffTheme(getThemeId());
            }
        }
    }

    /**
     * 检查对应的登录信息
     */
    private void checkLoginFromAccountManager(UserModel model) {
        // Compares the new login with the previous account stored in LAST_LOGIN_INFO. Example:
        // previous ptUid "100", new ptUid "200", not from the account manager and no real-name
        // page needed, so the different-account page opens with the previous model. The same
        // ptUid, or an empty LAST_LOGIN_INFO, opens nothing.
        UserModel lastLoginUserModel = null;
        String userStr = (String) Config.getValue(PrefKey.LAST_LOGIN_INFO);
        if (!TextUtils.isEmpty(userStr)) {
            lastLoginUserModel = new UserModel();
            lastLoginUserModel.fromJson(userStr);
        }
        // shouldOpenLoginAuth opens the real-name page itself when it returns true, so that page
        // and the different-account page never open for the same login.
        if (!shouldOpenLoginAuth(model)) {
            //不满足实名认证条件，直接进入登录页面
            if (!loginFromAccountManager && lastLoginUserModel != null
                    && !lastLoginUserModel.getPtUid().equals(model.getPtUid())) {
                //打开历史登录的信息
                openDifferentAccountLogin(lastLoginUserModel);
            }
            // Reset here and in the other branch, so the account-manager flag never carries over
            // to the next login.
            loginFromAccountManager = false;
        } else {

            if (loginFromAccountManager) {
                loginFromAccountManager = false;
            }
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // Logging out while logged out does nothing, not even a broadcast.
        if (isLogin()) {
            // The database record is deleted by the ptUid read before the user is cleared.
            new UserDatabaseManager().deleteUser(getPtUid(), null);
            ShopThemeManager themeManager = ShopThemeManager.getInstance();
            themeManager.cancelAutoTurnOn();
            if(themeManager.isTurnedOn(getThemeId())){
                themeManager.turnOffTheme(getThemeId());
            }
            // Only the preference entry is removed; LAST_LOGIN_INFO keeps the old account for the
            // next login's comparison.
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("com.m4399.gamecenter.manager.user.USER_KEY");
            editor.apply();
            // Both users and the pending listeners are cleared before handleLoginStatus, so
            // getUser returns null during the broadcast and no later result reaches a listener
            // from the old session.
            user = null;
            sdkTempUser = null;
            loginListener = null;
            qqAuthListener = null;
            handleLoginStatus(false, false);
            MessageManager.getInstance().clearNewMsgCount();
        }
    }

    /**
     * PublishSubject does not replay, so a subscriber sees only changes made after it subscribes;
     * asObservable stops callers from emitting into the subject.
     */
    public Observable<Boolean> asLoginStatusObservable() {
        return loginStatusSubject.asObservable();
    }

    public Observable<UserModel> asOauthLoginResultObservable() {
        return oauthLoginSubject.asObservable();
    }

    public Observable<String> asUserInfoChangeObservable() {
        return userInfoChangeSubject.asObservable();
    }

    /**
     * Handles a launch from the SDK by exchanging its access token for a user. It returns false
     * when the activity was not started by the SDK, was already handled, or carried no token. It
     * returns true when the uid already matches (the callback succeeds at once) or when the
     * network exchange has started, with the outcome then delivered to the callback.
     */
    public boolean exchangeAccessToken(final Activity activity, final ExchangeCallback callback) {
        // The reference check against sdkTempContext makes later calls for the same activity
        // return false without another exchange.
        if (SdkHelper.isStartBySdk(activity) && activity != sdkTempContext) {
            Bundle bundle = activity.getIntent().getExtras();
            SdkHelper.saveSdkDeviceId(bundle);
            String accessToken = bundle.getString("access_token");
            if (TextUtils.isEmpty(accessToken)) {
                if (callback != null) {
                    callback.onExchangeFailure();
                }
                return false;
            }

            String uid = activity.getIntent().getStringExtra("uid");
            // When the launch names the account already signed in, no exchange is needed and no
            // temp user is set.
            if (getPtUid().equals(uid)) {
                if (callback != null) {
                    callback.onExchangeSuccess();
                }
                return true;
            }

            String clientId = bundle.getString("client_id");
            OpenTokenExchangeProvider provider = new OpenTokenExchangeProvider();
            provider.setAccessToken(accessToken);
            provider.setClientId(clientId);
            provider.setUid(uid);

            provider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {
                    if (callback != null) {
                        callback.onExchangeBefore();
                    }
                }

                @Override
                public void onSuccess() {
                    // The activity is recorded even when the returned account is already current,
                    // so it will not be exchanged again.
                    sdkTempContext = activity;
                    // Only a different account becomes sdkTempUser. From then on getUser, isLogin
                    // and every accessor serve that account, and its credentials are written to
                    // Config before push binding and the message pull.
                    if (!provider.getUserModel().getPtUid().equals(getPtUid())) {
                        sdkTempUser = provider.getUserModel();
                        saveAuthConfig(true);
                        BaseApplication.getApplication().excHostFunc("bindPushId");
                        MessageManager.getInstance().pullMessage(null);
                    }
                    if (callback != null) {
                        callback.onExchangeSuccess();
                    }
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject errorJSON) {
                    // Failure shows the HTTP failure tip on the launching activity and leaves
                    // sdkTempContext unset, so a later call may try again.
                    ToastUtils.showToast(activity, HttpResultTipUtils.getFailureTip(activity, e, statusCode, content));
                    if (callback != null) {
                        callback.onExchangeFailure();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Only the activity recorded by the exchange may clear the temporary user, after which Config
     * is rewritten from the main user. Example: after an exchange in activity A, a call with
     * activity B leaves sdkTempUser in place.
     */
    public void clearSdkTempUser(Context context) {
        if (context == sdkTempContext) {
            sdkTempUser = null;
            sdkTempContext = null;
            saveAuthConfig(true);
        }
    }

    /**
     * Asks the server to authorize the given account for an SDK client and sends the result to the
     * SDK over RxBus. A null activity or model, or an empty clientId, returns without calling the
     * listener.
     */
    public void doLoginAuth(final BaseActivity activity, String clientId, final UserModel userModel, final boolean showAuthErrorTip, final ILoadPageEventListener listener) {
        if (activity == null || TextUtils.isEmpty(clientId) || userModel == null) {
            return;
        }

        final UserLoginAuthLoader loader = new UserLoginAuthLoader();
        loader.setClientId(clientId);
        loader.setUserToken(userModel.getToken());
        loader.setAuthCode(userModel.getAuthCode());
        loader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (listener != null) {
                    listener.onBefore();
                }
            }

            @Override
            public void onSuccess() {
                Intent data = new Intent();
                data.putExtra("uid", loader.getUid());
                data.putExtra("refresh_token", loader.getOauthToken());
                data.putExtra("msg", loader.getResopnseMessage());
                data.putExtra("device_id", (String)Config.getValue(PrefKey.SDK_DEVICE_ID));
                data.putExtra("udid", UdidManager.getInstance().getUdid());

                // Maps the login origin to the account type sent back: SINA gives "weibo", TENCENT
                // "qq", WECHAT "wechat", and any other origin the default type.
                LoginPlatform loginPlatform = LoginPlatform.M4399.codeOf(userModel.getLoginFrom());
                String accountType;
                switch (loginPlatform) {
                    case SINA:
                        accountType = "weibo";
                        break;
                    case TENCENT:
                        accountType = "qq";
                        break;
                    case WECHAT:
                        accountType = "wechat";
                        break;
                    default:
                        accountType = "4399";
                        break;
                }
                data.putExtra("account_type", accountType);
                // The result Intent goes out on "tag_sdk_operate_success" before the listener is
                // told of success.
                RxBus.get().post("tag_sdk_operate_success", data);
                UMengEventUtils.onEvent("sdk_login");
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject errorJSON) {
                // Tips and account handling happen only when showAuthErrorTip is true; the
                // listener below hears the failure either way.
                if (showAuthErrorTip) {
                    try {
                        // For API code 799 the account is dropped: logout if it is the current
                        // user, otherwise only its database record is deleted. Its username goes
                        // to history for LoginPlatform.M4399, and the login page opens with
                        // EXTRA_AUTH_TYPE_KEY 1 and request code 101. Any other code only shows
                        // the failure tip.
                        if (loader.getApiResponseCode() == 799) {
                            if (UserCenterManager.getPtUid().equals(userModel.getPtUid())) {
                                UserCenterManager.getInstance().logout();
                            } else {
                                new UserDatabaseManager().deleteUser(userModel.getPtUid(), null);
                            }
                            if (LoginPlatform.M4399.codeOf(userModel.getLoginFrom()) == LoginPlatform.M4399) {
                                LoginHistoryManager.addLoginUserName(userModel.getUserName());
                            }
                            Bundle bundle = new Bundle();
                            bundle.putInt("EXTRA_AUTH_TYPE_KEY", 1);
                            RouteManager.getInstance().openLogin(activity, bundle, 101);
                            ToastUtils.showToast(activity, R.string.account_invalid_tip);
                            UserCenterManager.getInstance().clearSdkTempUser(activity);
                        } else {
                            ToastUtils.showToast(activity, HttpResultTipUtils.getFailureTip(activity, e, statusCode, content));
                        }
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }

                if (listener != null) {
                    listener.onFailure(e, statusCode, content, errorType, errorJSON);
                }
            }
        });
    }

    /**
     * 确保用户已经登录
     *
     * @param context          上下文
     */
    @Deprecated
    public static void confirmAuth(Context context) {
        // Same as checkIsLogin with no listener, so nothing reports back on success.
        checkIsLogin(context, null);
    }

    /**
     * Logged in means getUser's token and ptUid are both non-empty; a model with either one empty
     * counts as logged out. The result is a boxed Boolean.
     */
    public static Boolean isLogin() {
        return !TextUtils.isEmpty(getToken())
                && !TextUtils.isEmpty(getPtUid());
    }

    /**
     * The listener is called only when logged in, with true; when logged out it is never called.
     * Given a context, the SDK temp user for that context is cleared first, an event with the
     * activity title (empty for a non-activity context) is logged, the login page opens and a
     * toast appears. A null context while logged out does nothing.
     */
    public static void checkIsLogin(Context context, CheckListener<Boolean> listener) {
        if (isLogin()) {
            if (listener != null) {
                listener.onCheckFinish(true);
            }
        } else {
            if (context != null) {
                //暂时用来清空 sdk 跳转时传入的数据
                getInstance().clearSdkTempUser(context);
                UMengEventUtils.onEvent("app_login", context instanceof Activity ?
                        (String) ((Activity) context).getTitle() : "");
                RouteManager.getInstance().openLogin(context, null);
                String tip = PluginApplication.getContext().getResources().getString(R.string.auth_unlogin_tips);
                ToastUtils.showToast(PluginApplication.getContext(), tip);
            }
        }
    }

    /**
     * Unencrypted cookie. For example, ptUid "7", token "t" and authCode "c" give "0|7|t|c"; with
     * no user the result is an empty string.
     */
    public static String getOldAuthCookie() {
        UserModel user = UserCenterManager.getInstance().getUser();
        String authCookieValue = "";
        if (user != null) {
            authCookieValue = "0|" + user.getPtUid() + "|" + user.getToken() + "|" + user.getAuthCode();
        }
        return authCookieValue;
    }

    /**
     * 获取加密后的认证 cookie
     */
    public static String getAuthCookie() {
        // Builds the same fields plus the server time in seconds. For example, ptUid "7", token
        // "t", authCode "c" and a dateline of 5000 ms give "0|7|t|c|5" before encryption. With no
        // user it returns an empty string at once.
        UserModel user = getInstance().getUser();
        String result = "";
        if (user == null) {
            return result;
        }

        long serverTime = NetworkDataProvider.getNetworkDateline() / 1000;
        String originResult = "0|" + user.getPtUid() + "|" + user.getToken() + "|" + user.getAuthCode() + "|" + serverTime;
        // An Error from the encryption helper is caught and printed, so result stays empty and the
        // method returns an empty string.
        try {
            result = AppNativeHelper.desCbcEncrypt(originResult);
        } catch (Error e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(result)) {
            result = "";
        } else {
            // The encrypted text is URL-encoded as UTF-8; if encoding throws, the unencoded
            // encrypted string is returned.
            try {
                result = URLEncoder.encode(result, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 管理员身份
     */
    public static boolean isFamilyAdminister() {
        // With no user, the answer is false.
        return getInstance().getUser() != null && getInstance().getUser().isAdminInFamily();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Null events are ignored, and so are all events while notifications are turned off during
        // a server login.
        if (evt != null && allowNotifyPropertyChange) {
            // The source is cast to UserModel. saveUser also makes that model the main user, and
            // then it is written to the database.
            UserModel userModel = (UserModel) evt.getSource();
            String propertyName = evt.getPropertyName();
            userInfoChangeSubject.onNext(propertyName);
            saveUser(userModel);
            new UserDatabaseManager().saveUser(userModel, null);
        }
    }

    public UserModel getUser() {
        // The SDK temp user wins whenever set, so every static accessor in this class reads and
        // writes it instead of the saved user.
        return sdkTempUser != null ? sdkTempUser : user;
    }

    /**
     * 设置用户信息拉取的状态（true 拉取完成， false 未拉取或者拉取失败）
     *
     * @param state
     */
    public static void setUserInfoState(boolean state) {
        // Like most setters here, this changes the model only while isLogin is true and a user
        // exists; otherwise the call is silently dropped.
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setUserInfoState(state);
            }
        }
    }

    public static boolean isGetUserInfo() {
        return getInstance().getUser() != null && getInstance().getUser().isGetUserInfo();
    }

    public static void setHeadGearId(int headGearId) {
        if (isLogin()){
            // 0 is stored as -1, the same value getHeadGearId returns with no user. For example,
            // setHeadGearId(0) then getHeadGearId() gives -1.
            if (headGearId == 0) {
                headGearId = -1;
            }

            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setHeadGearId(headGearId);
            }
        }
    }

    public static Integer getHebiNum() {
        // With no user this returns 0.
        return getInstance().getUser() == null ? 0 : getInstance().getUser().getHebiNum();
    }

    public static void setHebiNum(Integer hebiNum) {
        Timber.d("设置盒币:%d", hebiNum);
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setHebiNum(hebiNum);
            }
        }
    }

    public static String getHebiBindPhoneNum() {
        // With no user this returns an empty string, as every user-field String getter here does.
        return getInstance().getUser() == null ? "" : getInstance().getUser().getHebiBindPhoneNum();
    }

    public static void setHebiBindPhoneNum(String hebiBindPhoneNum) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setHebiBindPhoneNum(hebiBindPhoneNum);
            }
        }
    }

    public static String getHebiBindQQNum() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getHebiBindQQNum();
    }

    public static String getHebiBindMiNum() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getHebiBindMiNum();
    }

    public static String getHebiBindAoNum() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getHebiBindAoNum();
    }

    public static String getAliPayAccount() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getAliPayAccount();
    }

    public static void setRealName(String realName) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setRealName(realName);
            }
        }
    }

    public static String getIdCard() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getIdCard();
    }

    public static void setIdCard(String idCard) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setIdCard(idCard);
            }
        }
    }

    public static String getRealName() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getRealName();
    }

    public static void setHebiBindQQNum(String hebiBindQQNum) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setHebiBindQQNum(hebiBindQQNum);
            }
        }
    }

    public static String getContractAddress() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getContractAddress();
    }

    public static String getContractCity() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getContractCity();
    }

    public static String getContractName() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getContractName();
    }

    public static String getContractId() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getContractId();
    }

    public static String getContractPhone() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getContractPhone();
    }

    public static String getContractQQ() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getContractQQ();
    }

    public static void setContractAddress(String contractAddress) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setContractAddress(contractAddress);
            }
        }
    }

    public static void setContractCity(String contractCity) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setContractCity(contractCity);
            }
        }
    }

    public static void setContractName(String contractName) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setContractName(contractName);
            }
        }
    }

    public static void setContractId(String contractId) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setContractId(contractId);
            }
        }
    }

    public static void setContractPhone(String contractPhone) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setContractPhone(contractPhone);
            }
        }
    }

    public static void setContractQQ(String contractQQ) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setContractQQ(contractQQ);
            }
        }
    }

    public static void setAliPayAccount(String aliPayAccount) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setAliPayAccount(aliPayAccount);
            }
        }
    }

    public static void setHebiBindAoNum(String aoNum) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setHebiBindAoNum(aoNum);
            }
        }
    }

    public static void setHebiBindMiNum(String miNum) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setHebiBindMiNum(miNum);
            }
        }
    }

    public static void setSinaExpire(long sinaExpire) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setSinaExpire(sinaExpire);
            }
        }
    }

    public static void setTencentExpire(long tencentExpire) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setTencentExpire(tencentExpire);
            }
        }
    }

    public static void setLevel(int level) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setLevel(level);
            }
        }
    }

    public static int getLevel() {
        return getInstance().getUser() == null ? 0 : getInstance().getUser().getLevel();
    }

    public static String getStar() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getStar();
    }

    public static String getRemark() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getRemark();
    }

    public static void setNick(String nick) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setNick(nick);
            }
        }
    }

    public static int getHeadGearId() {
        // Returns -1 with no user, the same value setHeadGearId stores for 0.
        return getInstance().getUser() == null ? -1 : getInstance().getUser().getHeadGearId();
    }

    public static String getBackgroundUrl() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getBackgroundUrl();
    }

    public static void setBackgroundUrl(String url) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setBackgroundUrl(url);
            }
        }
    }

    public static void setMood(String mood) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setMood(mood);
            }
        }
    }

    public static void setSex(String sex) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setSex(sex);
            }
        }
    }

    public static void setBirthday(long birthday) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setBirthday(birthday);
            }
        }
    }

    public static void setStar(String star) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setStar(star);
            }
        }
    }

    public static void setCity(String city) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setCity(city);
            }
        }
    }

    public static void setUserIcon(String userIcon) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setUserIcon(userIcon);
            }
        }
    }

    public static void setBface(String bface) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setBface(bface);
            }
        }
    }

    public static String getBface() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getBface();
    }

    public static int getExp() {
        return getInstance().getUser() == null ? 0 : getInstance().getUser().getExp();
    }

    public static void setExp(int exp) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setExp(exp);
            }
        }
    }

    public static String getToken() {
        // Empty with no user, which alone makes isLogin false.
        return getInstance().getUser() == null ? "" : getInstance().getUser().getToken();
    }

    public static String getPauth() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getPauth();
    }

    public static void setToken(String token) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setToken(token);
            }
        }
    }

    public static void setPauth(String pauth) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setPauth(pauth);
            }
        }
    }

    /**
     * Empty rather than null with no user, which the getPtUid().equals(...) comparisons above
     * depend on.
     */
    public static String getPtUid() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getPtUid();
    }

    public static long getBirthday() {
        return getInstance().getUser() == null ? 0 : getInstance().getUser().getBirthday();
    }

    public static String getSex() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getSex();
    }

    public static String getNick() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getNick();
    }

    public static String getProvience() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getProvience();
    }

    public static String getCity() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getCity();
    }

    public static String getMood() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getMood();
    }

    public static String getUserIcon() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getUserIcon();
    }

    public static int getWithin() {
        return getInstance().getUser() == null ? 0 : getInstance().getUser().getWithin();
    }

    public static boolean isDenyComment() {
        // Only a denyCmt of exactly 1 means comments are denied; any other value, or no user,
        // gives false.
        return getInstance().getUser() != null && getInstance().getUser().getDenyCmt() == 1;
    }

    /**
     * Unlike the static setters, this instance method raises the event itself. The old value is
     * captured before setDenyComment, and the event then goes to ObserverRegistry under
     * "mDenyCmt", a key the constructor registered this manager for.
     */
    public void setDenyCmt(int denyCmt) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                PropertyChangeEvent evt = new PropertyChangeEvent(user, "mDenyCmt", user.getDenyCmt(),
                        denyCmt);
                user.setDenyComment(denyCmt);
                ObserverRegistry.getInstance().onPropertyValueUpdate(evt);
            }
        }
    }

    public static void setUserName(String userName) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setUserName(userName);
            }
        }
    }

    public static String getUserName() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getUserName();
    }

    public static String getAuthCode() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getAuthCode();
    }

    public static void setAuthCode(String authCode) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setmAuthCode(authCode);
            }
        }
    }

    public static void setPtUid(String ptUid) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setPtUid(ptUid);
            }
        }
    }

    public static boolean isBindSina() {
        return getInstance().getUser() != null && getInstance().getUser().isBindSina();
    }

    public static boolean isBindTencent() {
        return getInstance().getUser() != null && getInstance().getUser().isBindTencent();
    }

    public static boolean isFirstLogin() {
        return getInstance().getUser() != null && getInstance().getUser().isFirstLogin();
    }

    public static String getDeviceModel() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getDeviceModel();
    }

    public static void setFirstLogin(boolean isFirstLogin) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setFirstLogin(isFirstLogin);
            }
        }
    }

    /**
     * The string returned here is what LoginPlatform.codeOf turns into a platform in the login
     * paths; with no user it is empty.
     */
    public static String getLoginFrom() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getLoginFrom();
    }

    /**
     * 将登陆方式持久化到preferences文件中
     *
     * @param loginFrom 登陆方式
     */
    public static void setLoginFrom(String loginFrom) {
        if (isLogin()){
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setLoginFrom(loginFrom);
            }
        }
    }

    public static int getFamilyId() {
        return getInstance().getUser() == null ? 0 : getInstance().getUser().getFamilyId();
    }

    public static void setFamilyId(int familyId) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setFamilyId(familyId);
            }
        }
    }

    public static boolean isAdminInFamily() {
        return getInstance().getUser() != null && getInstance().getUser().isAdminInFamily();
    }

    public static int getAdminLevel() {
        return getInstance().getUser() == null ? 0 : getInstance().getUser().getAdminLevel();
    }

    public static void setFamilyAdminLevel(int adminLevel) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setFamilyAdminLevel(adminLevel);
            }
        }
    }

    public static List<HobbyModel> getUserTag() {
        // Returns a new empty list with no user, so this path never yields null.
        return getInstance().getUser() == null ? new ArrayList<HobbyModel>() : getInstance().getUser().getUserTag();
    }

    public static void setUserTag(List<HobbyModel> userTags) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                // Copies into a new list, so later changes to the caller's list do not reach the
                // model. A null list throws NullPointerException from the ArrayList constructor.
                user.setUserTag(new ArrayList<>(userTags));
            }
        }
    }

    public static void setThemeId(int themeId) {
        if (isLogin()) {
            // Same 0-to-minus-1 rule as setHeadGearId, matching getThemeId's -1 with no user.
            if (themeId == 0) {
                themeId = -1;
            }
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setThemeId(themeId);
            }
        }
    }

    public static int getThemeId() {
        // Returns -1 with no user. notifyLoginSuccess and logout pass this id to ShopThemeManager.
        return getInstance().getUser() == null ? -1 : getInstance().getUser().getThemeId();
    }

    public static void setThemeExpirationTime(int expirationTime) {
        if (isLogin()) {
            UserModel user = getInstance().getUser();
            if (user != null) {
                user.setThemeExpirationTime(expirationTime);
            }
        }
    }

    public static int getThemeExpirationTime() {
        // Returns 0 with no user; notifyLoginSuccess passes it to turnOnTheme together with
        // getThemeId.
        return getInstance().getUser() == null ? 0 : getInstance().getUser().getThemeExpirationTime();
    }

    public static boolean getLoginStateChangeByInitUserData() {
        // Returns false with no user; handleLoginStatus sets it on every state change.
        return getInstance().getUser() == null ? false : getInstance().getUser().getLoginStateChangeByInitUserData();
    }


    public static void setNickWaterMarkColor(String color) {
        // No isLogin check: the colour is set on any present user, even one without a token.
        UserModel user = getInstance().getUser();
        if (user != null) {
            user.setNickWaterMarkColor(color);
        }
    }

    public static String getNickWaterMarkColor() {
        return getInstance().getUser() == null ? "" : getInstance().getUser().getNickWaterMarkColor();
    }


    public static boolean isOpenNickWaterMark() {
        return getInstance().getUser() == null ? false : getInstance().getUser().isOpenNickWaterMark();
    }

    public static void setOpenNickWaterMark(boolean isOpen) {
        // Like setNickWaterMarkColor, this skips the isLogin check and needs only a non-null user.
        UserModel user = getInstance().getUser();
        if (user != null) {
            user.setOpenNickWaterMark(isOpen);
        }
    }


    public static void setLoginStateChangeByInitUserData(boolean loginStateChangeByInitUserData) {
        // Called by handleLoginStatus with its initUser flag. With no isLogin check, a restored
        // model without credentials is still marked.
        UserModel user = getInstance().getUser();
        if (user != null) {
            user.setLoginStateChangeByInitUserData(loginStateChangeByInitUserData);
        }
    }

    /**
     * 控制是否允许发送数据更新通知，如果为true，则监听到数据变化后会自动更新到通知中心
     *
     * @param allow 是否需要将数据变化信息更新到通知中心
     */
    public static void setIsAllowNotifyUserPropertyChange(boolean allow) {
        // Static, but writes the single instance's field. authSelfServer turns it off;
        // notifyLoginSuccess, a failed server login and the already-logged-in OAUTH branch turn it
        // back on.
        getInstance().allowNotifyPropertyChange = allow;
    }

    /**
     * 是否需要实名认证
     */
    private boolean shouldOpenLoginAuth(UserModel userModel) {
        // Opens the real-name page and returns true only for a returning, not first, login outside
        // the account manager, with login auth switched on, no ID card on record and
        // LoginPlatform.M4399 as origin. Example: a second login from that platform with an empty
        // ID card opens the page, while the same login via TENCENT returns false.
        if (!userModel.isFirstLogin()
                && !loginFromAccountManager
                && LoginAuthManager.isOpenLoginAuth()
                && TextUtils.isEmpty(userModel.getIdCard())
                && LoginPlatform.codeOf(userModel.getLoginFrom()) == LoginPlatform.M4399) {
            RouteManager.getInstance().openLoginAuth(PluginApplication.getApplication());
            return true;
        }
        return false;
    }
}
