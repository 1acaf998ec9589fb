/*
 * Logs in to the app's own server with the result of a QQ or WeChat authorization and parses the
 * reply into a user. Call setAuthModel before loadData; buildRequestParams picks the request
 * fields by the model's runtime type and then adds the device name and a fixed info flag. The
 * reply is parsed into the user field, which isEmpty reads and clearAllData resets.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.user.QQAuthModel;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.models.user.WeChatAuthModel;

import org.json.JSONObject;

/**
 * 第三方(QQ/微信)授权后，用授权结果登录自己的服务器，返回登录的用户
 */
public class AuthSelfServerLoader extends NetworkDataProvider {

    /**
     * Must be set before loadData; null or any type other than QQ or WeChat sends only the device
     * name and info flag.
     */
    private ServerModel authModel;
    /**
     * Created once and parsed into on every load, so getUser always returns the same instance.
     */
    private UserModel user = new UserModel();

    public void setAuthModel(ServerModel authModel) {
        this.authModel = authModel;
    }

    public UserModel getUser() {
        return user;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // QQ sends openid, access token and expiry; WeChat sends its code and state instead.
        if (authModel instanceof QQAuthModel) {
            QQAuthModel qq = (QQAuthModel) authModel;
            params.put("type", "qq");
            params.put("openid", qq.getOpenId());
            params.put("accessToken", qq.getAccessToken());
            params.put("expires", qq.getExpiresIn());
        } else if (authModel instanceof WeChatAuthModel) {
            WeChatAuthModel weChat = (WeChatAuthModel) authModel;
            params.put("type", "wechat");
            params.put("code", weChat.getCode());
            params.put("state", weChat.getState());
        }
        // Added whichever branch ran, including when neither matched.
        params.put("model", Config.getValue(SysConfigKey.DEVICE_NAME));
        params.put("info", "1");
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        user.parse(jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return user.isEmpty();
    }

    @Override
    protected void clearAllData() {
        user.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/box/android/v1.0/log-oauth.html", 2, listener);
    }
}
