/*
 * Confirms a QR-code login by sending the stored session string as the "data" parameter of a
 * signed request. The response body is not parsed, and isEmpty always reports false.
 */
package com.m4399.gamecenter.plugin.main.provider.qrlogin;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.SignDataProvider;

import org.json.JSONObject;

public class QrLoginAuthProvider extends SignDataProvider {

    /**
     * Defaults to an empty string, so setSession must run before loadData for the request to carry
     * a real session.
     */
    private String session = "";

    public void setSession(String session){
        this.session = session;
    }

    @Override
    protected int getApiType(){
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject object){

    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params){
        params.put("data",session);
    }

    @Override
    public boolean isEmpty(){
        // Always false, because this request only confirms and has no data to be empty.
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("service/android/user-qrComfirmAuth.html", 2, pageEventListener);
    }
}
