/*
 * Holds one news item of a game hub detail page. parse copies the id, news id, title, author,
 * thumbnail, date, summary, jump type, link, template and video flag from JSON. It builds a
 * GameVideoModel from the same object, reads the author fields when present and maps the jump type
 * string to an int news type. getIs_video turns the integer flag into a boolean, and clear resets
 * every field, dropping the video model to null.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 圈子详情 - 新闻
 *
 */
public class GameHubNewsDataModel extends ServerModel {

    /**
     * 新闻id
     */
    private String mId;
    /**
     * 新闻ID
     */
    private int mNewsId;
    /**
     * 标题
     */
    private String mTitle;
    /**
     * 作者
     */
    private String mAuthor;
    /**
     * 缩略图
     */
    private String mLitpic;
    /**
     * 发表时间
     */
    private String mPubdate;
    /**
     * 摘要
     */
    private String mDescription;
    /**
     * 跳转类型
     */
    private String mType;
    /**
     * 跳转链接
     */
    private String mUrl;
    /**
     * 处理模板
     */
    private String mTemplate;
    /**
     * 是否为视频
     */
    private int mIsVideo;
    /**
     * 作者类型
     */
    private String mAuthorType;
    /**
     * 作者ID
     */
    private String mAuthorId;
    /**
     * 新闻类型
     */
    private int mNewsType;
    /**
     * 新闻视频
     */
    private GameVideoModel mVideo;

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getString("id", jsonObject);
        mNewsId = JSONUtils.getInt("news_id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mAuthor = JSONUtils.getString("author", jsonObject);
        mLitpic = JSONUtils.getString("litpic", jsonObject);
        mPubdate = JSONUtils.getString("pubdate", jsonObject);
        mDescription = JSONUtils.getString("description", jsonObject);
        mType = JSONUtils.getString("type", jsonObject);
        mUrl = JSONUtils.getString("url", jsonObject);
        mTemplate = JSONUtils.getString("template", jsonObject);
        mIsVideo = JSONUtils.getInt("is_video", jsonObject);
        // A fresh video model is made on each parse and given the whole news object, so its keys
        // are read at the same level as the news keys.
        mVideo = new GameVideoModel();
        mVideo.parse(jsonObject);

        // Author type and id are assigned only when present, so without clear they keep values
        // from an earlier parse.
        if(jsonObject.has("author_type"))
        mAuthorType = JSONUtils.getString("author_type", jsonObject);

         if(jsonObject.has("author_id"))
        mAuthorId = JSONUtils.getString("author_id", jsonObject);

        // Must run after mType is read, since the news type is derived from it.
        mNewsType = valueOfType(mType);
    }

    /**
     * Maps "0", "1" and "2" to the matching int, and anything else to -1, including null; "3"
     * gives -1.
     */
    private int valueOfType(String type) {
        if ("0".equals(type)) {
            return 0;
        } else if ("1".equals(type)) {
            return 1;
        } else if ("2".equals(type)) {
            return 2;
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        // Only the string id counts, so a missing "news_id" leaves the number at 0 without making
        // the item empty.
        return mId == null;
    }

    @Override
    public void clear() {
        mId = null;
        mNewsId = 0;
        mTitle = null;
        mAuthor = null;
        mLitpic = null;
        mPubdate = null;
        mDescription = null;
        mType = null;
        mUrl = null;
        mTemplate = null;
        mIsVideo = 0;
        mAuthorType = null;
        mAuthorId = null;
        // -1 matches what valueOfType gives for an unknown type.
        mNewsType = -1;
        mVideo = null;
    }

    public int getNewsType() {
        return mNewsType;
    }

    public String getId() {
        return mId;
    }

    public int getNews_id() {
        return mNewsId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getLitpic() {
        return mLitpic;
    }

    public String getPubdate() {
        return mPubdate;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean getIs_video() {
        // Only the value 1 counts as video; 0, 2 or a missing key give false.
        return mIsVideo == 1;
    }

    public GameVideoModel getVideo() {
        // Null after clear; otherwise the instance built by the last parse.
        return mVideo;
    }
}
