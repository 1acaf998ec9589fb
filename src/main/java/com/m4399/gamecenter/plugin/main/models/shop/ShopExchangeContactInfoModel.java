/*
 * Holds the recipient details for a shop exchange: consignee name, phone, address, QQ number and
 * city. The values come through setters, not from JSON, because parse does nothing. The class is
 * Serializable, so an instance can go through Java serialization as a whole. isEmpty always
 * returns false, so even a blank instance counts as present.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import com.m4399.framework.models.ServerModel;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopExchangeContactInfoModel extends ServerModel implements Serializable {
    private String mConsigneeName;
    private String mPhone;
    private String mAddress;
    private String mQQ;
    private String mCity;

    public void setCity(String mCity) {
        this.mCity = mCity;
    }

    public String getCity() {
        return mCity;
    }

    public void setConsigneeName(String mConsigneeName) {
        this.mConsigneeName = mConsigneeName;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setQQ(String mQQ) {
        this.mQQ = mQQ;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        mConsigneeName = null;
        mPhone = null;
        mAddress = null;
        mQQ = null;
    }

    public String getConsigneeName() {
        return mConsigneeName;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getQQ() {
        return mQQ;
    }

    /**
     * The text lists the name, phone, address and QQ fields; the city field does not appear in it.
     */
    @Override
    public String toString() {
        return "ShopExchangeContactInfoModel{" +
                "mConsigneeName='" + mConsigneeName + '\'' +
                ", mPhone='" + mPhone + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mQQ='" + mQQ + '\'' +
                '}';
    }
}
