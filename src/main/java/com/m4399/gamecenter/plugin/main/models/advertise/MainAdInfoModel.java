/*
 * Holds one home-page advertisement parsed from server JSON: image, jump type and target, display
 * window, and total and daily limits. isCoverInfoValid and isCoverInfoOutOfDate test the converted
 * window against the current clock, and compareTo orders ads by id.
 */
package com.m4399.gamecenter.plugin.main.models.advertise;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 首页的广告实体类
 */

public class MainAdInfoModel extends ServerModel implements Comparable<MainAdInfoModel> {

    private int mId;
    private String mImageUrl;
    private JumpType mJumpType;
    private long mStartDate;
    private long mEndDate;
    private int mTotalLimitCount;
    private int mDayLimitCount;
    private int mJumpId;
    private String mJumpUrl;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * Both bounds are exclusive. At exactly the start or end instant the ad is not valid, and an
     * ad whose end lies before its start is never valid.
     */
    public boolean isCoverInfoValid() {
        long currentTime = System.currentTimeMillis();
        return currentTime > getStartDate() && currentTime < getEndDate();
    }

    /**
     * True only after the end. Before the start, an ad is neither valid nor out of date.
     */
    public boolean isCoverInfoOutOfDate() {
        long currentTime = System.currentTimeMillis();
        return currentTime > getEndDate();
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public JumpType getJumpType() {
        return mJumpType;
    }

    /**
     * Converted by DateUtils.converDatetime on each call; the validity checks compare against this
     * converted value, not the raw field.
     */
    public long getStartDate() {
        return DateUtils.converDatetime(mStartDate);
    }

    public long getEndDate() {
        return DateUtils.converDatetime(mEndDate);
    }

    public int getJumpId() {
        return mJumpId;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public int getTotalLimitCount() {
        return mTotalLimitCount;
    }

    public int getDayLimitCount() {
        return mDayLimitCount;
    }

    @Override
    public void parse(JSONObject object) {
        mId = JSONUtils.getInt("id", object);
        // Unrecognised type codes become Default through JumpType.valueOf(int).
        mJumpType = JumpType.valueOf(JSONUtils.getInt("type", object, 0));
        mImageUrl = JSONUtils.getString("img", object);
        mStartDate = JSONUtils.getLong("start", object);
        mEndDate = JSONUtils.getLong("end", object);
        mTotalLimitCount = JSONUtils.getInt("total_limit", object);
        mDayLimitCount = JSONUtils.getInt("day_limit", object);
        // The jump id and url come from the nested ext object, separate from the top-level id.
        JSONObject extObject = JSONUtils.getJSONObject("ext", object);
        mJumpId = JSONUtils.getInt("id", extObject, 0);
        mJumpUrl = JSONUtils.getString("url", extObject);
    }

    @Override
    public void clear() {
        mId = 0;
        mImageUrl = null;
        mJumpType = null;
        mStartDate = 0L;
        mEndDate = 0L;
        mTotalLimitCount = 0;
        mDayLimitCount = 0;
        mJumpId = 0;
        mJumpUrl = null;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mImageUrl);
    }

    /**
     * Returns 1 when this id is smaller, so an ascending sort puts larger ids first: ids 3 and 7
     * sort as 7, then 3. A null argument yields -1.
     */
    @Override
    public int compareTo(MainAdInfoModel another) {
        return (another != null && getId() < another.getId()) ? 1 : -1;
    }

    public enum JumpType {
        Default(0),
        Game(1),
        Activity(2),
        NecessaryApp(3);

        /**
         * The code argument is not stored; the mapping from ints is done only by valueOf(int).
         */
        JumpType(int type) {
        }

        public static JumpType valueOf(int type) {
            JumpType jumpType;
            switch (type) {
                case 0:
                    jumpType = Default;
                    break;
                case 1:
                    jumpType = Game;
                    break;
                case 2:
                    jumpType = Activity;
                    break;
                case 3:
                    jumpType = NecessaryApp;
                    break;
                default:
                    jumpType = Default;
                    break;
            }
            return jumpType;
        }
    }
}
