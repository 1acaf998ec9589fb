/*
 * Represents one report option parsed from server JSON as a display name and a numeric id,
 * alongside constants for the kinds of content that can be reported. The model counts as empty
 * until parse supplies a non-zero id, and clear returns it to that empty state.
 */
package com.m4399.gamecenter.plugin.main.models.report;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 *
 * 举报信息
 */
public class ReportModel extends ServerModel {

    /** 举报种类：空间 1*/
    public static final int REPORT_CONTENT_TYPE_ZONE=1;

    /** 举报种类：空间评论 2*/
    public static final int REPORT_CONTENT_TYPE_ZONE_COMMENT=2;

    /** 举报种类：空间话题 3*/
    public static final int REPORT_CONTENT_TYPE_ZONE_TOPIC=3;

    /** 举报种类：用户个人首页 4*/
    public static final int REPORT_CONTENT_TYPE_USER_HOME_PAGE=4;

    /** 举报种类：留言 5*/
    public static final int REPORT_CONTENT_TYPE_LEAVE_MSG=5;

    /** 举报种类：帖子 6*/
    public static final int REPORT_CONTENT_TYPE_POST=6;

    /** 举报种类：帖子评论 7*/
    public static final int REPORT_CONTENT_TYPE_POST_COMMENT=7;

    private String mReportInfo;
    private int mId;

    public String getReportInfo() {
        return mReportInfo;
    }

    public int getType(){
        // Returns the same field as getId, so the type and the id are always one value.
        return mId;
    }

    public int getId(){
        return mId;
    }

    public void parse(JSONObject jsonObject) {
        mReportInfo = JSONUtils.getString("name", jsonObject);
        mId = JSONUtils.getInt("id",jsonObject);
    }

    public boolean isEmpty() {
        return mId == 0;
    }

    @Override
    public void clear() {
        mReportInfo = null;
        mId = 0;
    }

}
