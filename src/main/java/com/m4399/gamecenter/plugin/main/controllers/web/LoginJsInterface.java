/*
 * Lets a web page follow and query the app's login state. The constructor subscribes to the user
 * center's login-status stream on the main thread; each emission calls the page function stored
 * under "login" or "logout", then notifies the hosting activity when it is a BaseWebViewActivity.
 * The page reads the current account through a pipe-separated string, an auth cookie or a JSON
 * object, and can ask for a login check through onJSIvoke. onDestroy ends the subscription and
 * clears the context.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Js与webview的接口，用于登录后回调的网页js
 */
public class LoginJsInterface extends BaseJsInterface {

    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    /**
     * Held so onDestroy can stop the login stream; until then every status change calls back into
     * this object.
     */
    private Subscription loginSubscription;
    /**
     * Same value as LOGIN, so a function stored under this key is the one login() invokes.
     */
    public static final String INJECTED_LOGIN = "login";

    public LoginJsInterface(WebViewLayout webPage, BaseActivity context) {
        super(webPage, context);
        loginSubscription = UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        onUserStatusChanged(isLogin);
                    }
                });
        // Default login callback: unless the page supplies its own function through
        // onJSIvoke(String), a login reloads the page.
        mFuncMaps.put(INJECTED_LOGIN, "document.location.reload");
    }

    private void onUserStatusChanged(Boolean isLogin) {
        Timber.d("LoginJsInterface,userStatusChanged");
        // true calls the page's login function and false its logout function; either key may hold
        // nothing if the page never set it.
        if (isLogin) {
            login();
        } else {
            logout();
        }
        if (mContext != null && mContext instanceof BaseWebViewActivity) {
            BaseWebViewActivity activity = ((BaseWebViewActivity) mContext);
            if (activity != null) {
                activity.onUserStatusChanged(isLogin);
            }
        }
    }

    @JavascriptInterface
    public void onJSIvoke(String func) {
        // Replaces the login callback before the check, so a later login emission calls the page's
        // function instead of the reload.
        mFuncMaps.put(INJECTED_LOGIN, func);
        onJSIvoke();
    }

    @JavascriptInterface
    public void onJSIvoke() {
        UserCenterManager.checkIsLogin(mContext, null);
    }

    /**
     * js调用：返回先关的登录信息
     *
     * @return 以“|”分隔的字符串，未登录时为空字符串
     */
    @JavascriptInterface
    public String onLoadCookieForJs() {
        String token = UserCenterManager.getToken();
        // Signed out, or a null or empty token, yields "" rather than a partial string.
        if (!UserCenterManager.isLogin() || TextUtils.isEmpty(token)) {
            return "";
        }
        //格式：0|uid|token|authcode
        StringBuilder builder = new StringBuilder();
        // With uid 123, token abc and auth code xyz the result is "0|123|abc|xyz"; the first field
        // is always 0.
        builder.append("0|");
        builder.append(UserCenterManager.getPtUid());
        builder.append("|");
        builder.append(token);
        builder.append("|");
        builder.append(UserCenterManager.getAuthCode());
        return builder.toString();
    }

    /**
     * js调用：返回先关的登录信息
     *
     * @return cookie
     */
    @JavascriptInterface
    public String onLoadAuthCookie() {
        return UserCenterManager.getAuthCookie();
    }

    /**
     * js调用：返回当前用户的先关登录信息
     *
     * @return JSON对象的字符串
     */
    @JavascriptInterface
    public String onLoadUserInfo() {
        JSONObject obj = new JSONObject();
        // A signed-out user gets "{}", an object with no fields.
        if (!UserCenterManager.isLogin()) {
            return obj.toString();
        }
        try {
            obj.put("uid", UserCenterManager.getPtUid());
            obj.put("nick", UserCenterManager.getNick());
            obj.put("sex", UserCenterManager.getSex());
            obj.put("sface", UserCenterManager.getUserIcon());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public void login() {
        invoke(mFuncMaps.get(LOGIN));
    }

    public void logout() {
        invoke(mFuncMaps.get(LOGOUT));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("onDestroy in LoginJsInterface");
        mContext = null;
        // Ending the subscription stops later status changes from reaching the page or the
        // activity.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
    }

}
