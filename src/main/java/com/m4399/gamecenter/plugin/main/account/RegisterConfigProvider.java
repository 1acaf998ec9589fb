/*
 * Fetches the registration settings for the app's channel. It turns them into an identity-check
 * type and a registration mode. parseResponseData stores a mode number and two switches,
 * getAuthType and getRegisterType map these to the public constants, and isEmpty uses the mode to
 * tell whether any config has been loaded.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class RegisterConfigProvider extends NetworkDataProvider implements IPageDataProvider {

    public static final int AUTH_TYPE_NULL = 0;
    public static final int AUTH_TYPE_NAME = 1;
    public static final int AUTH_TYPE_IDCARD = 2;

    public static final int USERNAMEANDPHONE = 1;
    public static final int PHONE = 2;


    private boolean realNameOpen;
    private boolean idCardOpen;
    private int mode;

    public int getAuthType() {
        // ID card wins over real name: idCardOpen true gives AUTH_TYPE_IDCARD whatever
        // realNameOpen is; only realNameOpen gives AUTH_TYPE_NAME; neither gives AUTH_TYPE_NULL.
        if (realNameOpen && !idCardOpen) {
            return AUTH_TYPE_NAME;
        } else if (idCardOpen) {
            return AUTH_TYPE_IDCARD;
        } else {
            return AUTH_TYPE_NULL;
        }
    }

    public int getRegisterType() {
        // Only mode 2 gives PHONE; every other mode, including 0 after clearAllData, gives
        // USERNAMEANDPHONE.
        if (mode != 2) return USERNAMEANDPHONE;
        else return PHONE;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        this.mode = JSONUtils.getInt("mode", jsonObject);
        // realnameOpen is read as an int and only the value 1 counts as on, while idcardOpen below
        // is read as a boolean.
        this.realNameOpen = JSONUtils.getInt("realnameOpen", jsonObject) == 1;
        this.idCardOpen = JSONUtils.getBoolean("idcardOpen", jsonObject);
    }

    @Override
    protected void clearAllData() {
        this.mode = 0;
        realNameOpen = false;
        idCardOpen = false;
    }

    @Override
    public boolean isEmpty() {
        // A mode of zero or below, as left by clearAllData, counts as no config loaded.
        return this.mode <= 0;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("channel", BaseApplication.getApplication().getStartupConfig().getChannel());
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("user/box/android/v1.0/config-register.html", 1, loadPageEventListener);
    }
}
