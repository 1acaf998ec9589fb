/*
 * Parses the calendar part of a daily sign page: a title and a list of days, each with a date
 * number and a class string. parse clears earlier data first, then adds one CalendarSingleDay per
 * array element and sets mTotalDays to the number of days kept. isEmpty returns false even when no
 * days were parsed.
 */
package com.m4399.gamecenter.plugin.main.models.daily;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日一试日历数据模型
 */
public class DailySignCalendarModel extends ServerModel {

    private ArrayList<CalendarSingleDay> mCalendar;
    private String mCalendarTitle;
    private int mTotalDays;

    public DailySignCalendarModel() {
        mCalendar = new ArrayList<>();
        mCalendarTitle = "";
        mTotalDays = 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        this.clear();

        mCalendarTitle = JSONUtils.getString("calendar_title", jsonObject);

        JSONArray jsonArray = JSONUtils.getJSONArray("calendar", jsonObject);
        // An element missing date or class is logged and skipped rather than ending the loop, so
        // three elements with one missing date give mTotalDays 2.
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                JSONObject jsonObjectInArray = jsonArray.getJSONObject(i);
                CalendarSingleDay calDay = new CalendarSingleDay(jsonObjectInArray.getInt("date"),
                        jsonObjectInArray.getString("class"));
                mCalendar.add(calDay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mTotalDays = mCalendar.size();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        mCalendar.clear();
        mCalendarTitle = "";
        mTotalDays = 0;
    }

    public ArrayList<CalendarSingleDay> getCalendar() {
        return mCalendar;
    }

    /**
     * Replacing the list does not update mTotalDays, which keeps the count from the last parse.
     */
    public void setCalendar(ArrayList<CalendarSingleDay> mCalendar) {
        this.mCalendar = mCalendar;
    }

    public String getCalendarTitle() {
        return mCalendarTitle;
    }

    public int getTotalDays() {
        return mTotalDays;
    }

    /**
     * A non-static inner class, so each day keeps a reference to its enclosing model.
     */
    public class CalendarSingleDay {

        public int date;
        public String signType;

        public CalendarSingleDay(int day, String type) {
            date = day;
            signType = type;
        }
    }

    private class CalendarRow {

        ArrayList<CalendarSingleDay> mCalendarRow;

        public CalendarRow() {
            mCalendarRow = new ArrayList<>();
        }

        public void add(CalendarSingleDay day) {
            if (mCalendarRow != null) {
                mCalendarRow.add(day);
            }
        }
    }
}
