/*
 * Wraps QQ and WeChat sign-in for a single shared instance. The Tencent client is created lazily
 * from APP_ID on first use by getTencent, getQQShare or loginByQQ, and is then shared by QQ login,
 * logout and QQShare. WeChat login gets its API object from the host application and sends an
 * authorization request carrying WX_AUTH_REQ_STATE.
 */
package com.m4399.gamecenter.plugin.main.manager.user;

import android.app.Activity;
import android.content.Context;

import com.m4399.framework.BaseApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.ToastUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import timber.log.Timber;

/**
 * 文件描述：第三方登录管理类
 */

public class OpenLoginManager {

    public static final String APP_ID = "YOUR_QQ_APP_ID"; //QQ 开放平台应用 ID

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String WX_AUTH_REQ_STATE = "wechat_login";

    //静态对象实例
    private static OpenLoginManager instance;

    private Tencent tencent;

    private QQShare qqShare;

    /**
     * SINGLETON
     */
    public synchronized static OpenLoginManager getInstance() {
        if (instance == null) {
            instance = new OpenLoginManager();
        }
        return instance;
    }

    /**
     * 获取腾讯
     */
    public Tencent getTencent(Context context) {
        // Creation errors are only printed, so getTencent can return null.
        try {
            if (tencent == null) {
                tencent = Tencent.createInstance(APP_ID, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tencent;
    }

    /**
     * 获取QQShare
     */
    public QQShare getQQShare(Context context) {
        // Unlike getTencent, creation here is not wrapped in try. qqShare is built once, with the
        // token the Tencent had at that moment.
        if (tencent == null) {
            tencent = Tencent.createInstance(APP_ID, context);
        }
        if (qqShare == null) {
            qqShare = new QQShare(context, tencent.getQQToken());
        }
        return qqShare;
    }

    /**
     * 执行qq登录
     *
     * @param context  上下文
     * @param listener 监听
     */
    public void loginByQQ(Context context, IUiListener listener) {
        if (tencent == null) {
            tencent = Tencent.createInstance(APP_ID, context);
        }
        // Any valid session is logged out first, so the check below normally finds no session and
        // starts a fresh login.
        logoutQQ(context);
        if (!tencent.isSessionValid()) {//未登录时发起登录
            try {
                // The context must be an Activity. A ClassCastException or a login exception is
                // caught silently, and the listener then receives no call.
                tencent.login((Activity) context, "all", listener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 执行qq登出
     *
     * @param context 上下文
     */
    private static void logoutQQ(Context context) {
        // Acts on the singleton's tencent and does nothing while no instance exists.
        if (instance != null) {
            if (instance.tencent.isSessionValid()) {
                instance.tencent.logout(context);
            }
        }
    }

    /**
     * 执行微信登录
     *
     * @param context 上下文
     */
    public static void loginByWechat(Context context) {
        // The host application supplies the WeChat API for WECHAT_APP_ID; a null result is logged
        // and the login stops.
        IWXAPI wxapi =(IWXAPI) BaseApplication.getApplication().excHostFunc("getWeChatApi",new Object[]{WECHAT_APP_ID});
        if (wxapi == null) {
            Timber.e("wechat client is null", "");
            return;
        }
        if (!(wxapi.isWXAppInstalled())) {
            ToastUtils.showToast(context, R.string.share_weixin_no_installed);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for user-info authorization, and the state value travels
        // with the request.
        req.scope = "snsapi_userinfo";
        req.state = WX_AUTH_REQ_STATE;
        wxapi.sendReq(req);
    }
}
