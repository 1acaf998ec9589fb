/*
 * Represents one system notification, filled by parse from a server JSON object. Top-level keys
 * supply the id, sender, time, read flag and type, while the nested detail object supplies
 * content, game, forum, family, activity, comment and jump data, with its clan, game and support
 * sub-objects read for family, game-detail and platform fields. The commonTpl object is read from
 * the top level, and a from_user object, when present, overrides the sender fields and fills the
 * badge list. Getters return the parsed values, and changeFollowStatus and the inherited setIsRead
 * change state locally after parsing.
 */
package com.m4399.gamecenter.plugin.main.models.message;

import android.text.TextUtils;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;
import com.m4399.gamecenter.plugin.main.models.user.UserVerifyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统通知
 *
 */

public class MessageNotifyModel extends MessageModel {

    private String mUserId;
    private String mContent;
    private String mQuoteContent;
    private int mGameId;
    private String mGameName;
    private String mGameIcon;
    private long mDate;
    private String mUserName;
    private String mUserIcon;
    private int mFeedId;
    /**
     * Relation code from rela; changeFollowStatus toggles it between 0 and 1 or between 2 and 3.
     */
    private int mFollowStatus;
    private boolean mNewVersionMessage;
    private String mFeedDelReason;
    private int mForumId;
    private String mForumName;
    private String mOccurPtUid;
    private int mPid;
    private int mResult;
    private String mZoneTopicId;
    private String mGoodsID;
    private int mTopicId;
    private int mQuanId;

    private String mJType;
    private String mJProtocol;

    private String mAppendParam;

    private String mCommonTypeInfo;
    private String mCommonContent;
    private String mCommonTips;
    private String mCommonQuote;
    private String mCommentId;

    private int mFamilyId;
    private String mFamilyName;
    private String mFamilyIcon;
    private boolean mFamilyApplyState;
    private int mFamilyManageType;
    private String mActivityUrl;
    private int mActivityId;
    private String mActionTitle;
    /**
     * Line limit read from contentLine and returned by getContentLimitLine.
     */
    private int mContentLineNum;

    private String mGameCommentRepleId;
    private String mGameDetailCommentId;
    private String mGameDetailGameIcon;
    private int mGameDetailGameId;
    private String mGameDetailGameName;

    /**
     * Created once here and filled by parse only when the JSON has from_user; otherwise it stays
     * as constructed.
     */
    private UserInfoModel mUserInfoModel;
    /**
     * Badge list shown with the sender; parse adds to it, with a rank badge first when the sender
     * has a rank.
     */
    private ArrayList<MedalVerifyModel> mMedalVerifyModels;

    protected boolean mHasNotice = false; //是否有公告 为自定义跳转类型提供

    private boolean isFromAndroid;//是否为安卓礼包

