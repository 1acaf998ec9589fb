/*
 * Parses the main daily sign page response into scalar counters and nested models. The same
 * top-level JSON object goes to the calendar model, the recommend and today_topic sub-objects go
 * to their own models, and captcha values are copied into the verification model. A JSONException
 * from the hebi_day_list loop ends parsing there and is only logged.
 */
package com.m4399.gamecenter.plugin.main.models.daily;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日一试主页接口数据模型
 */
public class DailySignPageModel extends ServerModel {

    private int mHebi;
    private int mIsTodaySigned = 0;
    private int mSignedDay = 0;
    private int mCycleDay = 0;
    private int mMaxVisibleCalendarMonth = 0;
    private int mTodayUsers = 0;
    private String mUniqId;
    private DailySignCalendarModel mCalendarModel;
    private ArrayList<Integer> mHebiDayList;
    private String mRecommendUrl;

    private DailySignRecommendModel mRecommendModel;
    private DailySignRecommendTopicModel mRecommendTopicModel;
    private DailySignVerificationModel mVerificationModel;

    private int mTimeBoxDays;
    private String mTimeBoxUrl;
    private int mTimeBoxID;

    /**
     * The nested models and the list are created here and are refilled in place by parse, so
     * references taken from the getters stay current across parses.
     */
    public DailySignPageModel() {
        mCalendarModel = new DailySignCalendarModel();
        mRecommendModel = new DailySignRecommendModel();
        mRecommendTopicModel = new DailySignRecommendTopicModel();
        mVerificationModel = new DailySignVerificationModel();
        mHebiDayList = new ArrayList<>();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        try {
            // The calendar model reads calendar and calendar_title from this same top-level
            // object, not from a nested one, and clears its own data first.
            mCalendarModel.parse(jsonObject);
            mHebi = JSONUtils.getInt("hebi", jsonObject);
            mTodayUsers = JSONUtils.getInt("today_users", jsonObject);
            mSignedDay = JSONUtils.getInt("signed_day", jsonObject);
            mIsTodaySigned = JSONUtils.getInt("today_signed", jsonObject);
            mMaxVisibleCalendarMonth = JSONUtils.getInt("max_offset", jsonObject);
            mCycleDay = JSONUtils.getInt("cycle_day", jsonObject);
            mUniqId = JSONUtils.getString("uniq_id", jsonObject);
            mRecommendUrl = JSONUtils.getString("recommend_url", jsonObject);
            mTimeBoxDays = JSONUtils.getInt("time_box_days",jsonObject);
            mTimeBoxUrl = JSONUtils.getString("time_box_url",jsonObject);
            mTimeBoxID = JSONUtils.getInt("time_box_id",jsonObject);

            mRecommendModel.parse(JSONUtils.getJSONObject("recommend", jsonObject));
            mRecommendTopicModel.parse(JSONUtils.getJSONObject("today_topic", jsonObject));

            // Captcha values are set only when their keys exist, so a page without them leaves the
            // verification model holding values from an earlier parse.
            if (jsonObject.has("captcha_id")) {
                mVerificationModel.setCaptchaID(JSONUtils.getString("captcha_id", jsonObject));
            }
            if (jsonObject.has("captcha_url")) {
                mVerificationModel.setCaptchaURL(JSONUtils.getString("captcha_url", jsonObject));
            }


            // hebi_day_list is an object keyed by day numbers rather than an array, and the loop
            // reads keys "1" to "n", where n is its key count. So {"1":5,"2":10} gives [5, 10],
            // while a gap such as {"1":5,"3":7} throws JSONException at key "2" and leaves the
            // list partly filled.
            JSONObject jsonObjectInJson = JSONUtils.getJSONObject("hebi_day_list", jsonObject);
            // The list is cleared first, so a repeated parse replaces the earlier values.
            mHebiDayList.clear();
            for (int i = 0; i < jsonObjectInJson.length(); ++i) {
                mHebiDayList.add(jsonObjectInJson.getInt("" + (i + 1)));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Does nothing, so this model's data stays until the next parse replaces it.
     */
    @Override
    public void clear() {

    }

    public DailySignCalendarModel getCalendarModel() {
        return mCalendarModel;
    }

    public String getRecommendUrl() {
        return mRecommendUrl;
    }

    public int getHebi() {
        return mHebi;
    }

    public void setHebi(int mHebi) {
        this.mHebi = mHebi;
    }

    public int getTodayUsers() {
        return mTodayUsers;
    }

    public void setTodayUsers(int mTodayUsers) {
        this.mTodayUsers = mTodayUsers;
    }

    public int getSignedDay() {
        return mSignedDay;
    }

    public void setSignedDay(int mSignedDay) {
        this.mSignedDay = mSignedDay;
    }

    /**
     * Returns the raw today_signed int as read from the response, not a boolean.
     */
    public int getIsTodaySigned() {
        return mIsTodaySigned;
    }

    public void setIsTodaySigned(int mIsTodaySigned) {
        this.mIsTodaySigned = mIsTodaySigned;
    }

    public int getMaxVisibleCalendarMonth() {
        return mMaxVisibleCalendarMonth;
    }

    public ArrayList<Integer> getHebiDayList() {
        return mHebiDayList;
    }

    public int getCycleDay() {
        return mCycleDay;
    }

    public DailySignRecommendModel getRecommendModel() {
        return mRecommendModel;
    }

    public DailySignRecommendTopicModel getRecommendTopicModel() {
        return mRecommendTopicModel;
    }

    public DailySignVerificationModel getVerificationModel() {
        return mVerificationModel;
    }

    public int getTimeBoxDays() {
        return mTimeBoxDays;
    }

    public String getTimeBoxUrl() {
        return mTimeBoxUrl;
    }

    public int getTimeBoxID() {
        return mTimeBoxID;
    }
}
