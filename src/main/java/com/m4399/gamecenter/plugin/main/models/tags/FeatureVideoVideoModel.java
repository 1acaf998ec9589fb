/*
 * A feature-video item describing one video. After the base parse it reads a cover picture url, a
 * video url and, from an optional "ext" object, a comment count. parse does not fill the browse
 * count or playback progress, which callers set through setters. The item is empty when the video
 * url is null or empty.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import android.text.TextUtils;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class FeatureVideoVideoModel extends FeatureVideoBaseModel {

    private String mTitle;
    private String mImgUrl;
    private String mVideoUrl;
    private int mBrowseNum;
    private int mComments;
    private float mProgress;

    public String getImgUrl(){
        return  mImgUrl;
    }

    public String getVideoUrl(){
        return mVideoUrl;
    }

    public int getBrowseNum() {
        return mBrowseNum;
    }

    public void setBrowseNum(int browseNum) {
        mBrowseNum = browseNum;
    }

    public int getComments() {
        return mComments;
    }

    @Override
    public String getTitle(){
        // Returns the base title whenever this class's own title is null.
        return mTitle != null ? mTitle : super.getTitle();
    }

    public float getProgress(){
        return mProgress;
    }

    public void setProgress(float progress){
        mProgress = progress;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mImgUrl = JSONUtils.getString("pic_url", jsonObject);
        mVideoUrl = JSONUtils.getString("video_url", jsonObject);
        // The "ext" object is read a second time here for the comment count; the base parse has
        // already taken the template fields from it.
        if (jsonObject.has("ext")) {
            final JSONObject jObject = JSONUtils.getJSONObject("ext", jsonObject);
            mComments = JSONUtils.getInt("num_comment", jObject);
        }
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mVideoUrl);
    }

    @Override
    public void clear() {
        super.clear();
        mImgUrl = null;
        mVideoUrl = null;
        mTitle = null;
        mComments = 0;
        mBrowseNum = 0;
        mProgress = 0;
    }
}
