/*
 * Asks the server whether the account has a bound phone and keeps the answer in a flag read
 * through isBind. No request parameters are added, and only parseResponseData writes the flag.
 */
package com.m4399.gamecenter.plugin.main.bind;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 检测是否绑定过手机，并返回结果
 */
public class BindPhoneCheckProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * False until a response is parsed; clearAllData leaves it alone, so an answer from an earlier
     * load stays in place.
     */
    private boolean bind;

    public boolean isBind() {
        return bind;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        bind = JSONUtils.getBoolean("isBind", jsonObject);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {

    }

    @Override
    public boolean isEmpty() {
        // Fixed at false, since a boolean answer is always present.
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v1.0/user-checkBindPhone.html", 1, listener);
    }
}
