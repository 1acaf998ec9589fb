/*
 * Holds a user's profile. parse fills uid, hebi, experience, level, avatar, bound accounts and
 * headgear id from a JSON object, then parses the nested contact object into the UserContactModel
 * it already owns. isEmpty treats a zero uid as no profile. The phone and QQ bind getters turn a
 * stored "0" into an empty string.
 */
package com.m4399.gamecenter.plugin.main.models.mycenter;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 用户详细信息
 */

public class UserProfileModel extends ServerModel {

    private long mUid;
    private int mHebi;
    private int mExp;
    /**
     * Level starts at 0 and avatar at an empty string, so their getters give those values before
     * any parse rather than null.
     */
    private int mUserLevel = 0;
    private String mUserAvatar = "";
    private String mQQ;
    private String mPhoneNum;
    private String mBindAoNum;
    private String mBindMiNum;
    private String mAliPay;
    private int mHeadGearId;
    /**
     * Created up front and filled in place by parse, so getContact returns the same instance
     * across parses until clear replaces it with a fresh one.
     */
    private UserContactModel mContact = new UserContactModel();

    public UserProfileModel() {
        super();
    }

    public int getHeadGearId() {
        return mHeadGearId;
    }

    public String getUserIcon() {
        return mUserAvatar;
    }

    public int getHebi() {
        return mHebi;
    }

    public int getExp() {
        return mExp;
    }

    public int getUserLevel() {
        return mUserLevel;
    }

    /**
     * A stored "0" is replaced by "" in the field itself, so later calls return "" directly; null
     * or any other value is returned unchanged.
     */
    public String getBindPhone() {
        if("0".equals(mPhoneNum)){
            mPhoneNum = "";
        }
        return mPhoneNum;
    }

    /**
     * Same rule as getBindPhone: a "0" read from bindqq becomes "" and stays that way.
     */
    public String getBindQQ() {
        if("0".equals(mQQ)){
            mQQ = "";
        }
        return mQQ;
    }

    public String getAliPay(){
        return mAliPay;
    }

    public String getBindAoNum() {
        return mBindAoNum;
    }

    public String getBindMiNum() {
        return mBindMiNum;
    }

    public UserContactModel getContact() {
        return mContact;
    }

    public void parse(JSONObject jsonObject) {
        mUid = JSONUtils.getLong("uid", jsonObject);
        mHebi = JSONUtils.getInt("hebi", jsonObject);
        mExp = JSONUtils.getInt("exp", jsonObject);
        mUserLevel = JSONUtils.getInt("level", jsonObject);
        mUserAvatar = JSONUtils.getString("sface", jsonObject);
        mQQ  = JSONUtils.getString("bindqq", jsonObject);
        mPhoneNum = JSONUtils.getString("bindphone", jsonObject);
        mAliPay = JSONUtils.getString("bindzfb", jsonObject);
        mBindAoNum = JSONUtils.getString("bindduoduo", jsonObject);
        mBindMiNum = JSONUtils.getString("bindmimi", jsonObject);
        mHeadGearId = JSONUtils.getInt("hat_id", jsonObject);
        JSONObject contactObject = JSONUtils.getJSONObject("contact", jsonObject);
        mContact.parse(contactObject);
    }

    public boolean isEmpty() {
        return mUid == 0;
    }

    @Override
    public void clear() {
        // Resetting the uid to zero is what makes isEmpty report true after clear.
        mUid = 0;
        mHebi = 0;
        mPhoneNum = null;
        mExp = 0;
        mQQ = null;
        mUserLevel = 0;
        mHeadGearId = 0;
        mContact = new UserContactModel();
    }
}
