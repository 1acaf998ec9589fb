/*
 * Builds one family chat message from either a server JSON object or a local database row. parse
 * first fills the fields shared with other chat messages and reads the share type from the detail
 * object. It then switches on the numeric type to set the content type and the extra fields that
 * type needs. Share messages go on to parseShareDetail, which picks id fields by share type.
 * parseCursor restores the same fields from named columns, reading the share columns only for
 * share messages. The family id sits beside the inherited message state and is reset by clear.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.database.Cursor;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;

import org.json.JSONObject;

/**
 * 家族数据实体
 */

public class FamilyChatMsgModel extends MessageChatModel {
    /**
     * Content type codes as they appear in the JSON type field; code 2 has no constant and gets
     * its own case in parse.
     */
    public static final int MESSAGE_CREATER_TEXT = 1;
    public static final int MESSAGE_CREATER_IMAGE = 3;
    public static final int MESSAGE_CREATER_VOICE = 4;
    public static final int MESSAGE_CREATER_SHARE = 5;
    public static final int MESSAGE_CREATE_EMOJI = 6;

    private int mFamilyId;


    public int getFamilyId() {
        return mFamilyId;
    }

    public void setFamilyId(int familyId) {
        mFamilyId = familyId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        parseCommmonData(jsonObject);

        int type = JSONUtils.getInt("type", jsonObject);
        // The detail object may be absent; the voice and share cases check it before reading from
        // it.
        final JSONObject jotDetailObject = JSONUtils.getJSONObject("detail", jsonObject);

        if (jotDetailObject != null) {
            // The share type must be set before the switch, because parseShareDetail chooses its
            // fields with getShareType().
            setShareType(JSONUtils.getString("shareType", jotDetailObject));
        }

        switch (type) {
            case MESSAGE_CREATER_TEXT: {
                setMessageContentType(MESSAGE_CREATER_TEXT);
                break;
            }
            // No content type is set in this branch, so it keeps whatever value it held before the
            // switch.
            case 2: {
                // type 2 keeps the common data only
                break;
            }
            case MESSAGE_CREATER_IMAGE: {
                setMessageContentType(MESSAGE_CREATER_IMAGE);
                break;
            }
            case MESSAGE_CREATER_VOICE: {
                setMessageContentType(MESSAGE_CREATER_VOICE);
                if (jotDetailObject != null) {
                    setVoiceTime(JSONUtils.getInt("playTime", jotDetailObject));
                }
                break;
            }
            case MESSAGE_CREATER_SHARE: {
                setMessageContentType(MESSAGE_CREATER_SHARE);
                if (jotDetailObject != null) {
                    setShareTitle(JSONUtils.getString("title", jotDetailObject));
                    setShareIcon(JSONUtils.getString("icon", jotDetailObject));
                    setShareInfo(JSONUtils.getString("desc", jotDetailObject));
                    // The ext object carries the target ids; parseShareDetail ignores a null ext.
                    parseShareDetail(JSONUtils.getJSONObject("ext", jotDetailObject));
                }
                break;
            }
            case MESSAGE_CREATE_EMOJI: {
                setMessageContentType(MESSAGE_CREATE_EMOJI);
                // Emoji messages name their image by a key and a code inside detail.emoticon.
                JSONObject object = JSONUtils.getJSONObject("emoticon", jotDetailObject);
                mEmojiKey = JSONUtils.getString("key", object);
                mEmojiCode = JSONUtils.getString("code", object);

                // Looks for a locally stored copy of this key and code; when none is found, the
                // local file URL is left untouched rather than cleared.
                String emojiPath = EmojiManager.getInstance().getLocalEmojiPath(mEmojiKey, mEmojiCode);
                if (!TextUtils.isEmpty(emojiPath)) {
                    setMsgContentLocalFileUrl(emojiPath);
                }
                break;
            }
            default: {
                // Unknown types are shown as plain public text: the server's tips string, or the
                // bundled not-supported hint when tips is empty. For example, type 9 with no tips
                // becomes a text message holding that hint.
                String content = JSONUtils.getString("tips", jsonObject);
                setContent(TextUtils.isEmpty(content) ? BaseApplication.getApplication().getString(R.string.common_chat_msg_type_not_support_hint) : content);
                setShareType("public");
                setMessageContentType(MESSAGE_CREATER_TEXT);
                break;
            }
        }
    }

