/*
 * Shared base for special topic models. It holds the id, name, picture URLs, update time, counts,
 * description, video URL, template type, custom page URL and top style read from server JSON.
 * parse overwrites a field only when its key is present, so parsing a partial object keeps earlier
 * values for the missing keys. The "app_template" number is mapped to SpecialTemplateType, and
 * unknown numbers fall back to NORMAL. Subclasses such as SpecialListInfoModel call this class's
 * parse and clear before doing their own work.
 */
package com.m4399.gamecenter.plugin.main.models.special;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 专题公用实体
 *
 */
public class SpecialInfoBaseModel extends ServerModel {
    /**
     * Top style values; clear resets mTopStyleType to PICTURE.
     */
    public static final int VIDEO = 1;
    public static final int PICTURE = 2;

    private int mId;//专题id
    private String mName;//专题名称
    private String mPicUrl;//专题图标
    private String mBigPicUrl;//专题大图标
    private String mOldPicUrl;//专题旧图标
    private long mDateLine;//专题更新时间
    private int mBrowseNum;//专题浏览量
    private int mCommentNum;//专题评论量
    private String mDesc;//专题详情
    private String mVideoUrl;//专题视频
    private SpecialTemplateType mTemplateType;
    private String mCustomUrl;
    private int mTopStyleType;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getBigPicUrl() {
        return mBigPicUrl;
    }

    public String getOldPicUrl() {
        return mOldPicUrl;
    }

    public int getBrowseNum() {
        return mBrowseNum;
    }

    public long getUpdateTime() {
        return mDateLine;
    }

    public int getCommentNum() {
        return mCommentNum;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public SpecialTemplateType getTemplateType() {
        return mTemplateType;
    }

    public String getCustomUrl() {
        return mCustomUrl;
    }

    public int getTopStyleType() {
        return mTopStyleType;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // Every key is checked with has before it is read, so a missing key leaves the field as it
        // was instead of resetting it.
        if (jsonObject.has("id")) {
            mId = JSONUtils.getInt("id", jsonObject);
        }

        if (jsonObject.has("title")) {
            mName = JSONUtils.getString("title", jsonObject);
        }

        if (jsonObject.has("appFace")) {
            mPicUrl = JSONUtils.getString("appFace", jsonObject);
        }

        if (jsonObject.has("appBigFace")) {
            mBigPicUrl = JSONUtils.getString("appBigFace", jsonObject);
        }

        if (jsonObject.has("face")) {
            mOldPicUrl = JSONUtils.getString("face", jsonObject);
        }

        if (jsonObject.has("dateline")) {
            mDateLine = JSONUtils.getLong("dateline", jsonObject);
        }

        if (jsonObject.has("num_comment")) {
            mCommentNum = JSONUtils.getInt("num_comment", jsonObject);
        }

        if (jsonObject.has("info")) {
            mDesc = JSONUtils.getString("info", jsonObject);
        }

        if (jsonObject.has("video_url")) {
            mVideoUrl = JSONUtils.getString("video_url", jsonObject);
        }

        if (jsonObject.has("app_template")) {
            int templateType = JSONUtils.getInt("app_template", jsonObject);
            // Uses the int overload defined in SpecialTemplateType, not the String valueOf that
            // every enum has; 3 gives CUSTOM and an unknown number gives NORMAL.
            mTemplateType = SpecialTemplateType.valueOf(templateType);
        }

        if (jsonObject.has("custom_template_url")) {
            mCustomUrl = JSONUtils.getString("custom_template_url", jsonObject);
        }

        if (jsonObject.has("top_style")) {
            mTopStyleType = JSONUtils.getInt("top_style", jsonObject);
        }
    }

    @Override
    public boolean isEmpty() {
        // Id 0, the value on a new instance and after clear, means nothing has been loaded.
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mName = null;
        mPicUrl = null;
        mBigPicUrl = null;
        mOldPicUrl = null;
        mDateLine = 0;
        mBrowseNum = 0;
        mCommentNum = 0;
        mDesc = null;
        mVideoUrl = null;
        // clear sets NORMAL and PICTURE, whereas a new instance starts with a null template type
        // and a top style of 0.
        mTemplateType = SpecialTemplateType.NORMAL;
        mCustomUrl = null;
        mTopStyleType = PICTURE;
    }
}
