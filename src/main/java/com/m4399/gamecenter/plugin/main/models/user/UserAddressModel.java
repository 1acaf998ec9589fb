package com.m4399.gamecenter.plugin.main.models.user;

/**
 * 地址选择中的省、市或区：名称、编码，以及是否还有下一级
 */
public class UserAddressModel {

    private String mName;
    private String mCode;
    private boolean mHasLowerAddress;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public boolean isHasLowerAddress() {
        return mHasLowerAddress;
    }

    public void setHasLowerAddress(boolean hasLowerAddress) {
        mHasLowerAddress = hasLowerAddress;
    }
}
