/*
 * Holds one game video read from JSON: title, author, video url, poster image, dateline and id,
 * all kept as strings exactly as received.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class GameVideoModel extends ServerModel {
    private String mTitle;                   //	视频标题
    private String mAuthor;
    private String mVideo_url;
    private String mVideo_poster;
    private String mDateline;
    private String mId;
    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("title", jsonObject);
        mAuthor = JSONUtils.getString("author", jsonObject);
        mVideo_url = JSONUtils.getString("video_url", jsonObject);
        mVideo_poster = JSONUtils.getString("video_poster", jsonObject);
        // dateline stays a string; no date parsing happens here.
        mDateline = JSONUtils.getString("dateline", jsonObject);
        mId = JSONUtils.getString("id", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // A video whose id is null counts as empty, whatever its title or url hold.
        return mId == null;
    }

    @Override
    public void clear() {
        mTitle = null;
        mAuthor = null;
        mVideo_url = null;
        mVideo_poster = null;
        mDateline = null;
        mId = null;
    }


    public String getAuthor() {
        return mAuthor;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getVideo_poster() {
        return mVideo_poster;
    }

    public String getDateline() {
        return mDateline;
    }

    public String getId() {
        return mId;
    }
}
