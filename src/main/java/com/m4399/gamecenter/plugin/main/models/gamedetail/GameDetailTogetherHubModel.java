/*
 * Holds one game-circle post for the play-together section of a game's detail page, filled from a
 * JSON object by parse. parse copies ids, title, author uid, nick, avatar, last-post text, reply
 * count and a video flag, and builds the nested Summary only when the object has a "summary" key.
 * Summary keeps the post text and at most three image URLs. isEmpty treats a zero tid as no post,
 * and clear resets the parsed fields and empties the existing Summary instead of dropping it.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情一起玩-游戏圈数据
 */

public class GameDetailTogetherHubModel extends ServerModel {
    private int tid;
    private int mQuanId;
    private int mForumId;
    private Summary summary;
    private String uid;
    private String mTitle;
    private String numReply;
    private String lastpost;
    private String userNick;
    /**
     * List position kept for the caller; neither parse nor clear touches it, so it survives a
     * re-parse or reset.
     */
    private int mPosition;
    private boolean isVideo;
    private String mUserIcon;

    public String getUserIcon() {
        return mUserIcon;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        tid = JSONUtils.getInt("tid", jsonObject);
        mForumId = JSONUtils.getInt("forum_id", jsonObject);
        mQuanId = JSONUtils.getInt("quan_id",jsonObject);
        uid = JSONUtils.getString("pt_uid", jsonObject);
        mTitle = JSONUtils.getString("subject", jsonObject);

        // Without a "summary" key the field keeps its previous value, which is null on a fresh
        // object, so getSummary can return null.
        if (jsonObject.has("summary")) {
            JSONObject tempObject = JSONUtils.getJSONObject("summary", jsonObject);
            summary = new Summary(tempObject);
        }
        lastpost = JSONUtils.getString("lastpost", jsonObject);
        numReply = JSONUtils.getString("num_reply", jsonObject);
        userNick = JSONUtils.getString("nick", jsonObject);
        isVideo = JSONUtils.getBoolean("isVideo", jsonObject);
        mUserIcon = JSONUtils.getString("sface", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // A tid of zero counts as empty, whatever the other fields hold.
        return tid == 0;
    }

    @Override
    public void clear() {
        tid = 0;
        mForumId = 0;
        mQuanId = 0;
        uid = null;
        mTitle = null;
        lastpost = null;
        numReply = null;
        userNick = null;
        // The Summary object is kept and emptied in place, so a reference a caller already holds
        // sees the cleared text and images.
        if (summary != null) {
            summary.clear();
        }
        isVideo = false;
        mUserIcon = null;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public int getTid() {
        return tid;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUid() {
        return uid;
    }

    public String getLastpost() {
        return lastpost;
    }

    public int getForumId() {
        return mForumId;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public String getNumReply() {
        return numReply;
    }

    public String getUserNick() {
        return userNick;
    }

    public Summary getSummary() {
        return summary;
    }


    public static class Summary extends ServerModel {
        private String str;
        private ArrayList<String> imageUrls;

        /**
         * Parses at construction, so each Summary is built already filled from its JSON object.
         */
        public Summary(JSONObject jsonObject) {
            parse(jsonObject);
        }

        @Override
        public void parse(JSONObject jsonObject) {
            str = JSONUtils.getString("str", jsonObject);
            JSONArray tempArray = JSONUtils.getJSONArray("images", jsonObject);
            imageUrls = new ArrayList<>();
            // 最多取3张图片
            int size = 3 > tempArray.length() ? tempArray.length() : 3;
            for (int i = 0; i < size; i++) {
                String string = JSONUtils.getString(i, tempArray);
                imageUrls.add(string);
            }
        }

        @Override
        public boolean isEmpty() {
            return str == null;
        }

        @Override
        public void clear() {
            str = null;
            // Empties the same list that getImages hands out, so callers holding it see it emptied
            // too.
            imageUrls.clear();
        }

        public String getStr() {
            return str;
        }

        public ArrayList<String> getImages() {
            return imageUrls;
        }

    }
}
