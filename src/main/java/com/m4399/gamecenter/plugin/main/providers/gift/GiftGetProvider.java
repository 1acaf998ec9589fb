/*
 * Claims a gift, using one of two URLs chosen in loadData by giftGetType. The request carries the
 * gift id and a sign made from the device id and gift id; once both captcha parts are set, it
 * carries those too. A response with error_code 900 yields a captcha id and captcha for the
 * caller. Any other error_code yields activationNum and the sale counts. Fields keep their values
 * between calls, since clearAllData does nothing.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 领取礼包
 */
public class GiftGetProvider extends NetworkDataProvider {

    /** 普通获取礼包协议 */
    public static final int GIFT_GET_REQUEST_URL_TYPE_NORMAL = 0;
    /** 兑换礼包协议 */
    public static final int GIFT_GET_REQUEST_URL_TYPE_HEBI = 1;

    /** 获取礼包验证码 */
    public static final int REQUEST_GIFT_IDENTIFYING_CODE = 900;
    private String activationNum;
    private String captchaId;
    private String captcha;
    private String captchaValue;
    private int giftId;

    private int giftGetType = GIFT_GET_REQUEST_URL_TYPE_NORMAL;
    private int numSale;
    private int numSold;

    public void setGiftID(int giftId) {
        this.giftId = giftId;
    }

    public void setCaptchaValue(String captchaValue) {
        this.captchaValue = captchaValue;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public void setGiftGetType(int giftGetType) {
        this.giftGetType = giftGetType;
    }

    public int getNumSale() {
        return numSale;
    }

    public int getNumSold() {
        return numSold;
    }

    public String getActivationNum() {
        return activationNum;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    @Override
    protected void parseResponseData(JSONObject resultObj) {
        // A response without an error_code key leaves every field untouched.
        if (resultObj != null && resultObj.has("error_code")) {
            // For 900 the captcha id and captcha are stored. The caller sets captchaValue and
            // loads again, so that both captcha parameters are sent.
            if (JSONUtils.getInt("error_code", resultObj) == REQUEST_GIFT_IDENTIFYING_CODE) {
                JSONObject from = JSONUtils.getJSONObject("anti", resultObj);
                captchaId = JSONUtils.getString("captchaId", from);
                captcha = JSONUtils.getString("captcha", from);
            } else {
                String sn = JSONUtils.getString("sn", resultObj);
                // The "sn" string is passed through AppNativeHelper.desCbcDecrypt, and the result
                // is kept as activationNum.
                activationNum = AppNativeHelper.desCbcDecrypt(sn);
                numSale = JSONUtils.getInt("num_sale", resultObj);
                numSold = JSONUtils.getInt("num_sold", resultObj);
            }
        }
    }

    @Override
    protected void buildRequestParams(String hostUrl, ArrayMap requestParams) {
        requestParams.put("id", giftId);
        String deviceId = (String) Config.getValue(SysConfigKey.UNIQUEID);
        // The device id and gift id are joined as text, so "abc" and 12 give "abc12", and that
        // string goes to the native helper to make the sign.
        String deviceAppIdStr = deviceId + giftId;
        requestParams.put("sign", AppNativeHelper.getGiftApi(deviceAppIdStr));
        requestParams.put("deviceId", Config.getValue(SysConfigKey.UNIQUEID));
        requestParams.put("installed", 1);
        // Both parts must be non-empty; with only one of them set, neither is sent.
        if (!TextUtils.isEmpty(captchaId) && !TextUtils.isEmpty(captchaValue)) {
            requestParams.put("captchaId", captchaId);
            requestParams.put("captchaValue", captchaValue);
        }
    }

    @Override
    public boolean isEmpty() {
        // A gift id of 0, the default, means no gift has been chosen.
        return giftId == 0;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    public void loadData(ILoadPageEventListener iLoadPageEventListener) {
        String getGift;
        // Only the normal type uses event-get; any other value, not just
        // GIFT_GET_REQUEST_URL_TYPE_HEBI, uses event-exchange.
        if (giftGetType == GIFT_GET_REQUEST_URL_TYPE_NORMAL) {
            getGift = "app/android/v3.0/event-get.html";
        } else {
            getGift = "app/android/v3.0/event-exchange.html";
        }
        super.loadData(getGift, 1, iLoadPageEventListener);
    }
}