    /**
     * Gives the display strings an empty, non-null start and creates the user model and badge
     * list, so getters and parse can use them before parse runs; parse later overwrites these
     * strings with whatever the JSON yields.
     */
    public MessageNotifyModel() {
        mActionTitle = "";
        mContentLineNum = 0;
        mGameName = "";
        mGameIcon = "";
        mUserId = "";
        mUserName = "";
        mUserIcon = "";

        mFamilyName = "";
        mFamilyIcon = "";
        mActivityUrl = "";

        mUserInfoModel = new UserInfoModel();
        mHasNotice = false;
        mMedalVerifyModels = new ArrayList<>();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // Top-level keys give id, sender, time, read state and type; sender id, name and icon may
        // be replaced later from from_user.
        mMessageId = JSONUtils.getString("id", jsonObject);
        mUserId = JSONUtils.getString("pt_uid", jsonObject);
        mUserId = JSONUtils.getString("fptUid", jsonObject);
        mUserName = JSONUtils.getString("fnick", jsonObject);
        mUserIcon = JSONUtils.getString("sface", jsonObject);
        mDate = JSONUtils.getLong("dateline", jsonObject);
        // Only an unread value of 1 marks the message unread; together with the num count read
        // below, the base isRead needs both to say read.
        mIsRead = JSONUtils.getInt("unread", jsonObject) != 1;
        mMessageType = JSONUtils.getString("type", jsonObject);

        // Most display and navigation fields come from this nested detail object.
        JSONObject detail = JSONUtils.getJSONObject("detail", jsonObject);
        // Any non-zero has_notice value, such as 2, counts as having a notice.
        mHasNotice = JSONUtils.getInt("has_notice", detail) != 0;
        mContentLineNum = JSONUtils.getInt("contentLine", detail);
        mContent = JSONUtils.getString("content", detail);
        mQuoteContent = JSONUtils.getString("quote", detail);
        mGameId = JSONUtils.getInt("game_id", detail);
        mGameName = JSONUtils.getString("appname", detail);
        mGameIcon = JSONUtils.getString("icopath", detail);
        mFeedId = JSONUtils.getInt("feedId", detail);

        // A non-empty featName replaces appname as the game name, so appname X with featName Y
        // yields Y; an empty featName keeps appname.
        String featName = JSONUtils.getString("featName", detail);
        if (!TextUtils.isEmpty(featName)) {
            mGameName = featName;
        }
        mNewVersionMessage = JSONUtils.getInt("newVersionMessage", detail) == 1;
        mFeedDelReason = JSONUtils.getString("reason", detail);
        mFollowStatus = JSONUtils.getInt("rela", detail);
        mPid = JSONUtils.getInt("pid", detail);
        mTopicId = JSONUtils.getInt("tid", detail);
        mForumId = JSONUtils.getInt("tagid", detail);
        mQuanId = JSONUtils.getInt("quanId", detail);
        mForumName = JSONUtils.getString("tagname", detail);
        // Unread count for the base read state: a num of 2 keeps isRead false even when unread is
        // 0, until setIsRead(true) zeroes it.
        mMessageUnreadNum = JSONUtils.getInt("num", detail);
        mOccurPtUid = JSONUtils.getString("bptUid", detail);
        mResult = JSONUtils.getInt("success", detail);

        mAppendParam = JSONUtils.getString("appendParam", detail);
        mZoneTopicId = JSONUtils.getString("topic_id", detail);
        mGoodsID = JSONUtils.getString("goodsId", detail);

        // Family id, name and logo come from the clan sub-object, while the apply state and
        // eventType are read from detail itself; the apply state is true only for state 1.
        JSONObject clan = JSONUtils.getJSONObject("clan", detail);
        mFamilyId = JSONUtils.getInt("id", clan);
        mFamilyName = JSONUtils.getString("name", clan);
        mFamilyIcon = JSONUtils.getString("logo", clan);
        mFamilyApplyState = JSONUtils.getInt("state", detail) == 1;
        mFamilyManageType = JSONUtils.getInt("eventType", detail);

        mActivityUrl = JSONUtils.getString("activity_url", detail);
        mActivityId = JSONUtils.getInt("activity_id", detail);
        mActionTitle = JSONUtils.getString("actionTitle", detail);
        mCommentId = JSONUtils.getString("commentId", detail);

        // Game-detail id, name and icon come from the game sub-object; the comment and reply ids
        // beside them are read from detail.
        JSONObject gameObject = JSONUtils.getJSONObject("game", detail);
        mGameDetailGameId = JSONUtils.getInt("id", gameObject);
        mGameDetailGameName = JSONUtils.getString("name", gameObject);
        mGameDetailGameIcon = JSONUtils.getString("icon", gameObject);
        mGameDetailCommentId = JSONUtils.getString("comment_id", detail);
        mGameCommentRepleId = JSONUtils.getString("reply_id", detail);

        // Platform flag read from android inside detail's support object.
        isFromAndroid = JSONUtils.getBoolean("android", JSONUtils.getJSONObject("support", detail), true);

        // The common template sits at the top level, beside detail rather than inside it.
        JSONObject commonTpl = JSONUtils.getJSONObject("commonTpl", jsonObject);
        mCommonTypeInfo = JSONUtils.getString("typeInfo", commonTpl);
        mCommonContent = JSONUtils.getString("content", commonTpl);
        mCommonTips = JSONUtils.getString("tips", commonTpl);
        mCommonQuote = JSONUtils.getString("quote", commonTpl);

        // When from_user exists, its parsed nick, face and id replace the sender fields read above
        // from fnick, sface and the uid keys.
        if (jsonObject.has("from_user")) {
            JSONObject fromUser = JSONUtils.getJSONObject("from_user", jsonObject);
            mUserInfoModel.parse(fromUser);
            mUserIcon = mUserInfoModel.getSface();
            mUserId = mUserInfoModel.getPtUid();
            mUserName = mUserInfoModel.getNick();

            // Each verify entry is parsed and copied into a badge of medal type 2, keeping icon,
            // description as toast text, level and status, in array order.
            if (fromUser.has("medal_show")) {
                JSONObject medalShow = JSONUtils.getJSONObject("medal_show", fromUser);
                if (medalShow.has("verify")) {
                    JSONArray verifyArr = JSONUtils.getJSONArray("verify", medalShow);

                    for (int i = 0; i < verifyArr.length(); i++) {
                        UserVerifyModel userVerifyModel = new UserVerifyModel();
                        JSONObject data = JSONUtils.getJSONObject(i, verifyArr);
                        userVerifyModel.parse(data);

                        MedalVerifyModel verifyModel = new MedalVerifyModel();
                        verifyModel.setIconUrl(userVerifyModel.getIconUrl());
                        verifyModel.setToastInfo(userVerifyModel.getDesc());
                        verifyModel.setLevel(userVerifyModel.getLevel());
                        verifyModel.setStatus(userVerifyModel.getStatus());
                        verifyModel.setMedalType(2);

                        mMedalVerifyModels.add(verifyModel);
                    }
                }
            }

            // A positive rank puts a local-icon badge with status 1 at index 0; rank 3 with two
            // verify badges gives three badges, rank first.
            if (mUserInfoModel.getRank() > 0){
                MedalVerifyModel rankModel = new MedalVerifyModel();
                rankModel.setLocalIconId(R.mipmap.m4399_png_user_info_auth_bg_feed);
                rankModel.setStatus(1);
                mMedalVerifyModels.add(0, rankModel);
            }
        }

        // Jump type and protocol are read from detail regardless of from_user.
        mJType = JSONUtils.getString("jType", detail);
        mJProtocol = JSONUtils.getString("jProtocol", detail);
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, whatever parse read.
        return false;
    }

