/*
 * Holds one news or video entry from server JSON, where several alternative keys can feed the same
 * field. parse reads the keys in a fixed order, so a value found later overwrites an earlier one,
 * and the getters return the final result. The entry counts as empty while its information id is
 * 0, and clear resets the ids, text, urls and date.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 资讯信息的使用
 */
public class InformationModel extends ServerModel {
    /**
     * NEWS and VIDEO are the values compared against getType, which is read from the type key.
     */
    public static final int NEWS = 1; //资讯
    public static final int VIDEO = 2; //视频
    private int mType;//视频，新闻标志（1资讯，2视频）
    private String mTitle;
    private String mImgUrl;
    private String mDesc;
    private int mGameId;
    private int mNewsId;
    private long mDate;
    private String mGameIcon;
    private String mGameName;
    private String mAuthor;
    private String mPubdate;
    private String mVideoUrl;
    private int mInformationId;
    private String mStarNum;
    private String mRecommendTitle;
    private int mVideoId;
    private int mPosition;

    public void parse(JSONObject json) {
        // video_id wins over id, so a video entry with both keys gets the video id; with neither
        // key the id stays as it was and a fresh object remains empty.
        if (json.has("video_id")) {
            mInformationId = JSONUtils.getInt("video_id", json);
        } else if (json.has("id")) {
            mInformationId = JSONUtils.getInt("id", json);
        }

        if (json.has("news_id")) {
            mNewsId = JSONUtils.getInt("news_id", json);
        }
        if (json.has("video_poster")) {
            mImgUrl = JSONUtils.getString("video_poster", json);
        } else {
            mImgUrl = JSONUtils.getString("img", json);
        }
        // litpic is read after video_poster and img and overrides them, so an object with both
        // video_poster and litpic shows the litpic image.
        if (json.has("litpic")) {
            mImgUrl = JSONUtils.getString("litpic", json);
        }
        // dateline is passed through DateUtils.converDatetime before storing, and getDate returns
        // the converted value.
        mDate = DateUtils.converDatetime(JSONUtils.getLong("dateline", json));
        mTitle = JSONUtils.getString("title", json);
        mDesc = JSONUtils.getString("desc", json);
        // description, when present, replaces the value already read from desc.
        if (json.has("description")) {
            mDesc = JSONUtils.getString("description", json);
        }
        if (json.has("author")) {
            mAuthor = JSONUtils.getString("author", json);
        }
        if (json.has("game")) {
            JSONObject jsonObject = JSONUtils.getJSONObject("game", json);
            mGameIcon = JSONUtils.getString("icopath", jsonObject);
            mGameId = JSONUtils.getInt("gid", jsonObject);
            // Inside game, id overrides gid; a top-level gid read later overrides both, so {gid:5,
            // game:{gid:3, id:4}} ends with game id 5.
            if (jsonObject.has("id")) {
                mGameId = JSONUtils.getInt("id", jsonObject);
            }
            mGameName = JSONUtils.getString("appname", jsonObject);
            mStarNum = JSONUtils.getString("star", jsonObject);
        }
        if (json.has("pubdate")) {
            mPubdate = JSONUtils.getString("pubdate", json);
        }
        if (json.has("video_url")) {
            mVideoUrl = JSONUtils.getString("video_url", json);
        }
        if (json.has("arcts")) {
            mRecommendTitle = JSONUtils.getString("title", JSONUtils.getJSONObject("arcts", json));
        }
        // A top-level icopath overrides the game icon taken from the nested game object.
        if (json.has("icopath")) {
            mGameIcon = JSONUtils.getString("icopath", json);
        }
        if (json.has("gid")) {
            mGameId = JSONUtils.getInt("gid", json);
        }
        if (json.has("type")) {
            mType = JSONUtils.getInt("type", json);
        }
        // video_id is stored here as well, so for entries carrying it getVideoId and
        // getInformationId return the same value.
        if (json.has("video_id")) {
            mVideoId = JSONUtils.getInt("video_id", json);
        }
    }

    public boolean isEmpty() {
        return mInformationId == 0;
    }

    @Override
    public void clear() {
        mInformationId = 0;
        mImgUrl = null;
        mDate = 0;
        mTitle = null;
        mGameIcon = null;
        mDesc = null;
        mGameId = 0;
        mNewsId = 0;
        mAuthor = null;
        mVideoUrl = null;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public int getInformationId() {
        return mInformationId;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public long getDate() {
        return mDate;
    }

    public String getInformationTitle() {
        return mTitle;
    }

    public String getGameIcon() {
        return mGameIcon;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getPubdate() {
        return mPubdate;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getRecommendTitle() {
        return mRecommendTitle;
    }

    public int getType() {
        return mType;
    }

    public int getVideoId() {
        return mVideoId;
    }
}
