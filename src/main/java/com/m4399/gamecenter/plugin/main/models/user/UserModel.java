/*
 * Holds a user's session credentials (token, pauth, auth code, uid) and profile data, and keeps
 * them as one flat JSON string through toJson and fromJson. parse fills the model from a server
 * response. Most profile setters first build a PropertyChangeEvent with the old and new value,
 * then store the new value, then pass the event to ObserverRegistry. parse, fromJson, clear and a
 * few plain setters write fields directly and send no event. Whether any user is present is
 * decided by the token alone, and equality compares only the uid string.
 */
package com.m4399.gamecenter.plugin.main.models.user;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.ObserverRegistry;

import java.beans.PropertyChangeEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录登陆用户信息
 *
 */
public class UserModel extends ServerModel implements Serializable {
    public static final int PROPERTY_DENY_COMMENT = 1;
    /**
     * The USER_PROPERTY_* strings are the property names placed in change events, so listeners
     * should match on these constants. Some differ from the field they describe:
     * USER_PROPERTY_BACKGROUND is "mBackground" while the field is mBackgroundUrl, and
     * USER_PROPERTY_USER_TAGS is "mUserTags" for mTagList. They are also not the keys toJson
     * writes.
     */
    public final static String USER_PROPERTY_LEVEL = "mLevel";
    public final static String USER_PROPERTY_BIRTHDAY = "mBirthday";
    public final static String USER_PROPERTY_SEX = "mSex";
    public final static String USER_PROPERTY_NICK = "mNick";
    public final static String USER_PROPERTY_CITY = "mCity";
    public final static String USER_PROPERTY_MOOD = "mMood";
    public final static String USER_PROPERTY_USER_ICON = "mUserIcon";
    public final static String USER_PROPERTY_BACKGROUND = "mBackground";
    public static final String USER_PROPERTY_HEADGEAR_ID = "mHeadGearId";
    /**
     * This name has no "m" prefix, so it equals neither the field name mFamilyId nor the toJson
     * key for that field.
     */
    public static final String USER_PROPERTY_FAMILY_ID = "familyId";
    public static final String USER_PROPERTY_LOGIN_FROM = "mLoginFrom";
    public final static String USER_PROPERTY_CONTRACT_QQ = "mContractQQ";
    public static final String USER_PROPERTY_BFACE = "mBface";
    public final static String USER_PROPERTY_CONTRACT_PHONE = "mContractPhone";
    public final static String USER_PROPERTY_CONTRACT_ADDRESS = "mContractAddress";
    public final static String USER_PROPERTY_CONTRACT_ADDRESS_CITY = "mContractCity";
    public final static String USER_PROPERTY_CONTRACT_NAME = "mContractName";
    public final static String USER_PROPERTY_CONTRACT_ID = "mContractId";
    public final static String USER_PROPERTY_ALIPAY_ACCOUNT = "mAliPayAccount";
    public final static String USER_PROPERTY_HEBI_BIND_AONUM = "mHebiBindAoNum";
    public final static String USER_PROPERTY_HEBI_BIND_MIMUM = "mHebiBindMiNum";
    public final static String USER_PROPERTY_HEBI_BIND_QQ = "mHebiBindQQNum";
    public final static String USER_PROPERTY_REALLY_NAME = "mRealName";
    public final static String USER_PROPERTY_ID_CARD = "mIdCard";
    public final static String USER_PROPERTY_IS_OPEN_NICK_WATER_MARK = "mIsOpenNickWaterMark";
    public final static String USER_PROPERTY_NICK_WATER_MARK = "mNickWaterMarkColor";
    public final static String USER_PROPERTY_HEBI_BIND_PHONE = "mHebiBindPhoneNum";
    public final static String USER_PROPERTY_HEBI_COUNT = "mHebiNum";
    public final static String USER_PROPERTY_EXP = "mExp";
    public final static String USER_PROPERTY_THEME_ID = "mThemeId";
    public final static String USER_PROPERTY_THEME_EXPIRATION_TIME = "mThemeExpirationTime";
    public static final String USER_PROPERTY_USER_INFO_STATE = "mUserInfoState";
    /**
     * Events under this name carry the old and new List objects themselves, not copies.
     */
    public static final String USER_PROPERTY_USER_TAGS = "mUserTags";
    public static final String USER_PROPERTY_DENY_COMMENT = "mDenyCmt";

