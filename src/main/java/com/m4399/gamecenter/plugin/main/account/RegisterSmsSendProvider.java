/*
 * Asks the server to send a registration SMS code to a phone number, guarded by an image captcha
 * id and answer. The phone and captcha are set first. Each loadData clears the CaptchaModel and
 * then sends them with a timestamp, and the response is parsed into that model.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.gamecenter.plugin.main.models.user.CaptchaModel;

import java.util.Date;

import org.json.JSONObject;

public class RegisterSmsSendProvider extends SignDataProvider {
    private String phone;
    private String captchaId;
    private String captcha;
    private CaptchaModel captchaModel = new CaptchaModel();

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        captchaModel.parse(jsonObject);
    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> mParams) {
        mParams.put("phone", phone);
        // The timestamp is the device clock in milliseconds, unlike LoginProvider's dateline,
        // which uses the network time in seconds.
        mParams.put("timestamp", String.valueOf(new Date().getTime()));
        mParams.put("captchaId", captchaId);
        mParams.put("captcha", captcha);
    }

    @Override
    public boolean isEmpty() {
        // Always false, so the caller does not get an empty-result outcome from this provider.
        return false;
    }

    @Override
    protected void clearAllData() {
        captchaModel.clear();
    }

    @Override
    protected int getApiType() {
        return 4;
    }


    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        // Clearing before each request keeps an old captcha response from surviving a new send.
        clearAllData();
        super.loadData("user/box/android/v1.1/register-sendSms.html", 2, loadPageEventListener);
    }

    public void setmPhoneNumber(String phone) {
        this.phone = phone;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