    @Override
    public void clear() {
        // Only the zone topic id and goods id are reset; every other field keeps its parsed value.
        mZoneTopicId = null;
        mGoodsID = null;
    }


    public UserInfoModel getUserInfoModel() {
        return mUserInfoModel;
    }

    /**
     * Returns the reply_id value from detail.
     */
    public String getGameDetailCommentRepleId() {
        return mGameCommentRepleId;
    }

    public String getGameDetailCommentId() {
        return mGameDetailCommentId;
    }

    public String getGameDetailGameIcon() {
        return mGameDetailGameIcon;
    }

    public int getGameDetailGameId() {
        return mGameDetailGameId;
    }

    public String getGameDetailGameName() {
        return mGameDetailGameName;
    }

    public String getCommonTypeInfo() {
        return mCommonTypeInfo;
    }

    public String getCommonContent() {
        return mCommonContent;
    }

    public String getCommonTips() {
        return mCommonTips;
    }

    public String getCommonQuote() {
        return mCommonQuote;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public String getContent() {
        return mContent;
    }

    public long getDate() {
        return mDate;
    }

    public int getGameId() {
        return mGameId;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getGameIcon() {
        return mGameIcon;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public int getFeedId() {
        return mFeedId;
    }

    /**
     * Returns the quote text from detail, not the main content.
     */
    public String getDetailContent() {
        return mQuoteContent;
    }

    public ArrayList<MedalVerifyModel> getMedalVerifyModels() {
        return mMedalVerifyModels;
    }

    public int getFollowStatus() {
        return mFollowStatus;
    }

    public String getJType() {
        return mJType;
    }

    public String getJProtocol() {
        return mJProtocol;
    }

    public boolean hasNotice() {
        return mHasNotice;
    }

    /**
     * Passing true moves 0 to 1 and 2 to 3; false moves 1 to 0 and 3 to 2; any other code is left
     * as is, so calling twice with true from 0 still gives 1.
     */
    public void changeFollowStatus(boolean bool) {
        if (bool) {
            switch (mFollowStatus) {
                case 0:
                    mFollowStatus = 1;
                    break;
                case 2:
                    mFollowStatus = 3;
                    break;
                default:
                    break;
            }
        } else {
            switch (mFollowStatus) {
                case 1:
                    mFollowStatus = 0;
                    break;
                case 3:
                    mFollowStatus = 2;
                    break;
                default:
                    break;
            }
        }
    }

    public int getForumId() {
        return mForumId;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public int getTopicId() {
        return mTopicId;
    }

    public String getForumName() {
        return mForumName;
    }

    public String getOccurPtUid() {
        return mOccurPtUid;
    }

    public int getPid() {
        return mPid;
    }

    public boolean getNewVersionMessage() {
        return mNewVersionMessage;
    }

    public String getAppendParam() {
        return mAppendParam;
    }

    public boolean isFromAndroid() {
        return isFromAndroid;
    }

    public String getZoneTopicId() {
        return mZoneTopicId;
    }

    public String getGoodsID() {
        return mGoodsID;
    }

    /**
     * True only when the success value from detail was 1.
     */
    public boolean isHeBiSuccess() {
        return mResult == 1;
    }

    public int getFamilyId() {
        return mFamilyId;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public String getFamilyIcon() {
        return mFamilyIcon;
    }

    public int getFamilyManageType() {
        return mFamilyManageType;
    }

    public boolean getFamilyApplyState() {
        return mFamilyApplyState;
    }

    public String getFeedDelReason() {
        return mFeedDelReason;
    }

    public String getActivityUrl() {
        return mActivityUrl;
    }

    public int getActivityId() {
        return mActivityId;
    }

    public String getActionTitle() {
        return mActionTitle;
    }

    /**
     * Returns the contentLine value, not a count of lines in the content.
     */
    public int getContentLimitLine() {
        return mContentLineNum;
    }
}
