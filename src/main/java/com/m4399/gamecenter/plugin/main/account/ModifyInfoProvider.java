/*
 * Fetches the current user's profile details and keeps them in fields for the getters. The request
 * carries no parameters of its own. parseResponseData reads realname and idcard from the top level
 * of the response and the contact fields from its nested "contact" object. clearAllData resets
 * every field to null, and isEmpty always reports data present.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ModifyInfoProvider extends NetworkDataProvider {
    private String realName;
    private String contactId;
    private String phoneNum;
    private String qq;
    private String address;
    private String fullName;
    private String city;
    private String idCard;

    public String getRealName() {
        return realName;
    }

    public String getContactID() {
        return contactId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getQQ() {
        return qq;
    }

    public String getAddress() {
        return address;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCity() {
        return city;
    }

    /**
     * Overwrites the parsed real name, so getRealName returns the caller's value until the next
     * parse.
     */
    public void setRealName(String name) {
        this.realName = name;
    }

    public String getIdCard() {
        return idCard;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        this.realName = JSONUtils.getString("realname", jsonObject);

        // The contact id, phone, QQ, address, full name and city all come from this nested object,
        // not the top level.
        JSONObject object = JSONUtils.getJSONObject("contact", jsonObject);

        this.contactId = JSONUtils.getString("id", object);
        this.phoneNum = JSONUtils.getString("phone", object);
        this.qq = JSONUtils.getString("qq", object);
        this.address = JSONUtils.getString("address", object);
        this.fullName = JSONUtils.getString("full_name", object);
        this.city = JSONUtils.getString("city", object);

        // idcard is read from the top level, beside realname, not from the contact object.
        this.idCard = JSONUtils.getString("idcard", jsonObject);
    }

    @Override
    protected void clearAllData() {
        this.realName = null;
        this.contactId = null;
        this.phoneNum = null;
        this.qq = null;
        this.address = null;
        this.fullName = null;
        this.city = null;
        this.idCard = null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.0/user-modifyInfo.html", 1, loadPageEventListener);
    }
}
