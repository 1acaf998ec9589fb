/*
 * Holds one focus-image advert for the game home page. parse reads a title, a type and an image
 * url, then builds a GalleryExtModel from the "ext" object, which in turn builds a GameModel from
 * its "game_info" object. The type is an int named by the constants below, and the ext part
 * carries the ids, url and game that go with it. The advert counts as empty when the image url is
 * null.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import org.json.JSONObject;

/**
 * 功能：游戏首页焦点图广告位的model
 * <p/>
 */
public class GalleryModel extends ServerModel {

    private int mType;
    private String mTitle;
    private String mImgUrl;//焦点图片地址
    private GalleryExtModel mExt;

    public static final int SQUARE_ACTIVITIES = 4; //广场模块的活动
    public static final int GAME = 6; //游戏详情页
    public static final int GAME_HUB_POST = 5; //游戏圈帖子
    public static final int GAME_HUB_DETAIL = 15; //游戏圈详情页
    public static final int GAME_HUB_TAG_DETAIL = 16; //游戏圈详情页游戏标签
    public int getType(){
        return mType;
    }

    public GalleryExtModel getGalleryExtModel(){
        return mExt;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("title", jsonObject);
        mType = JSONUtils.getInt("type", jsonObject);
        mImgUrl = JSONUtils.getString("img", jsonObject);

        // Each parse replaces any earlier ext model with a new one, so getGalleryExtModel returns
        // non-null after a completed parse.
        JSONObject extJson = JSONUtils.getJSONObject("ext",jsonObject);
        mExt = new GalleryExtModel();
        mExt.parse(extJson);
    }

    @Override
    public boolean isEmpty() {
        return mImgUrl == null;
    }

    @Override
    public void clear() {
        mType = 0;
        mImgUrl = null;
        // clear drops the ext model to null, so getGalleryExtModel returns null until the next
        // parse.
        mExt = null;
    }


    public String getImageUrl() {
        return mImgUrl;
    }


    /**
     * Being an inner, non-static class, each instance is tied to an enclosing GalleryModel; parse
     * reads an id, a url, tag, thread and quan ids and an embedded game.
     */
    public class GalleryExtModel extends ServerModel{
        private int mId;
        private String mUrl;
        private int mForumId;
        private int mThreadId;
        private int mQuanId;
        private GameModel mGameModel;

        public int getId(){
            return mId;
        }

        public String getUrl(){
            return  mUrl;
        }

        public int getForumId(){
            return mForumId;
        }

        public int getThreadId(){
            return mThreadId;
        }

        public int getQuanId(){
            return mQuanId;
        }

        public GameModel getGameModel(){
            return mGameModel;
        }

        @Override
        public void parse(JSONObject jsonObject) {
            mId= JSONUtils.getInt("id",jsonObject);
            mUrl = JSONUtils.getString("url",jsonObject);
            // The forum id is taken from the "tagId" key, not from a forum key.
            mForumId = JSONUtils.getInt("tagId",jsonObject);
            mThreadId = JSONUtils.getInt("threadId",jsonObject);
            mQuanId = JSONUtils.getInt("quanId",jsonObject);
            JSONObject gameInfoJson = JSONUtils.getJSONObject("game_info",jsonObject);
            mGameModel = new GameModel();
            mGameModel.parse(gameInfoJson);

        }

        @Override
        public boolean isEmpty() {
            return mId == 0;
        }

        @Override
        public void clear() {
            mId = 0;
            mUrl = null;
            mForumId = 0;
            mThreadId = 0;
            mQuanId = 0;
            // Requires parse to have run first, since mGameModel is only created there.
            mGameModel.clear();
        }
    }
}
