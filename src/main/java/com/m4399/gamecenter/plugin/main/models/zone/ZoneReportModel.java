/*
 * Holds one report option parsed from a server JSON object, its "name" string and numeric "id". An
 * id of 0, which clear also sets, makes the model count as empty.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ZoneReportModel extends ServerModel {

    private String mReportInfo;
    private int mId;

    public int getType(){
        return mId;
    }

    public int getId(){
        return mId;
    }

    @Override
    public void parse(JSONObject data) {
        mReportInfo = JSONUtils.getString("name", data);
        mId = JSONUtils.getInt("id", data);
    }

    @Override
    public boolean isEmpty() {
        return mId == 0 ;
    }

    @Override
    public void clear() {
        mReportInfo = null;
        mId = 0;
    }
}