    private void parseShareDetail(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Share types not listed here leave every target id unset. Several types share a
            // setter, e.g. goods, theme, headgear and emoji shares all store goodsId into tid.
            switch (getShareType()) {
                case "shareGame": {
                    setGameId(JSONUtils.getInt("id", jsonObject));
                    break;
                }
                case "shareNews":
                case "shareEvent": {
                    setTid(JSONUtils.getInt("id", jsonObject));
                    break;
                }
                case "shareActivity": {
                    setTid(JSONUtils.getInt("id", jsonObject));
                    setActivityUrl(JSONUtils.getString("url", jsonObject));
                    break;
                }
                // Thread shares need three ids, quan, thread and forums, rather than a single tid.
                case "shareThread": {
                    setQuanId(JSONUtils.getInt("quanId", jsonObject));
                    setThreadId(JSONUtils.getInt("threadId", jsonObject));
                    setForumsId(JSONUtils.getInt("forumsId", jsonObject));
                    break;
                }
                case "shareLive": {
                    setLivePushId(JSONUtils.getInt("livePushId", jsonObject));
                    setLiveRoomId(JSONUtils.getInt("liveRoomId", jsonObject));
                    break;
                }
                case "shareGoods":
                case "shareAndroidTheme": {
                    setTid(JSONUtils.getInt("goodsId", jsonObject));
                    break;
                }
                case "shareHeadgear":
                case "shareEmoticon": {
                    setTid(JSONUtils.getInt("goodsId", jsonObject));
                    break;
                }
                case "shareBook": {
                    setTid(JSONUtils.getInt("id", jsonObject));
                    setActivityUrl(JSONUtils.getString("url", jsonObject));
                    break;
                }
                case "shareFeedTopic": {
                    setTid(JSONUtils.getInt("shareTopicId", jsonObject));
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds a message from a database row, reading each field by its column name.
     */
    @Override
    public void parseCursor(Cursor cursor) {
        setId(getInt(cursor, "_id"));
        setOwnPtUId(getString(cursor, "own_user_pt_uid"));
        setServerId(getLong(cursor, "server_id"));
        setDateLine(getLong(cursor, "dateline"));
        setIsRead(getInt(cursor, "is_read"));
        setContent(getString(cursor, "content"));
        setUserPtUid(getString(cursor, "user_ptuid"));
        setUserName(getString(cursor, "user_name"));
        setUserIcon(getString(cursor, "user_icon"));
        setRank(getInt(cursor, "rank"));
        setSendType(getInt(cursor, "send_type"));
        // The content type is read before the share block below because that block is chosen by
        // it.
        setMessageContentType(getInt(cursor, "content_type"));
        setSendState(getInt(cursor, "status"));
        setIconFrameId(getInt(cursor, "icon_frame_id"));
        setMsgContentLocalFileUrl(getString(cursor, "msg_content_local_file_path"));
        // Upload progress is stored as text and converted to a float here.
        setContentUploadingProgress(Float.valueOf(getString(cursor, "uploading_progress")));
        setVoiceTime(getInt(cursor, "msg_voice_time"));

        mFamilyId = getInt(cursor, "family_id");
        setShareType(getString(cursor, "share_type"));
        setEmojiKey(getString(cursor, "emoji_key"));
        setEmojiCode(getString(cursor, "emoji_code"));

        // Share columns are read only for share messages; for other types those fields are not
        // touched.
        if (getMessageContentType() == MESSAGE_CREATER_SHARE) {
            setActivityUrl(getString(cursor, "activity_url"));
            setShareIcon(getString(cursor, "share_icon"));
            setShareTitle(getString(cursor, "share_title"));
            setShareInfo(getString(cursor, "share_info"));
            setTid(getInt(cursor, "share_tid"));
            setGamePackage(getString(cursor, "game_package"));
            setGameId(getInt(cursor, "game_id"));
            setQuanId(getInt(cursor, "quan_id"));
            setForumsId(getInt(cursor, "forums_id"));
            setThreadId(getInt(cursor, "thread_id"));
            setLiveRoomId(getInt(cursor, "room_id"));
            setLivePushId(getInt(cursor, "push_id"));
        }
    }

    @Override
    public void clear() {
        // Resets the inherited message state first, then the family id that only this class holds.
        super.clear();
        mFamilyId = 0;
    }
}
