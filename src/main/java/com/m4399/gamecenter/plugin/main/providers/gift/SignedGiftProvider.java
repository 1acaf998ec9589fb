/*
 * Base for the gift providers: it builds the request signature through a native helper and adds
 * two signed parameters that each subclass keeps by calling super.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.annotation.CallSuper;
import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.providers.SignDataProvider;

public abstract class SignedGiftProvider extends SignDataProvider{

    protected String buildSignValue(String url) {
        String sign = "";
        try {
            sign = AppNativeHelper.getServerApi(url);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return sign;
    }

    @CallSuper
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        // The network dateline is divided by 1000 using integer division, so 1234567 is sent as
        // "1234".
        params.put("dateline", NetworkDataProvider.getNetworkDateline()/1000L + "");
        params.put("deviceId", (String) Config.getValue(SysConfigKey.UNIQUEID));
    }

}
