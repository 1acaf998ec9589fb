/*
 * Describes one category tab of a game hub. parse reads its id, name and numeric type, and when
 * the object carries an "ext" object it builds an inner UploadModel with a cover, thread id and
 * disclaimer. The setters let other code build a tab by hand, as GameHubHeaderInfoModel does for
 * its leading all-items tab.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 圈子分类实体
 *
 */
public class GameHubDetailTabModel extends ServerModel {

    private String mKindId;
    private String mKindName;
    /**
     * Set to -1 by the header model for the hand-built first tab. Server tabs take their value
     * from "type".
     */
    private int mTabType;
    /**
     * Null until a parse finds an "ext" object. A later parse without "ext" keeps the earlier
     * instance, and clear does not reset it, so callers of getUploadModel must allow for null.
     */
    private UploadModel mUploadModel;

    public UploadModel getUploadModel() {
        return mUploadModel;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mKindId = JSONUtils.getString("kind_id", jsonObject);
        mKindName = JSONUtils.getString("kind_name", jsonObject);
        mTabType = JSONUtils.getInt("type", jsonObject);
        JSONObject ext = JSONUtils.getJSONObject("ext", jsonObject);
        if (ext != null) {
            mUploadModel = new UploadModel();
            mUploadModel.parse(ext);
        }
    }

    @Override
    public boolean isEmpty() {
        // clear sets the id to an empty string rather than null, so a cleared tab does not count
        // as empty here.
        return mKindId == null;
    }

    @Override
    public void clear() {
        mKindId = "";
        mKindName = "";
        mTabType = 0;
    }


    public String getKindId() {
        return mKindId;
    }

    public String getKindName() {
        return mKindName;
    }

    public int getTabType() {
        return mTabType;
    }

    public void setKindId(String mKindId) {
        this.mKindId = mKindId;
    }

    public void setKindName(String mKindName) {
        this.mKindName = mKindName;
    }

    public void setTabType(int mTabType) {
        this.mTabType = mTabType;
    }

    /**
     * Non-static inner class, so each instance holds a reference to the tab that created it.
     */
    public class UploadModel extends ServerModel {
        private String mCover;
        private String mThreadId;
        private String mDisclaimer;
        public String getCover() {
            return mCover;
        }

        public String getThreadId() {
            return mThreadId;
        }
        public String getDisclaimer() {
            return mDisclaimer;
        }

        @Override
        public void parse(JSONObject jsonObject) {
            mCover = JSONUtils.getString("pic", jsonObject);
            mThreadId = JSONUtils.getString("threadId", jsonObject);
            mDisclaimer = JSONUtils.getString("disclaimer", jsonObject);
        }

        @Override
        public boolean isEmpty() {
            // Always reports non-empty. Whether upload data exists is shown instead by
            // getUploadModel returning null or an instance.
            return false;
        }

        @Override
        public void clear() {
            this.mCover = null;
            this.mDisclaimer = null;
            this.mThreadId = null;
        }
    }
}
