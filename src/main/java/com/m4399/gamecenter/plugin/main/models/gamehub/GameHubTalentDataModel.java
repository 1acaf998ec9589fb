/*
 * Holds the talent page of a hub: the moderator, up to two vice moderators, the users listed for
 * threads and for replies, and whether the current user is an admin. The three moderator slots are
 * created in the constructor and filled in place by parse(), so their getters never return null.
 * The two talent lists are appended to, and isEmpty() is decided by the moderator slot alone
 * through its uid.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏兴趣圈——》达人列表数据
 *
 */
@SuppressWarnings("unused")
public class GameHubTalentDataModel extends ServerModel {


    private GameHubTalentUserModel mModerator;
    private GameHubTalentUserModel mViceModerator1;
    private GameHubTalentUserModel mViceModerator2;
    private ArrayList<GameHubTalentUserModel> mTopicTalents = new ArrayList<>();
    private ArrayList<GameHubTalentUserModel> mReplyTalents = new ArrayList<>();
    private boolean mIsAdmin;

    /**
     * Creating the slots here lets parse() and clear() call into them without null checks.
     */
    public GameHubTalentDataModel() {
        mModerator = new GameHubTalentUserModel();
        mViceModerator1 = new GameHubTalentUserModel();
        mViceModerator2 = new GameHubTalentUserModel();
    }

    public GameHubTalentUserModel getModerator() {
        return mModerator;
    }

    public GameHubTalentUserModel getViceModerator1() {
        return mViceModerator1;
    }

    public GameHubTalentUserModel getViceModerator2() {
        return mViceModerator2;
    }

    public ArrayList<GameHubTalentUserModel> getTopicTalents() {
        return mTopicTalents;
    }

    public ArrayList<GameHubTalentUserModel> getReplyTalents() {
        return mReplyTalents;
    }


    @Override
    public boolean isEmpty() {
        return mModerator.isEmpty();
    }

    @Override
    public void clear() {
        // clear() resets the contents of the slots instead of replacing them, so getters keep
        // returning the same objects they returned before.
        mModerator.clear();
        mViceModerator1.clear();
        mViceModerator2.clear();
        mTopicTalents.clear();
        mReplyTalents.clear();
    }

    public boolean getIsAdmin() {
        return mIsAdmin;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mIsAdmin = JSONUtils.getBoolean("isAdmin", jsonObject);

        if (jsonObject.has("moderators")) {
            JSONObject moderator = JSONUtils.getJSONObject("moderators", jsonObject);
            mModerator.parse(moderator);
        }
        // The first two entries fill the vice moderator slots in order. With three entries the
        // third is ignored; with one entry only the first slot is parsed, and the second keeps its
        // earlier state.
        JSONArray viceModeratorArray = JSONUtils.getJSONArray("viceModerator", jsonObject);
        if (viceModeratorArray.length() > 0) {
            JSONObject viceModeratorOne = JSONUtils.getJSONObject(0, viceModeratorArray);
            mViceModerator1.parse(viceModeratorOne);
        }
        if (viceModeratorArray.length() > 1) {
            JSONObject viceModeratorTwo = JSONUtils.getJSONObject(1, viceModeratorArray);
            mViceModerator2.parse(viceModeratorTwo);
        }
        // Thread and reply talents are appended in array order, so a second parse without clear()
        // adds to the lists already held.
        if (jsonObject.has("thread")) {
            JSONArray thread = JSONUtils.getJSONArray("thread", jsonObject);
            for (int i = 0; i < thread.length(); i++) {
                JSONObject topic = JSONUtils.getJSONObject(i, thread);
                GameHubTalentUserModel topicTalent = new GameHubTalentUserModel();
                topicTalent.parse(topic);
                mTopicTalents.add(topicTalent);
            }
        }
        if (jsonObject.has("reply")) {
            JSONArray reply = JSONUtils.getJSONArray("reply", jsonObject);
            for (int i = 0; i < reply.length(); i++) {
                JSONObject reply_talent = JSONUtils.getJSONObject(i, reply);
                GameHubTalentUserModel replyTalent = new GameHubTalentUserModel();
                replyTalent.parse(reply_talent);
                mReplyTalents.add(replyTalent);
            }
        }
    }
}
