/*
 * Holds the result of a single daily sign request: today's and tomorrow's hebi amounts, a time
 * value, the signed-day count, today's user count and a recommend url. parse overwrites every
 * field from the response, clear resets them, and isEmpty always returns false.
 */
package com.m4399.gamecenter.plugin.main.models.daily;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 每日一试接口数据模型
 */
public class DailySignResponseModel extends ServerModel {

    public static final int VERIFICATION_CODE_WRONG = 102;
    private int hebi;
    private String recommendUrl;
    private int time;
    private int signedDay;
    private int tomorrowHebi;
    private int todayUsers;

    public DailySignResponseModel() {
        super();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        recommendUrl = JSONUtils.getString("recommend_url", jsonObject);
        hebi = JSONUtils.getInt("hebi", jsonObject);
        time = JSONUtils.getInt("time", jsonObject);
        tomorrowHebi = JSONUtils.getInt("tomorrow_hebi", jsonObject);
        signedDay = JSONUtils.getInt("signed_day", jsonObject);
        todayUsers = JSONUtils.getInt("today_users", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        // After clear, recommendUrl is an empty string, while a freshly built instance holds null
        // until parse runs.
        recommendUrl = "";
        hebi = 0;
        time = 0;
        tomorrowHebi = 0;
        signedDay = 0;
        todayUsers = 0;
    }

    public int getHebi() {
        return hebi;
    }

    public void setHebi(int hebi) {
        this.hebi = hebi;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTomorrowHebi() {
        return tomorrowHebi;
    }

    public int getSignedDay() {
        return signedDay;
    }

    public int getTodayUsers() {
        return todayUsers;
    }
}
