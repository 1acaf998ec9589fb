/*
 * Holds one post from a recommended or ranking post list. It stores ids for the thread, forum and
 * hub, the author's uid, nick and avatar, the subject, the last post time and reply count, the hub
 * title, and flags for digest, locked, video and joined. An optional summary object is parsed by
 * the nested Summary into its text and at most three image urls. isEmpty() judges the post by its
 * thread id, and clear() empties the existing Summary in place.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情——》推荐排行版 帖子列表
 *
 */
@SuppressWarnings("unused")
public class GameHubPostModel extends ServerModel {
    private int tid;
    private int mForumId;
    private int mQuanId;
    private String uid;
    private String subject;
    private String lastpost;
    /**
     * numReply and isDigest are kept as strings exactly as read, not converted to numbers or
     * booleans.
     */
    private String numReply;
    private String userNick;
    private String sFace;
    private String mGameHubName;
    private String isDigest;
    private boolean isLocked;
    private boolean isVideo;
    private boolean isJoined;
    private Summary summary;

    /**
     * Several keys differ from the field names: ptUid feeds uid, nick feeds userNick, sface feeds
     * the avatar returned by getUserIcon(), quan_title feeds the hub name and joined feeds
     * isJoined.
     */
    public void parse(JSONObject jsonObject) {
        tid = JSONUtils.getInt("tid", jsonObject);
        mForumId = JSONUtils.getInt("forum_id", jsonObject);
        mQuanId = JSONUtils.getInt("quan_id", jsonObject);
        uid = JSONUtils.getString("ptUid", jsonObject);
        subject = JSONUtils.getString("subject", jsonObject);
        // A Summary is created only when the key exists, so getSummary() returns null for a post
        // without one unless an earlier parse on this object set it.
        if (jsonObject.has("summary"))
            summary = new Summary(JSONUtils.getJSONObject("summary", jsonObject));
        lastpost = JSONUtils.getString("lastpost", jsonObject);
        numReply = JSONUtils.getString("num_reply", jsonObject);
        userNick = JSONUtils.getString("nick", jsonObject);
        sFace = JSONUtils.getString("sface", jsonObject);
        mGameHubName = JSONUtils.getString("quan_title", jsonObject);
        isDigest = JSONUtils.getString("isDigest", jsonObject);
        isLocked = JSONUtils.getBoolean("isLocked", jsonObject);
        isVideo = JSONUtils.getBoolean("isVideo", jsonObject);
        isJoined = JSONUtils.getBoolean("joined",jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // A post with thread id 0 counts as empty whatever its other fields hold.
        return tid == 0;
    }

    @Override
    public void clear() {
        tid = 0;
        mForumId = 0;
        mQuanId = 0;
        uid = null;
        subject = null;
        lastpost = null;
        numReply = null;
        userNick = null;
        sFace = null;
        mGameHubName = null;
        if (summary != null)
            summary.clear();
        isDigest = null;
        isLocked = false;
        isVideo = false;
        isJoined=false;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public int getTid() {
        return tid;
    }

    public String getSubject() {
        return subject;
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

    public String getUserIcon() {
        return sFace;
    }

    public String getGameHubName() {
        return mGameHubName;
    }

    public Summary getSummary() {
        return summary;
    }

    public String getIsDigest() {
        return isDigest;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    /**
     * Summary parses itself in its constructor, so every instance has its text and image list set
     * as soon as it exists.
     */
    public static class Summary extends ServerModel {
        private String text;
        private ArrayList<String> imageUrls;

        public Summary(JSONObject jsonObject) {
            parse(jsonObject);
        }

        @Override
        public boolean isEmpty() {
            return text == null;
        }

        @Override
        public void clear() {
            text = null;
            // imageUrls is never null here, because the constructor's parse() always assigns a new
            // list.
            imageUrls.clear();
        }

        public void parse(JSONObject jsonObject) {
            text = JSONUtils.getString("str", jsonObject);
            JSONArray array = JSONUtils.getJSONArray("images", jsonObject);
            // A new list replaces the old one on every parse, so images from an earlier parse are
            // not kept. With five images the loop stops after index 2 and keeps the first three
            // urls; with none the list stays empty.
            imageUrls = new ArrayList<String>();
            // at most the first three images are kept
            for (int i = 0, len = Math.min(3, array.length()); i < len; ++i) {
                String icon = JSONUtils.getString(i, array);
                imageUrls.add(icon);
            }
        }

        public String getStr() {
            return text;
        }

        public ArrayList<String> getImages() {
            return imageUrls;
        }
    }
}
