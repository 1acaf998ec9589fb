/*
 * Logs a user in with a username and password and fills a UserModel from the response.
 * buildRequestParams runs the base class's parameter building and then adds the device model.
 * buildSignRequestParams adds the credential fields for the signed request, with the password
 * DES-CBC encrypted by the native helper. parseResponseData, isEmpty and clearAllData all work on
 * the one UserModel, which getUser hands back after loading.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;

import org.json.JSONObject;

import timber.log.Timber;

public class LoginProvider extends SignDataProvider {
    private String username = "";
    private String password = "";
    private String captchaId = "";
    private String captcha = "";
    /**
     * Created once and refilled by parse on each response, so callers holding getUser() see
     * updated data.
     */
    private UserModel user = new UserModel();

    public UserModel getUser() {
        return user;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        try {
            // A throw from the base class's parameter building is only printed, so the device
            // model below is still added.
            super.buildRequestParams(url,params);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        params.put("model", Config.getValue(SysConfigKey.DEVICE_NAME));
    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        params.put("username", username);
        //加密
        String encryptedPassword;
        try {
            encryptedPassword = AppNativeHelper.desCbcEncrypt(password);
        }catch (Throwable throwable){
            Timber.e(throwable.toString());
            // If encryption throws, the error is logged and an empty password is sent instead of
            // failing the request.
            encryptedPassword = "";
        }
        params.put("password", encryptedPassword);
        params.put("deviceIdentifier",(String) Config.getValue(SysConfigKey.UNIQUEID));
        params.put("captcha", captcha);
        params.put("captchaId",captchaId);
        params.put("info","1");
        // Integer division by 1000 drops the last three digits, e.g. a network dateline of
        // 123456789 is sent as "123456".
        params.put("dateline", "" + NetworkDataProvider.getNetworkDateline()/1000L);
    }

    @Override
    protected int getApiType() {
        return 4;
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
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("user/box/android/v1.0/log-in.html", 2, loadPageEventListener);
    }
}
