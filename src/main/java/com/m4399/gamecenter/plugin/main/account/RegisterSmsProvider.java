/*
 * Registers an account from a phone number, an SMS code and a password, then fills a UserModel
 * from the response. Callers set the phone, code and password through the m-prefixed setters, plus
 * an optional game key and channel. The request carries a URL-encoded JSON "ref" value when the
 * game key or channel is set, and a DES-CBC-encrypted password. loadData clears the model before
 * each request, so getUser never shows a previous attempt's user.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RegisterSmsProvider extends SignDataProvider {

    private String phone = "";
    private String password = "";
    private String smsCaptcha = "";
    private String gameKey = "";
    private String channel = "";

    private UserModel user = new UserModel();

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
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
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        // The JSON gets both keys once either is non-empty, e.g. channel "c1" alone gives
        // {"game_key":"","channel":"c1"}.
        if (!TextUtils.isEmpty(gameKey) || !TextUtils.isEmpty(channel)) {
            JSONUtils.putObject("game_key", gameKey, jsonObject);
            JSONUtils.putObject("channel", channel, jsonObject);
        }
        try {
            // Without a game key or channel the JSON stays empty and no "ref" parameter is sent.
            if (jsonObject.length() != 0) {
                params.put("ref", URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("phone", phone);
        //加密
        params.put("password", AppNativeHelper.desCbcEncrypt(password));
        params.put("deviceIdentifier", (String) Config.getValue(SysConfigKey.UNIQUEID));
        params.put("smsCaptcha", smsCaptcha);
        params.put("info", "1");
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
        // Clearing first means a failed attempt leaves an empty user, not the result of an earlier
        // registration.
        clearAllData();
        super.loadData("user/box/android/v1.0/register-sms.html", 2, loadPageEventListener);
    }

    public void setmPhoneNumber(String phone) {
        this.phone = phone;
    }

    public String getmPhoneNumber() {
        return phone;
    }

    /**
     * Sets the SMS verification code that is sent as "smsCaptcha".
     */
    public void setmCaptcha(String captcha) {
        this.smsCaptcha = captcha;
    }

    public void setmPassword(String password) {
        this.password = password;
    }

    public UserModel getUser() {
        return user;
    }
}
