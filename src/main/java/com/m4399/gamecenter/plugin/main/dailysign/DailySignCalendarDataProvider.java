/*
 * Fetches sign-in calendar data for a chosen offset and parses the whole reply into one
 * DailySignCalendarModel. buildRequestParams reads the offset when the request is built, so call
 * setOffset before loadData, then read the result through getCalendarModel.
 */
package com.m4399.gamecenter.plugin.main.dailysign;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.daily.DailySignCalendarModel;

import org.json.JSONObject;

import timber.log.Timber;

public class DailySignCalendarDataProvider extends NetworkDataProvider{

    /**
     * Starts at 0 and is sent unchanged as the offset parameter.
     */
    private int offset = 0;
    private DailySignCalendarModel calendarModel = new DailySignCalendarModel();


    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        Timber.i(data.toString());
        calendarModel.parse(data);
    }

    @Override
    protected void buildRequestParams(String requestUrl, ArrayMap requestParams) {
        requestParams.put("offset",offset);
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, whatever was parsed.
        return false;
    }

    @Override
    protected void clearAllData() {
        calendarModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("android/box/v1.0/sign-calendar.html", 2, l);
    }

    public DailySignCalendarModel getCalendarModel() {
        return calendarModel;
    }

    /**
     * After replacement, later parses and clearAllData act on the new instance.
     */
    public void setCalendarModel(DailySignCalendarModel calendarModel) {
        this.calendarModel = calendarModel;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
