/*
 * Holds one carousel picture entry parsed from JSON: a title, a picture URL, a target app id and a
 * numeric type. The nested enum maps type codes 1 and 2 to named constants. parse fills the four
 * fields, and isEmpty treats any entry without a picture URL as empty, whatever its other fields
 * hold.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class RecommendAppShufflingPicModel extends ServerModel{
    public enum ShufflingPicType{

        RecommendAppDetail(1),NecessaryApp(2);
        private int mType;
        private ShufflingPicType(int type) {
            mType = type;
        }

        /**
         * Maps a raw type code to its constant: 1 gives RecommendAppDetail and 2 gives
         * NecessaryApp. Any other value, such as 0 or 3, returns null, so callers must check the
         * result before using it.
         */
        public static ShufflingPicType valueOf(int value) {
            ShufflingPicType shufflingPicType = null;
            switch (value) {
                case 1:
                    shufflingPicType = RecommendAppDetail;
                    break;
                case 2:
                    shufflingPicType = NecessaryApp;
                    break;
                default:
                    break;
            }
            return shufflingPicType;
        }

        public int getType() {
            return mType;
        }
    }

    private String mTitle;
    private String mPicUrl;
    private int mAppId;
    private int mType;

    public RecommendAppShufflingPicModel() {

    }

    public String getTitle() {
        return mTitle;
    }

    public int getAppId() {
        return mAppId;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("title", jsonObject);
        mPicUrl = JSONUtils.getString("pic_url", jsonObject);
        mAppId = JSONUtils.getInt("tid", jsonObject);
        mType = JSONUtils.getInt("type", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mPicUrl);
    }

    @Override
    public void clear() {
        mTitle = "";
        mPicUrl = "";
        mAppId = 0;
        // Resets the type to -1 rather than 0; valueOf maps -1 to null.
        mType = -1;
    }

    public String getImageUrl() {
        return mPicUrl;
    }
}
