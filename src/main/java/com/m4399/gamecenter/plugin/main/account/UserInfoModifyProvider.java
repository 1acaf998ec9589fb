/*
 * Sends profile edits in one of two modes, chosen in buildRequestParams. After setWaterMarkParams,
 * only the watermark text and its open flag go out. Otherwise each profile field is sent only when
 * it is non-empty, or non-zero for birthday. A "nick" in the response replaces the stored nick.
 * clearAllData blanks the fields and leaves watermark mode, so the next request sends nothing
 * stale.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 更改用户信息
 *
 */
public class UserInfoModifyProvider extends NetworkDataProvider {

    private String nick;//修改的用户昵称
    private String feel;//修改的用户简介
    private String sex;//修改的用户的性别
    /**
     * address and addressCode start empty while the other strings start null; TextUtils.isEmpty
     * treats both the same below.
     */
    private String address = "";
    private long birthday;//修改的用户生日
    private String addressCode = "";//修改用户的地址码
    private String phone;//修改的用户的电话号码
    private String tags;//修改用户的标签
    private String userBackground;//修改的用户的背景地址

    private boolean isWaterMark;//是否修改水印内容 or 开关
    private String waterMark;//水印主体
    private boolean waterMarkOpen;//水印开关


    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("user/box/android/v1.0/info-modify.html", 2, l);
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if (jsonObject.has("nick")) {
            nick = JSONUtils.getString("nick", jsonObject);
        }
    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {
        //水印修改添加的参数
        if (isWaterMark) {
            if (!TextUtils.isEmpty(waterMark)) {
                // Only non-empty text is lowercased ("AbC" becomes "abc") and written back to the
                // field; a null or empty value is still sent as is.
                waterMark = waterMark.toLowerCase();
            }
            params.put("water_mark", waterMark);
            params.put("water_mark_open", waterMarkOpen ? 1 : 0);
        } else {
            if (!TextUtils.isEmpty(nick)) {
                params.put("nick", nick);
            }
            if (!TextUtils.isEmpty(feel)) {
                params.put("feel", feel);
            }
            if (!TextUtils.isEmpty(userBackground)) {
                params.put("background", userBackground);
            }
            if (!TextUtils.isEmpty(sex)) {
                params.put("sex", sex);
            }
            if (!TextUtils.isEmpty(address)) {
                // city_code goes out only together with city, and is sent even when addressCode is
                // empty.
                params.put("city", address);
                params.put("city_code", addressCode);
            }
            // 0 means unset, so a birthday whose value is exactly 0 cannot be sent.
            if (birthday != 0) {
                params.put("birthday", birthday);
            }
            if (!TextUtils.isEmpty(phone)) {
                params.put("phone", phone);
            }
            if (!TextUtils.isEmpty(tags)) {
                params.put("interest_tag", tags);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clearAllData() {
        nick = "";
        feel = "";
        sex = "";
        address = "";
        addressCode = "";
        birthday = 0;
        phone = "";
        tags = "";
        userBackground = "";
        waterMark = "";
        // waterMarkOpen is not reset, but it is only read after setWaterMarkParams, which sets it
        // again.
        isWaterMark = false;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setFeel(String feel) {
        this.feel = feel;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public void setUserBackground(String userBackground) {
        this.userBackground = userBackground;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getNick() {
        return nick;
    }

    public String getFeel() {
        return feel;
    }

    public String getSex() {
        return sex;
    }

    public String getAddress() {
        return address;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserBgUrl() {
        return userBackground;
    }

    /**
     * Watermark mode stays on until clearAllData; while it is on, buildRequestParams ignores every
     * profile field.
     */
    public void setWaterMarkParams(String waterMark, boolean isWaterMarkOpen) {
        this.isWaterMark = true;
        this.waterMark = waterMark;
        this.waterMarkOpen = isWaterMarkOpen;
    }
}
