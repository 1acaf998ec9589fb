/*
 * Sends a captcha check request: callers set type, code, captcha key and ext through the setters,
 * then call loadData, and buildRequestParams copies those four fields into the request. The
 * response body is never read, and isEmpty always reports false, so the outcome reaches callers
 * only through the listener.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class CaptchaCheckProvider extends NetworkDataProvider implements IPageDataProvider {

    private int type;
    private String code;
    private String captchaKey;
    private String ext;

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {

    }

    @Override
    protected void buildRequestParams(String startKey, ArrayMap params) {
        // All four keys are put even when a setter was never called, so type goes out as 0 and the
        // strings as null; captchaKey is sent under the name key.
        params.put("type", type);
        params.put("code", code);
        params.put("key", captchaKey);
        params.put("ext", ext);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v3.0/captcha-check.html", 2, listener);
    }


    public void setType(int type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
