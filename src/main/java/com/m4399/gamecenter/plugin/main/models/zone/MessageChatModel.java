/*
 * Represents one chat message, filled either from server JSON through parse or from a local
 * database row through parseCursor. parse first reads the envelope fields in parseCommmonData,
 * then treats the content string as escaped JSON whose "type" picks text, image, voice, emoji or
 * share handling. Share messages get extra ids chosen by shareType. getShowImageUrl caches the
 * image source and prefers an existing local file. compareTo orders messages by time and then by
 * server id.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.JavaEscapeUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageChatModel extends ServerModel implements Serializable, Comparable<MessageChatModel> {
    public static final int MESSAGE_CREATER_OTHER = 0;
    public static final int MESSAGE_CREATER_MY = 1;
    public static final int MESSAGE_CREATER_SYSTEM = 2;


    /**
     * Codes stored through setVoiceDownStatus; the status field starts at -1, which equals
     * UNLOADED.
     */
    public static class VoiceDownloadStatus implements Serializable {
        public static final int LOADING = 0;
        public static final int LOAD_FAILURE = 1;
        public static final int LOAD_SUCCESS = 2;
        public static final int UNLOADED = -1;

    }

    /**
     * Values of mMessageContentType, taken from the "type" key of the content JSON or from the
     * content_type column.
     */
    public static class MessageContentType {
        public static final int UNKNOW = 0;
        public static final int TEXT = 1;
        public static final int IMAGE = 3;
        public static final int VOICE = 4;
        public static final int SHARE = 5;
        public static final int EMOJI = 6;
    }

    /**
     * mId is the local row id read from the _id column, while mServerId is the server's "id".
     */
    private long mId;
    private String mOwnPtUid;
    private String mOtherPtUid;
    private long mServerId;
    private long mDateLine;
    /**
     * Set to 1 when parseCommmonData finds the server id at or below the unread max id; otherwise
     * it is read from the is_read column.
     */
    private int mIsRead;
    private String mContent;
    private String mUserPtUid;
    private String mUserName;
    private String mUserIcon;
    private int mRank;//对方等级
    private boolean isPlaying = false;
    private int status = -1;
    private int mVoiceTime;
    private float mContentUploadingProgress;//语音上传中时候的进度记录

    /**
     * After parseCommmonData this holds one of the MESSAGE_CREATER_* values, derived from the
     * sender uid rather than taken from the server.
     */
    private int mSendType;//发送消息者的类型
    private int mSendState;
    /**
     * Defaults to TEXT, so content with no "type" key is shown as plain text.
     */
    private int mMessageContentType = MessageContentType.TEXT;
    private boolean mIsLoadMoreStartKey;//加截更多的分界点
    private String mMsgContentLocalFileUrl;
    private boolean mIsImageCompressed = false;//图片消息是否已经压缩过
    private String mCompressedImagePath;//数据库中不对应的字段，动态记录压缩图片的位置
    /**
     * Filled lazily by getShowImageUrl and recomputed when empty or when mIsNeedRepleaceContent is
     * set.
     */
    private String mShowImageUrl;//图片消息显示的位置，优先使用存在的本地文件，否则使用消息内容中的地址
    private boolean mIsNeedRepleaceContent;//消息上传后的时候通知刷新。


    private String mExtra;

    //分享消息需要字段
    private String mShareType;
    private String mShareInfo;
    private String mShareTitle;
    private int mGameId;
    private int mQuanId;
    private int mThreadId;
    private int mForumsId;
    private int mTid;
    private String mGamePackage;
    private String mActivityUrl;
    private String mShareExt;
    private int mIconFrameId;
    //分享直播所需字段
    private int mLivePushId;
    private int mLiveRoomId;

    protected String mEmojiKey;
    protected String mEmojiCode;

    private String mShareIcon;

    public void setIsNeedRepleaceContent(boolean isNeedRepleaceContent) {
        mIsNeedRepleaceContent = isNeedRepleaceContent;
    }

    public boolean isNeedRepleaceContent() {
        return mIsNeedRepleaceContent;
    }

    public void setEmojiKey(String emojiKey) {
        this.mEmojiKey = emojiKey;
    }

    public void setEmojiCode(String emojiCode) {
        this.mEmojiCode = emojiCode;
    }

    public String getEmojiKey() {
        return mEmojiKey;
    }

    public String getEmojiCode() {
        return mEmojiCode;
    }

    public String getActivityUrl() {
        return mActivityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.mActivityUrl = activityUrl;
    }

    public String getShareIcon() {
        return mShareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.mShareIcon = shareIcon;
    }

    public void setShareType(String mShareType) {
        this.mShareType = mShareType;
    }

    public String getShareExt() {
        return mShareExt;
    }

    public void setShareExt(String shareExt) {
        this.mShareExt = shareExt;
    }

    public String getShareType() {
        return mShareType;
    }

    public int getTid() {
        return mTid;
    }

    public String getShareTitle() {
        return mShareTitle;
    }

    public String getShareInfo() {
        return mShareInfo;
    }


    public void setShareTitle(String shareTitle) {
        this.mShareTitle = shareTitle;
    }

    public void setShareInfo(String shareInfo) {
        this.mShareInfo = shareInfo;
    }

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public String getGamePackage() {
        return mGamePackage;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public int getThreadId() {
        return mThreadId;
    }

    public int getForumsId() {
        return mForumsId;
    }

    public void setTid(int mTid) {
        this.mTid = mTid;
    }

    public void setGamePackage(String mGamePackage) {
        this.mGamePackage = mGamePackage;
    }

    public void setQuanId(int mQuanId) {
        this.mQuanId = mQuanId;
    }

    public void setThreadId(int mThreadId) {
        this.mThreadId = mThreadId;
    }

    public void setForumsId(int mForumsId) {
        this.mForumsId = mForumsId;
    }

    public void setImageCompressed(boolean imageCompressed) {
        mIsImageCompressed = imageCompressed;
    }

    public boolean isImageCompressed() {
        return mIsImageCompressed;
    }

    public void setCompressedImagePath(String compressedImagePath) {
        mCompressedImagePath = compressedImagePath;
    }

    public String getCompressedImagePath() {
        return mCompressedImagePath;
    }

    public void setVoiceDownStatus(int status) {
        this.status = status;
    }

    public int getVoiceDownloadStatus() {
        return this.status;
    }

    public void setUserPtUid(String ptuid) {
        this.mUserPtUid = ptuid;
    }

    public int getIconFrameId() {
        return mIconFrameId;
    }

    public void setIconFrameId(int iconFrameId) {
        this.mIconFrameId = iconFrameId;
    }

    public long getId() {
        return mId;
    }

    public long getServerId() {
        return mServerId;
    }

    public long getDateLine() {
        return mDateLine;
    }

    public int getIsRead() {
        return mIsRead;
    }

    public String getContent() {
        return mContent;
    }


    public String getMsgContentLocalFileUrl() {
        return mMsgContentLocalFileUrl;
    }

    public String getShowImageUrl() {
        // Recomputes only when nothing is cached or a refresh was requested, then clears the
        // request so later calls return the cached value.
        if (TextUtils.isEmpty(mShowImageUrl) || isNeedRepleaceContent()) {
            // A local file is used only if the path is set and the file still exists on disk;
            // otherwise the content string, the image url from parse, is used.
            if (!TextUtils.isEmpty(mMsgContentLocalFileUrl) && new File(mMsgContentLocalFileUrl).exists()) {
                mShowImageUrl = mMsgContentLocalFileUrl;
            } else {
                mShowImageUrl = mContent;
            }
            setIsNeedRepleaceContent(false);
        }
        return mShowImageUrl;
    }

    public String getUserPtUid() {
        return mUserPtUid;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public int getRank() {
        return mRank;
    }

    public int getSendType() {
        return mSendType;
    }

    public float getContentUploadingProgress() {
        return mContentUploadingProgress;
    }

    public int getSendState() {
        return mSendState;
    }

    public int getMessageContentType() {
        return mMessageContentType;
    }

    public int getVoiceTime() {
        return mVoiceTime;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public void setServerId(long serverId) {
        this.mServerId = serverId;
    }

    public void setDateLine(long dateLine) {
        this.mDateLine = dateLine;
    }

    public void setIsRead(int isRead) {
        this.mIsRead = isRead;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setUserId(String userId) {
        mUserPtUid = userId;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public void setUserIcon(String userIcon) {
        this.mUserIcon = userIcon;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }

    public void setVoiceTime(int time) {
        this.mVoiceTime = time;
    }

    public void setPlayStatus(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public boolean getPlayStatus() {
        return isPlaying;
    }

    public void setContentUploadingProgress(float contentUploadingProgress) {
        this.mContentUploadingProgress = contentUploadingProgress;
    }

    public void setMsgContentLocalFileUrl(String msgContentLocalFileUrl) {
        this.mMsgContentLocalFileUrl = msgContentLocalFileUrl;
    }

    public void setSendType(int sendType) {
        this.mSendType = sendType;
    }

    public void setSendState(int sendState) {
        this.mSendState = sendState;
    }

    public void setMessageContentType(int messageContentType) {
        this.mMessageContentType = messageContentType;
    }

    public void setIsLoadMoreStartKey(boolean isLoadMoreStartKey) {
        this.mIsLoadMoreStartKey = isLoadMoreStartKey;
    }

    public boolean isLoadMoreStartKey() {
        return mIsLoadMoreStartKey;
    }

    public String getOwnPtUId() {
        return mOwnPtUid;
    }

    public void setOwnPtUId(String ownPtUid) {
        this.mOwnPtUid = ownPtUid;
    }

    public String getOtherPtUid() {
        return mOtherPtUid;
    }

    public void setOtherPtUid(String otherUid) {
        this.mOtherPtUid = otherUid;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    public int getLivePushId() {
        return mLivePushId;
    }

    public void setLivePushId(int livePushId) {
        this.mLivePushId = livePushId;
    }

    public int getLiveRoomId() {
        return mLiveRoomId;
    }

    public void setLiveRoomId(int liveRoomId) {
        this.mLiveRoomId = liveRoomId;
    }

    public void parse(JSONObject data) {
        // Envelope fields, including the raw content string, must be read before the content JSON
        // can be examined.
        parseCommmonData(data);
        // The content is unescaped before JSON parsing; content that is not valid JSON falls back
        // to an empty object, so the message stays TEXT and mContent keeps its raw form.
        String localContent = JavaEscapeUtils.unescapeJava(mContent);
        JSONObject jsonObjectForChatContent = new JSONObject();
        if (!TextUtils.isEmpty(localContent)) {
            try {
                jsonObjectForChatContent = new JSONObject(localContent);
            } catch (JSONException e) {
                //skip
            }
        }
        if (jsonObjectForChatContent.has("type")) {
            mMessageContentType = JSONUtils.getInt("type", jsonObjectForChatContent);
            mShareType = JSONUtils.getString("shareType", jsonObjectForChatContent);
            // For shares, title, desc and icon are common; the ext object holds ids whose keys
            // depend on shareType, e.g. shareThread fills quan, thread and forums ids, and goods,
            // theme, headgear and emoticon shares fill mTid from "goodsId".
            if (mMessageContentType == MessageContentType.SHARE) {
                mShareTitle = JSONUtils.getString("title", jsonObjectForChatContent);
                mShareInfo = JSONUtils.getString("desc", jsonObjectForChatContent);
                mShareIcon = JSONUtils.getString("icon", jsonObjectForChatContent);
                JSONObject extData = JSONUtils.getJSONObject("ext", jsonObjectForChatContent);
                if (extData != null) {
                    // Unlisted share types fall into default and fill no ids; mShareType is
                    // matched exactly, case included.
                    switch (mShareType) {
                        case "shareGame":
                            mGameId = JSONUtils.getInt("id", extData);
                            break;
                        case "shareThread":
                            mQuanId = JSONUtils.getInt("quanId", extData);
                            mThreadId = JSONUtils.getInt("threadId", extData);
                            mForumsId = JSONUtils.getInt("forumsId", extData);
                            break;
                        case "shareEvent":
                        case "shareNews":
                            mTid = JSONUtils.getInt("id", extData);
                            break;
                        case "shareGoods":
                        case "shareAndroidTheme":
                            mTid = JSONUtils.getInt("goodsId", extData);
                            break;
                        case "shareHeadgear":
                        case "shareEmoticon":
                            mTid = JSONUtils.getInt("goodsId", extData);
                            break;
                        case "shareActivity":
                            mTid = JSONUtils.getInt("id", extData);
                            mActivityUrl = JSONUtils.getString("url", extData);
                            break;
                        case "shareBook":
                            mTid = JSONUtils.getInt("id", extData);
                            mActivityUrl = JSONUtils.getString("url", extData);
                            break;
                        case "shareLive":
                            mLivePushId = JSONUtils.getInt("livePushId", extData);
                            mLiveRoomId = JSONUtils.getInt("liveRoomId", extData);
                            break;
                        case "shareFeedTopic":
                            mTid = JSONUtils.getInt("shareTopicId", extData);
                            break;
                        default:
                            break;
                    }
                }
            } else if (mMessageContentType == MessageContentType.UNKNOW) {
                mMessageContentType = MessageContentType.TEXT;
                mContent = JSONUtils.getString("tips", jsonObjectForChatContent);
                if (TextUtils.isEmpty(mContent)) {
                    mContent = PluginApplication.getApplication().getString(R.string.common_chat_msg_type_not_support_hint);
                }
            } else if (mMessageContentType == MessageContentType.IMAGE) {
                mContent = JSONUtils.getString("url", jsonObjectForChatContent);
            } else if (mMessageContentType == MessageContentType.VOICE) {
                mContent = JSONUtils.getString("url", jsonObjectForChatContent);
                setVoiceTime(JSONUtils.getInt("playTime", jsonObjectForChatContent));
            } else if (mMessageContentType == MessageContentType.EMOJI) {
                JSONObject emojiData = JSONUtils.getJSONObject("emoticon", jsonObjectForChatContent);
                mEmojiKey = JSONUtils.getString("key", emojiData);
                mEmojiCode = JSONUtils.getString("code", emojiData);
                String localEmojiPath = EmojiManager.getInstance().getLocalEmojiPath(mEmojiKey, mEmojiCode);
                if (!TextUtils.isEmpty(localEmojiPath)) {
                    setMsgContentLocalFileUrl(localEmojiPath);
                }
                mContent = JSONUtils.getString("url", jsonObjectForChatContent);
            }
        }
    }

    protected void parseCommmonData(JSONObject data) {
        // The server id is compared with MessageManager's unread max id, e.g. max 100 marks ids up
        // to 100 as read and leaves 101 unread.
        mServerId = JSONUtils.getLong("id", data);
        long maxId = MessageManager.getInstance().getUnreadMaxId();
        if (mServerId <= maxId)
            mIsRead = 1;
        mDateLine = JSONUtils.getLong("dateline", data);
        mUserPtUid = JSONUtils.getString("pt_uid", data);
        // "fptUid", when present, replaces "pt_uid" as the sender uid.
        if (data.has("fptUid")) {
            mUserPtUid = JSONUtils.getString("fptUid", data);
        }
        mUserIcon = JSONUtils.getString("sface", data);
        mUserName = JSONUtils.getString("fnick", data);
        mSendType = JSONUtils.getInt("type", data);
        // System messages keep type 2 and skip the frame id; any other sender is classed as mine
        // when its uid equals the logged-in uid, else as other.
        if (mSendType != MESSAGE_CREATER_SYSTEM) {
            mIconFrameId = JSONUtils.getInt("hat_id", data);
            if (mUserPtUid.equals(UserCenterManager.getPtUid())) {
                mSendType = MESSAGE_CREATER_MY;
            } else {
                mSendType = MESSAGE_CREATER_OTHER;
            }
        }
        JSONObject jsonObjectForChat = JSONUtils.getJSONObject("detail", data);
        // The raw content sits under detail.content; parse then decodes it.
        mContent = JSONUtils.getString("content", jsonObjectForChat);
    }

    /**
     * Restores a message from a database row by column name; the compressed-image path and show
     * url are not stored in the row.
     */
    public void parseCursor(Cursor cursor) {

        mId = getInt(cursor, "_id");
        mOwnPtUid = getString(cursor, "own_user_pt_uid");
        mServerId = getLong(cursor, "server_id");
        mDateLine = getLong(cursor, "dateline");
        mIsRead = getInt(cursor, "is_read");
        mContent = getString(cursor, "content");
        mUserPtUid = getString(cursor, "user_ptuid");
        mOtherPtUid = getString(cursor, "other_ptuid");
        mUserName = getString(cursor, "user_name");
        mUserIcon = getString(cursor, "user_icon");
        mRank = getInt(cursor, "rank");
        mSendType = getInt(cursor, "send_type");
        mMessageContentType = getInt(cursor, "content_type");
        mSendState = getInt(cursor, "status");
        mIconFrameId = getInt(cursor, "icon_frame_id");
        mMsgContentLocalFileUrl = getString(cursor, "msg_content_local_file_path");
        // Progress is stored as text and parsed with Float.valueOf, which throws if the column is
        // null or not a number.
        mContentUploadingProgress = Float.valueOf(getString(cursor, "uploading_progress"));
        mIsLoadMoreStartKey = getInt(cursor, "is_msg_load_more_startkey") == 1;
        mVoiceTime = getInt(cursor, "voice_time");
        mShareType = getString(cursor, "share_type");
        mEmojiKey = getString(cursor, "emoji_key");
        mEmojiCode = getString(cursor, "emoji_code");
        // Share columns are read only for SHARE messages; other rows keep the defaults of those
        // fields.
        if (mMessageContentType == MessageContentType.SHARE) {
            mActivityUrl = getString(cursor, "activity_url");
            mShareIcon = getString(cursor, "share_icon");
            mShareTitle = getString(cursor, "share_title");
            mShareInfo = getString(cursor, "share_info");
            mTid = getInt(cursor, "share_tid");
            mGamePackage = getString(cursor, "game_package");
            mGameId = getInt(cursor, "game_id");
            mQuanId = getInt(cursor, "quan_id");
            mForumsId = getInt(cursor, "forums_id");
            mThreadId = getInt(cursor, "thread_id");
            mShareExt = getString(cursor, "share_ext");
            mLiveRoomId = getInt(cursor, "room_id");
            mLivePushId = getInt(cursor, "push_id");
        }

    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the sender uid, so a message without one counts as empty.
        return TextUtils.isEmpty(mUserPtUid);
    }

    @Override
    public void clear() {
        // Resets the core, upload and emoji fields; content type, send state and share fields keep
        // their values.
        mId = 0;
        mOwnPtUid = null;
        mServerId = 0;
        mDateLine = 0;
        mIsRead = 0;
        mContent = null;
        mUserPtUid = null;
        mOtherPtUid = null;
        mUserName = null;
        mUserIcon = null;
        mRank = 0;
        mSendType = 0;
        mIconFrameId = 0;
        mContentUploadingProgress = 0;
        mMsgContentLocalFileUrl = null;
        mIsLoadMoreStartKey = false;
        mVoiceTime = 0;
        mEmojiKey = null;
        mEmojiCode = null;
    }


    /**
     * 排序：首先按照时间正向排序，如果时间相同则按照消息的id（唯一性）排序
     */
    @Override
    public int compareTo(MessageChatModel o) {
        // A null argument leaves -1, so this message sorts before null.
        int compareNum = -1;
        if (null != o) {
            if (this.getDateLine() > o.getDateLine()) {
                compareNum = 1;
            } else if (this.getDateLine() >= o.getDateLine() && this.getServerId() > o.getServerId()) {
                compareNum = 1;
            } else if (this.getDateLine() == o.getDateLine() && this.getServerId() == o.getServerId()) {
                compareNum = 0;
            } else {
                compareNum = -1;
            }
        }
        return compareNum;
    }

    @Override
    public String toString() {
        // Shows content, time, local url and send state, for logging.
        return "聊天内容：" + mContent + "\t时间:" + mDateLine + "\tlocalUrl:" + mMsgContentLocalFileUrl + "\tsendState" + mSendState;
    }
}