    private String mToken;
    private String mPauth;
    /**
     * Starts as an empty string. parse and fromJson replace it with whatever JSONUtils returns,
     * and getAuthCode maps null to "" in any case.
     */
    private String mAuthCode = "";
    private String mPtUid;
    private String mRemark;
    private String mStar;
    private String mUserIcon;
    private String mBface;
    private int mDenyCmt;
    private String mUserName;
    private String mProvience;
    private long mBirthday;
    private String mSex;
    private String mNick;
    private String mCity;
    private int mWithin;
    private String mMood;
    /**
     * Defaults to "0". parse never touches it; only setLoginFrom and fromJson change it, and clear
     * keeps it.
     */
    private String mLoginFrom = "0";
    private boolean mIsFirstLogin = false;
    private String mDeviceModel;
    /**
     * Set from the "bind" entry whose id is 1. isBindSina compares it with
     * System.currentTimeMillis(), so the default 0 always reads as not bound; mTencentExpire below
     * works the same way for id 2.
     */
    private long mSinaExpire;
    private long mTencentExpire;
    private String mContractCity = "";
    private String mContractAddress = "";
    private String mContractPhone = "";
    private String mContractQQ = "";
    private String mContractName = "";
    private String mContractId = "";
    private String mRealName = "";
    private String mHebiBindAoNum;
    private String mHebiBindMiNum;
    private String mAliPayAccount;
    private String mHebiBindQQNum;
    private String mHebiBindPhoneNum;
    private int mHebiNum;
    private String mIdCard;
    private boolean mIsOpenNickWaterMark;
    private String mNickWaterMarkColor;
    /**
     * Starts at 1, but parse and fromJson overwrite it from JSON, and clear leaves it as it is.
     */
    private int mLevel = 1;
    private int mExp;
    private int mFamilyId;
    private int mAdminLevel;
    /**
     * -1 is the reset value. clear sets it back to -1, and fromJson falls back to -1 when the key
     * is missing. mHeadGearId follows the same rule.
     */
    private int mThemeId= -1;
    private int mThemeExpirationTime;
    private int mHeadGearId = -1;
    /**
     * Starts as an empty list. setUserTag can replace it with null or with the caller's own list,
     * which is why getUserTag, clear, fromJson and toJson all test it for null.
     */
    private List<HobbyModel> mTagList = new ArrayList<>();
    private String mBackgroundUrl ;
    /**
     * setUserInfoState only ever stores 1 or 0. isGetUserInfo treats only 1 as true, so any other
     * number loaded by fromJson reads as false.
     */
    private int mUserInfoState;
    private String mExtNick;
    /**
     * toJson writes every field except this one, so it is lost in a toJson/fromJson round trip.
     * Its setter also sends no event.
     */
    private boolean mLoginStateChangeByInitUserData;

    public boolean getLoginStateChangeByInitUserData() {
        return mLoginStateChangeByInitUserData;
    }

    public void setLoginStateChangeByInitUserData(boolean loginStateChangeByInitUserData) {
        this.mLoginStateChangeByInitUserData = loginStateChangeByInitUserData;
    }

    public void setThemeId(int themeId) {
        // The event is built before the assignment so it captures the previous value. Building it
        // after would report the new value as both old and new. The int arguments are autoboxed to
        // Integer.
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_THEME_ID, this.mThemeId, themeId);
        this.mThemeId = themeId;
        // By the time the event is passed on, the field already holds the new value.
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public int getThemeId() {
        return mThemeId;
    }

