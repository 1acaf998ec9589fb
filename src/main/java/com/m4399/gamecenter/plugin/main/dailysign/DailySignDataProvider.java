/*
 * Submits a daily sign-in and parses the reply into a DailySignResponseModel.
 * buildSignRequestParams fills in the dateline from network time, the device id from Config, the
 * day set through setParamDay and the recently played game packages. buildSignValue takes its
 * value from a native helper. buildRequestParams first runs the base class and then adds a
 * captcha, but only when both captcha id and code are set. Before calling loadData, set the day
 * and, if a captcha was shown, both captcha fields.
 */
package com.m4399.gamecenter.plugin.main.dailysign;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.daily.DailySignResponseModel;

import org.json.JSONObject;

import timber.log.Timber;

public class DailySignDataProvider extends SignDataProvider {

    private String verificationCode; //验证码
    /**
     * Paired with verificationCode: both must be non-empty for the captcha parameter to be sent.
     */
    private String captchaId;
    private DailySignResponseModel responseModel = new DailySignResponseModel();
    /**
     * Sent as the day parameter and stays 0 unless setParamDay is called.
     */
    private int paramDay;
    /**
     * Overwritten by every buildSignRequestParams call with the packages from SyncGameManager, so
     * a value set beforehand is not what gets sent.
     */
    private String paramPackages;

    public DailySignResponseModel getResponseModel() {
        return responseModel;
    }

    public void setResponseModel(DailySignResponseModel responseModel) {
        this.responseModel = responseModel;
    }

    public int getParamDay() {
        return paramDay;
    }

    public void setParamDay(int paramDay) {
        this.paramDay = paramDay;
    }

    public String getParamPackages() {
        return paramPackages;
    }

    public void setParamPackages(String paramPackages) {
        this.paramPackages = paramPackages;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        Timber.i(data.toString());
        responseModel.parse(data);
    }

    @Override
    protected void buildRequestParams(String requestUrl, ArrayMap requestParams) {
        // The base parameters go in first and the captcha is added on top of them.
        super.buildRequestParams(requestUrl, requestParams);
        if (!TextUtils.isEmpty(captchaId) && !TextUtils.isEmpty(verificationCode)) {
            // Code and id are joined with an ampersand, so code abcd and id 42 give abcd&42.
            requestParams.put("captcha", verificationCode + "&" + captchaId);
        }
    }

    @Override
    public boolean isEmpty() {
        return responseModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        responseModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("android/box/v1.0/sign-in.html", 2, l);
    }

    @Override
    protected void buildSignRequestParams(String requestUrl, ArrayMap<String, String> requestParams) {
        long networkDateline = NetworkDataProvider.getNetworkDateline();

        // Kept in the field as well as sent, so getParamPackages reports what the last request
        // carried.
        paramPackages = SyncGameManager.getInstance().getLastPlayGamePackages();

        // The dateline is integer-divided by 1000 before sending, so 1500000000123 is sent as
        // 1500000000.
        requestParams.put("dateline", "" + networkDateline / 1000);
        requestParams.put("deviceId", (String) Config.getValue(SysConfigKey.UNIQUEID));
        requestParams.put("day", "" + paramDay);
        requestParams.put("packages", paramPackages);

    }

    @Override
    protected String buildSignValue(String requestUrl) {

        // An empty string is returned when the native call throws UnsatisfiedLinkError.
        String value = "";

        try {
            value = AppNativeHelper.getDailySignApi(requestUrl);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        return value;

    }
}
