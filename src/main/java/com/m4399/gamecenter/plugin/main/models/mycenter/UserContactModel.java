/*
 * Holds a user's contact details, QQ, phone, address, full name, id and city, all read as strings
 * by parse from a JSON object. isEmpty counts the contact as empty whenever the address is null or
 * empty, even if a phone or QQ is present, and clear nulls every field.
 */
package com.m4399.gamecenter.plugin.main.models.mycenter;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class UserContactModel extends ServerModel {
    private String mQQ;
    private String mPhone;
    private String mAddress;
    private String mContractName;
    private String mId;
    private String mCity;

    public UserContactModel() {

    }



    /**
     * Each call overwrites all six fields, so an instance can be parsed again in place, as
     * UserProfileModel does.
     */
    public void parse(JSONObject json) {
        mQQ = JSONUtils.getString("qq", json);
        mPhone = JSONUtils.getString("phone", json);
        mAddress = JSONUtils.getString("address", json);
        // The full_name key fills mContractName, which getContractName returns.
        mContractName = JSONUtils.getString("full_name", json);
        mId = JSONUtils.getString("id", json);
        mCity = JSONUtils.getString("city", json);
    }

    public String getAddress() {
        return mAddress;
    }

    public String getQQ() {
        return mQQ;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getCity() {
        return mCity;
    }

    public String getId() {
        return mId;
    }

    public String getContractName() {
        return mContractName;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mAddress);
    }

    @Override
    public void clear() {
        mPhone = null;
        mQQ = null;
        mAddress = null;
        mContractName = null;
        mId = null;
        mCity = null;
    }
}
