/*
 * Holds a captcha id and its image address parsed from a JSON object, and counts as empty while
 * the id is missing.
 */
package com.m4399.gamecenter.plugin.main.models.user;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 图形验证码：id 随答案一起提交，captcha 是验证码图片地址
 */
public class CaptchaModel extends ServerModel {

    private String mCaptchaId;
    private String mCaptcha;

    @Override
    public void parse(JSONObject json) {
        mCaptchaId = JSONUtils.getString("captchaId", json);
        mCaptcha = JSONUtils.getString("captcha", json);
    }

    public String getCaptchaId() {
        return mCaptchaId;
    }

    public String getCaptcha() {
        return mCaptcha;
    }

    @Override
    public boolean isEmpty() {
        // A null or empty id makes the model empty even when an image address was parsed, since
        // the answer cannot be submitted without an id.
        return TextUtils.isEmpty(mCaptchaId);
    }

    @Override
    public void clear() {
        mCaptchaId = null;
        mCaptcha = null;
    }
}
