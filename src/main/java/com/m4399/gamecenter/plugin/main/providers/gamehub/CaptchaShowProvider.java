/*
 * Requests a captcha image from the captcha-show endpoint. setType supplies the only request
 * parameter, loadData starts the request, and parseResponseData stores the image as a base64
 * string with its captcha key for the two getters. Nothing in this class decodes the image or
 * sends the answer back.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 验证码显示。
 */
public class CaptchaShowProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Defaults to 0, and that 0 is sent as type when setType is never called.
     */
    private int type;
    private String base64String;
    private String captchaKey;

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        // Both values are overwritten on each response and cleared by clearAllData.
        base64String = JSONUtils.getString("base64", responseData);
        captchaKey = JSONUtils.getString("captchaKey", responseData);
    }

    @Override
    protected void buildRequestParams(String startKey, ArrayMap params) {
        params.put("type", type);
    }

    @Override
    public boolean isEmpty() {
        // Always false, so a response without an image is not reported as empty.
        return false;
    }

    @Override
    protected void clearAllData() {
        base64String = null;
        captchaKey = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v3.0/captcha-show.html", 1, listener);
    }


    /**
     * The value held when the request params are built is the one sent, so set it before loadData.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the string from the response's base64 key unchanged. The caller decodes it.
     */
    public String getBase64String() {
        return base64String;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }
}
