/*
 * Carries the captcha id and url for a daily sign request. DailySignPageModel fills them through
 * the setters rather than through parse, which only logs the JSON it receives and sets no fields.
 */
package com.m4399.gamecenter.plugin.main.models.daily;

import com.m4399.framework.models.ServerModel;

import org.json.JSONObject;

import timber.log.Timber;

public class DailySignVerificationModel extends ServerModel {

    private String mCaptchaID;
    private String mCaptchaURL;
    private String mCaptchaPicPath;

    public DailySignVerificationModel() {

    }

    public String getCaptchaID() {
        return mCaptchaID;
    }

    public void setCaptchaID(String mCaptchaID) {
        this.mCaptchaID = mCaptchaID;
    }

    public String getCaptchaURL() {
        return mCaptchaURL;
    }

    public void setCaptchaURL(String mCaptchaURL) {
        this.mCaptchaURL = mCaptchaURL;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        Timber.i(jsonObject.toString());
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {

    }
}