    public void setThemeExpirationTime(int themeExpirationTime) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_THEME_EXPIRATION_TIME, this.mThemeExpirationTime, themeExpirationTime);
        this.mThemeExpirationTime = themeExpirationTime;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public int getThemeExpirationTime() {
        return mThemeExpirationTime;
    }

    public void setUserInfoState(boolean getUserInfo){
        // The boolean is turned into 1 or 0 so the event's old and new values are both Integers
        // matching mUserInfoState. For example, setUserInfoState(true) from state 0 sends old 0
        // and new 1.
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_USER_INFO_STATE, mUserInfoState, getUserInfo ? 1 : 0);
        mUserInfoState = getUserInfo ? 1 : 0;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public boolean isGetUserInfo(){
        return mUserInfoState == 1;
    }

    /**
     * Same old-value-first event pattern as setThemeId. clear and fromJson restore this field to
     * -1, not 0.
     */
    public void setHeadGearId(int headGearId) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_HEADGEAR_ID, this.mHeadGearId, headGearId);
        this.mHeadGearId = headGearId;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public int getHebiNum() {
        return mHebiNum;
    }

    public void setHebiNum(int HebiNum) {
        // The parameter is named HebiNum; the field written is mHebiNum and the event name is
        // "mHebiNum" via USER_PROPERTY_HEBI_COUNT.
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_HEBI_COUNT, this.mHebiNum, HebiNum);
        this.mHebiNum = HebiNum;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    /**
     * Like most string getters here, this returns "" when the field is null. The field itself can
     * still be null after parse, fromJson, clear or a setter call with null.
     */
    public String getHebiBindPhoneNum() {
        return mHebiBindPhoneNum == null ? "" : mHebiBindPhoneNum;
    }

    public void setHebiBindPhoneNum(String hebibind) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_HEBI_BIND_PHONE, this.mHebiBindPhoneNum, hebibind);
        this.mHebiBindPhoneNum = hebibind;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public String getHebiBindQQNum() {
        return mHebiBindQQNum == null ? "" : mHebiBindQQNum;
    }


    public String getHebiBindMiNum() {
        return mHebiBindMiNum == null ? "" : mHebiBindMiNum;
    }

    public String getHebiBindAoNum() {
        return mHebiBindAoNum == null ? "" : mHebiBindAoNum;
    }


    public String getAliPayAccount() {
        return mAliPayAccount == null ? "" : mAliPayAccount;
    }

    public void setHebiBindQQNum(String hebibind) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_HEBI_BIND_QQ, this.mHebiBindQQNum, hebibind);
        this.mHebiBindQQNum = hebibind;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setRealName(String realName) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_REALLY_NAME, this.mRealName, realName);
        this.mRealName = realName;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public String getRealName() {
        return mRealName == null ? "" : mRealName;
    }

    public void setIdCard(String idCard) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_ID_CARD, this.mIdCard, idCard);
        this.mIdCard = idCard;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public String getIdCard() {
        return mIdCard == null ? "" : mIdCard;
    }

    public String getContractAddress() {
        return mContractAddress == null ? "" : mContractAddress;
    }

    public String getContractCity() {
        return mContractCity == null ? "" : mContractCity;
    }

    public String getContractName() {
        return mContractName == null ? "" : mContractName;
    }

    public String getContractId() {
        return mContractId == null ? "" : mContractId;
    }

    public String getContractPhone() {
        return mContractPhone == null ? "" : mContractPhone;
    }

    public String getContractQQ() {
        return mContractQQ == null ? "" : mContractQQ;
    }


    public void setContractAddress(String address) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_CONTRACT_ADDRESS, this.mContractAddress, address);
        this.mContractAddress = address;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setContractCity(String city) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_CONTRACT_ADDRESS_CITY, this.mContractCity, city);
        this.mContractCity = city;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setContractName(String name) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_CONTRACT_NAME, this.mContractName, name);
        this.mContractName = name;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setContractId(String id) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_CONTRACT_ID, this.mContractId, id);
        this.mContractId = id;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setContractPhone(String phone) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_CONTRACT_PHONE, this.mContractPhone, phone);
        this.mContractPhone = phone;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setContractQQ(String QQ) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_CONTRACT_QQ, this.mContractQQ, QQ);
        this.mContractQQ = QQ;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setAliPayAccount(String aliPayAccount) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_ALIPAY_ACCOUNT, this.mAliPayAccount, aliPayAccount);
        this.mAliPayAccount = aliPayAccount;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setHebiBindAoNum(String aonum) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_HEBI_BIND_AONUM, this.mHebiBindAoNum, aonum);
        this.mHebiBindAoNum = aonum;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setHebiBindMiNum(String MiNum) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_HEBI_BIND_MIMUM, this.mHebiBindMiNum, MiNum);
        this.mHebiBindMiNum = MiNum;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    /**
     * Neither expiry setter sends an event, unlike the profile setters. The value is meant for
     * comparison with System.currentTimeMillis() in isBindSina and isBindTencent.
     */
    public void setSinaExpire(long sinaExpire) {
        mSinaExpire = sinaExpire;
    }

    public void setTencentExpire(long tencentExpire) {
        mTencentExpire = tencentExpire;
    }

    public void setLevel(int level) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_LEVEL, this.mLevel, level);
        this.mLevel = level;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public int getLevel() {
        return mLevel;
    }

    public String getStar() {
        return mStar == null ? "" : mStar;
    }

    public String getRemark() {
        return mRemark == null ? "" : mRemark;
    }

    /**
     * The nick is stored as given, including any line breaks; only getNick strips them, and toJson
     * writes the raw value.
     */
    public void setNick(String nick) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_NICK, this.mNick, nick);
        this.mNick = nick;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public int getHeadGearId() {
        return mHeadGearId;
    }

    public String getBackgroundUrl() {
        return mBackgroundUrl == null ? "" : mBackgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        // The field is mBackgroundUrl, but the event name is "mBackground".
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_BACKGROUND, this.mBackgroundUrl, backgroundUrl);
        this.mBackgroundUrl = backgroundUrl;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setMood(String mood) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_MOOD, this.mMood, mood);
        this.mMood = mood;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setSex(String sex) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_SEX, this.mSex, sex);
        this.mSex = sex;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setBirthday(long birthday) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_BIRTHDAY, this.mBirthday, birthday);
        this.mBirthday = birthday;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    /**
     * No event here. setToken, setPauth, setUserName, setmAuthCode, setPtUid, setDenyComment,
     * setFirstLogin, setFamilyAdminLevel and setLoginStateChangeByInitUserData also assign without
     * notifying ObserverRegistry.
     */
    public void setStar(String star) {
        this.mStar = star;
    }

    public void setCity(String city) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_CITY, this.mCity, city);
        this.mCity = city;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setUserIcon(String userIcon) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_USER_ICON, this.mUserIcon, userIcon);
        this.mUserIcon = userIcon;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setBface(String bface) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_BFACE, this.mBface, bface);
        this.mBface = bface;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public String getBface() {
        return mBface == null ? "" : mBface;
    }

    public int getExp() {
        return mExp;
    }

    public void setExp(int exp) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_EXP, this.mExp, exp);
        this.mExp = exp;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public void setNickWaterMarkColor(String colorType) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_NICK_WATER_MARK, this.mNickWaterMarkColor, colorType);
        this.mNickWaterMarkColor = colorType;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    /**
     * Unlike most string getters, this returns the raw field, which is null after clear.
     */
    public String getNickWaterMarkColor() {
        return mNickWaterMarkColor;
    }

    public void setOpenNickWaterMark(boolean isOpenNickWaterMark) {
        // The booleans are autoboxed to Boolean in the event. The field is stored as 1 or 0 by
        // toJson.
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_IS_OPEN_NICK_WATER_MARK, this.mIsOpenNickWaterMark, isOpenNickWaterMark);
        this.mIsOpenNickWaterMark = isOpenNickWaterMark;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public boolean isOpenNickWaterMark() {
        return mIsOpenNickWaterMark;
    }

    public String getToken() {
        return mToken == null ? "" : mToken;
    }

    public String getPauth() {
        return mPauth == null ? "" : mPauth;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public void setPauth(String mPauth) {
        this.mPauth = mPauth;
    }

    public String getPtUid() {
        return mPtUid == null ? "" : mPtUid;
    }

    public long getBirthday() {
        return mBirthday;
    }

    public String getSex() {
        return mSex == null ? "" : mSex;
    }

    /**
     * The regex "\r|\n" removes every carriage return and line feed. A stored "Tom\r\nCat" comes
     * back as "TomCat", and a null nick gives "".
     */
    public String getNick() {
        return mNick == null ? "" : mNick.replaceAll("\r|\n", "");
    }

    public String getProvience() {
        return mProvience == null ? "" : mProvience;
    }

    public String getCity() {
        return mCity == null ? "" : mCity;
    }

    public String getMood() {
        return mMood == null ? "" : mMood;
    }

    public String getUserIcon() {
        return mUserIcon == null ? "" : mUserIcon;
    }

    /**
     * 获取离自己的距离
     */
    public int getWithin() {
        return mWithin;
    }

    /**
     * Read from "deny_cmt" in parse and from "mDenyCmt" in fromJson. setDenyComment changes it
     * without an event, and clear does not reset it.
     */
    public int getDenyCmt() {
        return mDenyCmt;
    }

    public void setDenyComment(int denyCmt){
        this.mDenyCmt = denyCmt;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getUserName() {
        return mUserName == null ? "" : mUserName;
    }

    public String getAuthCode() {
        return mAuthCode == null ? "" : mAuthCode;
    }

    public void setmAuthCode(String mAuthCode) {
        this.mAuthCode = mAuthCode;
    }

    public void setPtUid(String ptUid) {
        mPtUid = ptUid;
    }

    /**
     * Returns true only while the stored expiry is strictly later than the current time in
     * milliseconds. The default 0 or any past time gives false. For example, an expiry 1000 ms
     * ahead is true now and false a second later.
     */
    public boolean isBindSina() {
        long currentTime = System.currentTimeMillis();
        if (mSinaExpire > currentTime) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as isBindSina, applied to the expiry from the bind entry with id 2.
     */
    public boolean isBindTencent() {
        long currentTime = System.currentTimeMillis();

        if (mTencentExpire > currentTime) {
            return true;
        }
        return false;
    }

    public boolean isFirstLogin() {
        return mIsFirstLogin;
    }

    public String getDeviceModel() {
        return mDeviceModel == null ? "" : mDeviceModel;
    }

    public void setFirstLogin(boolean isFirstLogin) {
        mIsFirstLogin = isFirstLogin;
    }

    public String getLoginFrom() {
        return mLoginFrom == null ? "" : mLoginFrom;
    }

    public void setLoginFrom(String loginFrom) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_LOGIN_FROM, this.mLoginFrom, loginFrom);
        this.mLoginFrom = loginFrom;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public int getFamilyId() {
        return mFamilyId;
    }

    public void setFamilyId(int familyId) {
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_FAMILY_ID, this.mFamilyId, familyId);
        this.mFamilyId = familyId;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    /**
     * Any non-zero admin level counts, including negative values.
     */
    public boolean isAdminInFamily() {
        return mAdminLevel != 0;
    }

    public int getAdminLevel() {
        return mAdminLevel;
    }

    /**
     * Pairs with getAdminLevel and isAdminInFamily. No event is sent, and clear resets the level
     * to 0.
     */
    public void setFamilyAdminLevel(int adminLevel) {
        this.mAdminLevel = adminLevel;
    }

    public List<HobbyModel> getUserTag(){
        // Each call returns a new list, so adding or removing items on the result leaves the model
        // unchanged. The HobbyModel items are the same objects, though, and a null field yields an
        // empty list.
        return mTagList == null ? new ArrayList<HobbyModel>() : new ArrayList<>(mTagList);
    }

    public void setUserTag(List<HobbyModel> tagList){
        // Keeps the caller's list object, not a copy. Later clear or fromJson calls empty that
        // same list in place, and edits the caller makes to it afterwards show up here without an
        // event.
        PropertyChangeEvent propertyChangeEvent = new PropertyChangeEvent(this, USER_PROPERTY_USER_TAGS, this.mTagList, tagList);
        this.mTagList = tagList;
        ObserverRegistry.getInstance().onPropertyValueUpdate(propertyChangeEvent);
    }

    public String getExtNick(){
        // Returns the raw field, so the result may be null, unlike the other string getters.
        return mExtNick;
    }

    /**
     * Profile fields come from the nested "info" object. Credentials, province, star, distance,
     * bind entries, exp and level come from the outer object. Fields it never assigns (contract,
     * Hebi, theme, headgear, family, tags, remark, login source) keep their current values. No
     * events fire, and a null json leaves the model untouched.
     */
    public void parse(JSONObject json) {
        if (json != null) {
            // Several server keys differ from the field names: "sface" goes to mUserIcon, "feel"
            // to mMood, "mobi_model" to mDeviceModel and "uid" to mPtUid.
            JSONObject infoJson = JSONUtils.getJSONObject("info", json);

            mUserName = JSONUtils.getString("username", infoJson);

            mBirthday = JSONUtils.getLong("birthday", infoJson);

            mSex = JSONUtils.getString("sex", infoJson);

            mNick = JSONUtils.getString("nick", infoJson);

            mUserIcon = JSONUtils.getString("sface", infoJson);

            mBface = JSONUtils.getString("bface", infoJson);

            mCity = JSONUtils.getString("city", infoJson);

            mMood = JSONUtils.getString("feel", infoJson);

            // Only the value 1 sets mIsFirstLogin to true.
            mIsFirstLogin = JSONUtils.getInt("firstLogin", infoJson) == 1;

            mDeviceModel = JSONUtils.getString("mobi_model", infoJson);

            mBackgroundUrl = JSONUtils.getString("background", infoJson);

            mDenyCmt = JSONUtils.getInt("deny_cmt", infoJson);

            mExtNick = JSONUtils.getString("ext_nick", infoJson);

            // From here on, values are read from the outer object rather than from "info".
            mPtUid = JSONUtils.getString("uid", json);

            mToken = JSONUtils.getString("token", json);

            mAuthCode = JSONUtils.getString("authCode", json);

            mPauth = JSONUtils.getString("pauth", json);

            mProvience = JSONUtils.getString("province", json);

            mStar = JSONUtils.getString("star", json);

            // "distance" fills mWithin, the value getWithin returns.
            mWithin = JSONUtils.getInt("distance", json);
            // The bind array is walked only when the key exists. Each entry's "id" chooses the
            // target: 1 writes mSinaExpire, 2 writes mTencentExpire, and other ids are skipped. If
            // an id repeats, the later entry wins. An id missing from the array keeps its old
            // expiry; an array holding only id 2 leaves mSinaExpire unchanged.
            if (json.has("bind")) {
                JSONArray jsonArray = JSONUtils.getJSONArray("bind", json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonBindobj = JSONUtils.getJSONObject(i, jsonArray);
                    long expire = JSONUtils.getLong("expire", jsonBindobj);
                    if (1 == JSONUtils.getInt("id", jsonBindobj)) {
                        mSinaExpire = expire;

                    } else if (2 == JSONUtils.getInt("id", jsonBindobj)) {
                        mTencentExpire = expire;
                    }
                }

            }
            mExp = JSONUtils.getInt("exp", json);
            mLevel = JSONUtils.getInt("level", json);
        }
    }

    /**
     * 是否有用户信息
     *
     * @return true为没有，false为有
     */
    public boolean isEmpty() {
        // Only the token decides: null or "" counts as empty, even if the uid, nick or other
        // fields are set.
        return TextUtils.isEmpty(mToken);
    }

    /**
     * 清空的数据
     */
    @Override
    public void clear() {
        // Resets credentials, basic profile, exp, family, tags, headgear, background, info state,
        // theme and watermark. Fields not listed keep their values, for example mAuthCode,
        // mUserIcon, mMood, mLevel, mDenyCmt, mLoginFrom, the contract and Hebi fields, and the
        // bind expiries. No change events are sent.
        mToken = null;
        mPauth = null;
        mPtUid = null;
        mRemark = null;
        mBirthday = 0;
        mSex = null;
        mNick = null;
        mStar = null;
        mProvience = null;
        mCity = null;
        mUserName = null;

        mExp = 0;
        mFamilyId = 0;
        mAdminLevel = 0;
        // The list is emptied in place rather than replaced, so a list handed to setUserTag is
        // emptied as well.
        if (mTagList != null) {
            mTagList.clear();
        }
        // -1 matches the field initializer and the fromJson default, not 0.
        mHeadGearId = -1;
        mBackgroundUrl = null;

        mUserInfoState = 0;
        mThemeId = -1;
        mThemeExpirationTime = 0;
        mNickWaterMarkColor = null;
        mIsOpenNickWaterMark = false;
    }

    public void fromJson(String jsonStr) {
        // Reads the keys toJson writes, which equal the field names, and assigns fields directly,
        // so no change events fire. When the string does not yield a JSONObject, the model is left
        // as it was.
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(jsonStr);
        if (jsonObject != null) {
            mToken = JSONUtils.getString("mToken", jsonObject);
            mPauth = JSONUtils.getString("mPauth", jsonObject);
            mAuthCode = JSONUtils.getString("mAuthCode", jsonObject);
            mAuthCode = JSONUtils.getString("mAuthCode", jsonObject);
            mUserIcon = JSONUtils.getString("mUserIcon", jsonObject);
            mBface = JSONUtils.getString("mBface", jsonObject);
            mPtUid = JSONUtils.getString("mPtUid", jsonObject);
            mBirthday = JSONUtils.getLong("mBirthday", jsonObject);
            mSex = JSONUtils.getString("mSex", jsonObject);
            mNick = JSONUtils.getString("mNick", jsonObject);
            mProvience = JSONUtils.getString("mProvience", jsonObject);
            mCity = JSONUtils.getString("mCity", jsonObject);
            mMood = JSONUtils.getString("mMood", jsonObject);
            mWithin = JSONUtils.getInt("mWithin", jsonObject);
            mDenyCmt = JSONUtils.getInt("mDenyCmt", jsonObject);
            mStar = JSONUtils.getString("mStar", jsonObject);
            mExp = JSONUtils.getInt("mExp", jsonObject);
            mLevel = JSONUtils.getInt("mLevel", jsonObject);
            mUserName = JSONUtils.getString("mUserName", jsonObject);
            mRemark = JSONUtils.getString("mRemark", jsonObject);
            mLoginFrom = JSONUtils.getString("mLoginFrom", jsonObject);
            // toJson writes booleans as 1 or 0, so only 1 restores true here and for
            // mIsOpenNickWaterMark.
            mIsFirstLogin = JSONUtils.getInt("mIsFirstLogin", jsonObject) == 1;
            mDeviceModel = JSONUtils.getString("mDeviceModel", jsonObject);
            mSinaExpire = JSONUtils.getLong("mSinaExpire", jsonObject);
            mTencentExpire = JSONUtils.getLong("mTencentExpire", jsonObject);
            mHebiBindPhoneNum = JSONUtils.getString("mHebiBindPhoneNum", jsonObject);
            mHebiBindQQNum = JSONUtils.getString("mHebiBindQQNum", jsonObject);
            mContractAddress = JSONUtils.getString("mContractAddress", jsonObject);
            mContractCity = JSONUtils.getString("mContractCity", jsonObject);
            mContractName = JSONUtils.getString("mContractName", jsonObject);
            mContractId = JSONUtils.getString("mContractId", jsonObject);
            mContractPhone = JSONUtils.getString("mContractPhone", jsonObject);
            mContractQQ = JSONUtils.getString("mContractQQ", jsonObject);
            mAliPayAccount = JSONUtils.getString("mAliPayAccount", jsonObject);
            mHebiBindMiNum = JSONUtils.getString("mHebiBindMiNum", jsonObject);
            mHebiBindAoNum = JSONUtils.getString("mHebiBindAoNum", jsonObject);
            mHebiNum = JSONUtils.getInt("mHebiNum", jsonObject);
            mFamilyId = JSONUtils.getInt("mFamilyId", jsonObject);
            mAdminLevel = JSONUtils.getInt("mAdminLevel", jsonObject);
            // The explicit -1 default makes a missing key restore the same value the initializer
            // and clear use, rather than 0. mThemeId below uses the same default.
            mHeadGearId = JSONUtils.getInt("mHeadGearId", jsonObject, -1);
            mBackgroundUrl = JSONUtils.getString("mBackgroundUrl", jsonObject);
            mUserInfoState = JSONUtils.getInt("mUserInfoState", jsonObject);
            // toJson stores the tags as a list of JSON objects. Here that value is fetched as a
            // string and reparsed into an array, and each element becomes a new HobbyModel through
            // its parse method.
            String tagList = JSONUtils.getString("mTagList", jsonObject);
            JSONArray jsonArray = JSONUtils.parseJSONArrayFromString(tagList);
            // The existing list is reused and emptied rather than replaced. Earlier tags never
            // linger, and a list handed to setUserTag is emptied too.
            if(mTagList == null){
                mTagList = new ArrayList<>();
            }else{
                mTagList.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                HobbyModel item = new HobbyModel();
                JSONObject jsonObj = JSONUtils.getJSONObject(i, jsonArray);
                item.parse(jsonObj);
                mTagList.add(item);
            }
            mThemeId = JSONUtils.getInt("mThemeId", jsonObject, -1);
            mThemeExpirationTime = JSONUtils.getInt("mThemeExpirationTime", jsonObject);
            mRealName = JSONUtils.getString("mRealName", jsonObject);
            mExtNick = JSONUtils.getString("mExtNick", jsonObject);
            mIdCard = JSONUtils.getString("mIdCard", jsonObject);
            mNickWaterMarkColor = JSONUtils.getString("mNickWaterMarkColor", jsonObject);
            mIsOpenNickWaterMark = JSONUtils.getInt("mIsOpenNickWaterMark", jsonObject) == 1;
        }
    }

    public String toJson() {
        // Writes every field except mLoginStateChangeByInitUserData, each under a key equal to its
        // field name, so fromJson can rebuild the model. Booleans are written as 1 or 0.
        JSONObject json = new JSONObject();
        JSONUtils.putObject("mToken", mToken, json);
        JSONUtils.putObject("mPauth", mPauth, json);
        JSONUtils.putObject("mAuthCode", mAuthCode, json);
        JSONUtils.putObject("mUserIcon", mUserIcon, json);
        JSONUtils.putObject("mBface", mBface, json);
        JSONUtils.putObject("mPtUid", mPtUid, json);
        JSONUtils.putObject("mBirthday", mBirthday, json);
        JSONUtils.putObject("mSex", mSex, json);
        JSONUtils.putObject("mNick", mNick, json);
        JSONUtils.putObject("mProvience", mProvience, json);
        JSONUtils.putObject("mCity", mCity, json);
        JSONUtils.putObject("mMood", mMood, json);
        JSONUtils.putObject("mWithin", mWithin, json);
        JSONUtils.putObject("mDenyCmt", mDenyCmt, json);
        JSONUtils.putObject("mStar", mStar, json);
        JSONUtils.putObject("mExp", mExp, json);
        JSONUtils.putObject("mLevel", mLevel, json);
        JSONUtils.putObject("mUserName", mUserName, json);
        JSONUtils.putObject("mRemark", mRemark, json);
        JSONUtils.putObject("mLoginFrom", mLoginFrom, json);
        JSONUtils.putObject("mIsFirstLogin", mIsFirstLogin ? 1 : 0, json);
        JSONUtils.putObject("mDeviceModel", mDeviceModel, json);
        JSONUtils.putObject("mSinaExpire", mSinaExpire, json);
        JSONUtils.putObject("mTencentExpire", mTencentExpire, json);
        JSONUtils.putObject("mHebiBindPhoneNum", mHebiBindPhoneNum, json);
        JSONUtils.putObject("mHebiBindQQNum", mHebiBindQQNum, json);
        JSONUtils.putObject("mContractAddress", mContractAddress, json);
        JSONUtils.putObject("mContractCity", mContractCity, json);
        JSONUtils.putObject("mContractName", mContractName, json);
        JSONUtils.putObject("mContractId", mContractId, json);
        JSONUtils.putObject("mContractPhone", mContractPhone, json);
        JSONUtils.putObject("mContractQQ", mContractQQ, json);
        JSONUtils.putObject("mAliPayAccount", mAliPayAccount, json);
        JSONUtils.putObject("mHebiBindMiNum", mHebiBindMiNum, json);
        JSONUtils.putObject("mHebiBindAoNum", mHebiBindAoNum, json);
        JSONUtils.putObject("mHebiNum", mHebiNum, json);
        JSONUtils.putObject("mFamilyId", mFamilyId, json);
        JSONUtils.putObject("mAdminLevel", mAdminLevel, json);

        JSONUtils.putObject("mHeadGearId", mHeadGearId, json);
        JSONUtils.putObject("mBackgroundUrl", mBackgroundUrl, json);
        JSONUtils.putObject("mUserInfoState", mUserInfoState, json);
        JSONUtils.putObject("mRealName", mRealName, json);
        JSONUtils.putObject("mExtNick", mExtNick, json);
        JSONUtils.putObject("mIdCard", mIdCard, json);
        // The "mTagList" key is written only when the list is non-null. Each HobbyModel is
        // converted with toJSONObject before the list is stored.
        if(mTagList != null) {
            List<JSONObject> list = new ArrayList<>();
            for (HobbyModel tagModel : mTagList) {
                list.add(tagModel.toJSONObject());
            }
            JSONUtils.putObject("mTagList", list, json);
        }
        JSONUtils.putObject("mThemeId", mThemeId, json);
        JSONUtils.putObject("mThemeExpirationTime", mThemeExpirationTime, json);
        JSONUtils.putObject("mNickWaterMarkColor", mNickWaterMarkColor, json);
        JSONUtils.putObject("mIsOpenNickWaterMark", mIsOpenNickWaterMark ? 1 : 0, json);
        return json.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Only the uid decides: two models with the same getPtUid() are equal, whatever their
        // other fields. A null uid is treated as "" and written back into this object's field. So
        // if both uids are null, the check becomes "".equals("") and returns true.
        boolean result = false;
        if(o != null && o instanceof UserModel){
            UserModel target = (UserModel) o;
            if(mPtUid == null){
                mPtUid = "";
            }
            result = target.getPtUid().equals(mPtUid);
        }
        return result;
    }
}
