/*
 * Holds one saved zone post draft: text, images, mentions, forwarded content, upload progress and
 * video details. It is filled from a database Cursor by parseCursor, passed between components as
 * a Parcelable, and reset by clear. The topic name and the uploaded-video model live both in their
 * own fields and packed together in the single JSON string mUserFulInfoJson. getTopicName and
 * getUploadVideoInfoModel unpack that string lazily into the fields, and getUserFulInfoJson
 * repacks the fields into it, so the fields should be loaded before repacking. getAttr builds a
 * separate video JSON for publishing from the same upload model.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.BaseModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.video.ProcessVideoModel;
import com.m4399.gamecenter.plugin.main.models.video.UploadVideoInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoneDraftModel extends BaseModel implements Parcelable {

    /** ************ 视频来源 *************** */
    public static final int VIDEO_FROM_YOU_PAI = 1;// 游拍
    /** ************ 视频方向 *************** */
    public static final int VIDEO_ORIENTION_IS_LANDSCAP = 2; //视频是横屏

    /** ************ 分享状态 *************** */
    public static final int STATUS_NOT_OPERATION = 0; // 未分享
    /**
     * STATUS_STATUS_SENDING and STATUS_WAIT never survive a database load: parseCursor rewrites
     * both to STATUS_FAIL.
     */
    public static final int STATUS_STATUS_SENDING = 1; // 正在分享
    public static final int STATUS_FAIL = 2; // 分享失败
    public static final int STATUS_WAIT = 3; // 等待分享

    /** ************ 视频状态 *************** */
    public static final int VIDEO_STATUS_DELETE = 1;

    /**
     * These two keys are shared by the lazy getters and by getUserFulInfoJson; changing either
     * stops parsing of any JSON string written with the old key.
     */
    public static final String ZONE_DRAFT_VIDEO_MODE = "VideoModel";// 视频model
    public static final String ZONE_DRAFT_TOPIC_NAME = "TopicName";// topic name

    /**
     * Row "_id" from the database; zero means no row is loaded, which is what isEmpty tests.
     */
    private long mId;
    /**
     * Only this id decides equality in equals, not mId.
     */
    private int mDraftId;
    private String mOwnerId;
    private String mText;
    private String mImages;
    private String mAtFriend;
    private long mDate;
    private String mForwardId;
    private String mForwardTitle;
    private String mForwardContent;
    private String mForwardImages;
    private String mPreviewImage;// 预览图片url
    private int mZoneSendState;// 分享状态
    private long mBindId;// 绑定的动态id
    private String mImageIds;// 已上传的图片id列表
    private String mExtra;// 额外的数据
    private String mSendedPics;// 已发送的图片
    private boolean mDeleted;   /*标记删除*/
    /**
     * Packed form of mTopicName and mUploadVideoInfoModel; it can lag behind those fields until
     * getUserFulInfoJson rebuilds it.
     */
    private String mUserFulInfoJson; /*保存的一些有用信息，包括video的信息和视频topic**/
    private String mTopicName;/*video topic*/

    /** video */
    private String mForwardVideoUrl;//视频播放的url
    private int mForwardVideoFrom;//视频来源
    private int mForwardVideoOriention;//视频的方向
    private int mForwardVideoStatus;//视频的状态
    private int mForwardVideoDuration;//视频时长
    /** 拍摄的视频model */
    private ProcessVideoModel mProcessVideoModel;
    /** 上传视频信息model */
    private UploadVideoInfoModel mUploadVideoInfoModel;
    /** 发布的类型 */
    private int mPublishType;

    public void setPublishType(int publishType) {
        this.mPublishType = publishType;
    }

    public int getPublishType() {
        return mPublishType;
    }

    public void setProcessVideoModel(ProcessVideoModel processVideoModel) {
        this.mProcessVideoModel = processVideoModel;
    }

    public void setUploadVideoInfoModel(UploadVideoInfoModel uploadVideoInfoModel) {
        this.mUploadVideoInfoModel = uploadVideoInfoModel;
    }

    /**
     * Returns the cached model if set; otherwise parses the "VideoModel" object of
     * mUserFulInfoJson into a new UploadVideoInfoModel and caches it. The result is null when the
     * string is empty or lacks the key, and that null is not cached, so a later call parses again.
     */
    public UploadVideoInfoModel getUploadVideoInfoModel() {
        UploadVideoInfoModel model = null;
        if (mUploadVideoInfoModel == null) {
            if (!TextUtils.isEmpty(mUserFulInfoJson)) {
                JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(mUserFulInfoJson);
                if (jsonObject.has(ZONE_DRAFT_VIDEO_MODE)) {
                    JSONObject videoJsonObject = JSONUtils.getJSONObject(ZONE_DRAFT_VIDEO_MODE, jsonObject);
                    mUploadVideoInfoModel = new UploadVideoInfoModel();
                    mUploadVideoInfoModel.parse(videoJsonObject);
                    model = mUploadVideoInfoModel;
                }
            }
        } else {
            model = mUploadVideoInfoModel;
        }
        return model;
    }

    /**
     * Same lazy pattern as getUploadVideoInfoModel: an empty cached name counts as unset, so ""
     * also triggers a parse. Example: mTopicName null and stored JSON {"TopicName":"abc"} gives
     * mTopicName "abc" and returns it; with no key it returns null.
     */
    public String getTopicName() {
        String topicName = null;
        if (TextUtils.isEmpty(mTopicName)) {
            if (!TextUtils.isEmpty(mUserFulInfoJson)) {
                JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(mUserFulInfoJson);
                if (jsonObject.has(ZONE_DRAFT_TOPIC_NAME)) {
                    mTopicName = JSONUtils.getString(ZONE_DRAFT_TOPIC_NAME, jsonObject);
                    topicName = mTopicName;
                }
            }
        } else {
            topicName = mTopicName;
        }
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.mTopicName = topicName;
    }

    /**
     * Clears only the packed string; the topic and video fields stay, so the next
     * getUserFulInfoJson rebuilds it from them.
     */
    public void resetUserFullInfoJson() {
        mUserFulInfoJson = null;
    }

    /**
     * Builds the result from the fields, not from the stored string. If neither topic nor upload
     * model is set, it returns "" and leaves mUserFulInfoJson as it was, even when that string
     * still holds data not yet unpacked; call getTopicName and getUploadVideoInfoModel first to
     * keep it. Example: topic "abc" and no video gives {"TopicName":"abc"}, which is also cached
     * in mUserFulInfoJson.
     */
    public String getUserFulInfoJson() {
        if (TextUtils.isEmpty(mTopicName) && mUploadVideoInfoModel == null) {
            return "";
        } else {
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(mTopicName)) {
                JSONUtils.putObject(ZONE_DRAFT_TOPIC_NAME, mTopicName, object);
            }
            if (mUploadVideoInfoModel != null) {
                JSONUtils.putObject(ZONE_DRAFT_VIDEO_MODE, mUploadVideoInfoModel.toJSONObject(), object);
            }
            mUserFulInfoJson = object.toString();
        }
        return mUserFulInfoJson;
    }

    /**
     * Reads mUploadVideoInfoModel directly, not the packed JSON, so the model must already be set
     * or loaded through getUploadVideoInfoModel. Without it the result is null. Otherwise the
     * result is {"video":{uuid, url, source, screen, client_duration}}, with source 1 for an album
     * video and 2 for any other. A JSONException leaves attr null.
     */
    public String getAttr() {
        String attr = null;
        try {
            JSONObject object = null;
            if (mUploadVideoInfoModel != null) {
                object = new JSONObject();
                JSONObject videoJson = new JSONObject();
                videoJson.put("uuid", mUploadVideoInfoModel.getFileUUid());
                videoJson.put("url", mUploadVideoInfoModel.getFileUrl());
                videoJson.put("source", mUploadVideoInfoModel.isVideoFromAlbum() ? 1 : 2);
                videoJson.put("screen", mUploadVideoInfoModel.getVideoScreen());
                videoJson.put("client_duration", mUploadVideoInfoModel.getVideoDuration());
                object.put("video", videoJson);
            }
            if (object != null) {
                attr = object.toString();
            }
        } catch (JSONException e) {
        }
        return attr;
    }



    /** 不真实删除，仅仅标记删除 */
    public void delete() {
        // Only sets a flag; no stored data is removed here.
        mDeleted = true;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public String getSendedPics() {
        return mSendedPics;
    }

    public void setSendedPics(String sendedPics) {
        this.mSendedPics = sendedPics;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        this.mExtra = extra;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public int getDraftId() {
        return mDraftId;
    }

    public void setDraftId(int draftId) {
        this.mDraftId = draftId;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public void setOwnerId(String ownerId) {
        this.mOwnerId = ownerId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getImages() {
        return mImages;
    }

    public void setImages(String images) {
        this.mImages = images;
    }

    public String getAtFriend() {
        return mAtFriend;
    }

    public void setAtFriend(String atFriend) {
        this.mAtFriend = atFriend;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public String getForwardId() {
        return mForwardId;
    }

    public void setForwardId(String forwardId) {
        this.mForwardId = forwardId;
    }

    public String getForwardTitle() {
        return mForwardTitle;
    }

    public void setForwardTitle(String forwardTitle) {
        this.mForwardTitle = forwardTitle;
    }

    public String getForwardContent() {
        return mForwardContent;
    }

    public void setForwardContent(String forwardContent) {
        this.mForwardContent = forwardContent;
    }

    public String getForwardImageUrl() {
        return mForwardImages;
    }

    public void setForwardImageUrl(String forwardImages) {
        this.mForwardImages = forwardImages;
    }

    public int getZoneSendState() {
        return mZoneSendState;
    }

    public void setZoneSendState(int zoneSendState) {
        this.mZoneSendState = zoneSendState;
    }

    public long getBindId() {
        return mBindId;
    }

    public void setBindId(long bindId) {
        this.mBindId = bindId;
    }

    public String getImageIds() {
        return mImageIds;
    }

    public void setImageIds(String imageIds) {
        this.mImageIds = imageIds;
    }

    public String getPreviewImage() {
        return mPreviewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.mPreviewImage = previewImage;
    }

    /**
     * These preview-video accessors read and write the mForwardVideo* fields that parseCursor
     * fills from the draft_forward_video_* columns.
     */
    public void setPreViewVideoUrl(String url) {
        this.mForwardVideoUrl = url;
    }

    public String getPreViewVideoUrl() {
        return this.mForwardVideoUrl;
    }

    public void setPrewardVideoFrom(int from) {
        this.mForwardVideoFrom = from;
    }

    public int getPreViewVideoFrom() {
        return this.mForwardVideoFrom;
    }

    public void setPrewardVideOriention(int videoOriention) {
        this.mForwardVideoOriention = videoOriention;
    }

    public int getPreViewVideoOriention() {
        return this.mForwardVideoOriention;
    }

    public void setPrewardVideStatus(int status) {
        this.mForwardVideoStatus = status;
    }

    public int getPreViewVideoStatus() {
        return this.mForwardVideoStatus;
    }

    public void setPrewardVideoDuration(int duration) {
        this.mForwardVideoDuration = duration;
    }

    public int getPreviewVideoDuration() {
        return this.mForwardVideoDuration;
    }

    /**
     * True for a fresh instance and after clear, since both leave mId at 0.
     */
    public boolean isEmpty() {
        return mId == 0;
    }

    /**
     * Returns the draft to the state isEmpty reports as empty. Fields not listed here, such as
     * mImages, mPreviewImage, mExtra, mSendedPics, mTopicName, mDeleted and mPublishType, keep
     * their values.
     */
    public void clear() {
        mId = 0;
        mBindId = 0;
        mDraftId = 0;
        mOwnerId = null;
        mText = null;
        mAtFriend = null;
        mDate = 0;
        mForwardId = null;
        mForwardVideoUrl = null;
        mForwardVideoFrom = 0;
        mForwardVideoOriention = 0;
        mForwardVideoStatus = 0;
        mForwardVideoDuration = 0;
        mForwardTitle = null;
        mForwardContent = null;
        mForwardImages = null;
        mZoneSendState = 0;
        mImageIds = null;
        mUserFulInfoJson = null;
        mProcessVideoModel = null;
        mUploadVideoInfoModel = null;
    }

    /**
     * Reads columns by name, so each string must match the table's column name. mDeleted,
     * mTopicName and mPublishType are not read from the cursor; the topic comes out of
     * mUserFulInfoJson when getTopicName is called.
     */
    public void parseCursor(Cursor cursor) {
        mId = getInt(cursor, "_id");
        mDraftId = getInt(cursor, "draft_id");
        mOwnerId = getString(cursor, "owner_id");
        mText = getString(cursor, "text");
        mImages = getString(cursor, "image");
        mAtFriend = getString(cursor, "at_friend");
        mDate = getLong(cursor, "date");
        mForwardId = getString(cursor, "forward_id");
        mForwardTitle = getString(cursor, "forward_title");
        mForwardContent = getString(cursor, "forward_content");
        mForwardImages = getString(cursor, "forward_image_url");
        mPreviewImage = getString(cursor, "preview_image_url");
        mZoneSendState = getInt(cursor, "draft_save_status");
        mBindId = getLong(cursor, "bind_zone_id");
        mImageIds = getString(cursor, "up_imager_ids");
        mExtra = getString(cursor, "share_extra");
        mSendedPics = getString(cursor, "sended_image");
        mUserFulInfoJson = getString(cursor, "userful_info_json");
        mForwardVideoUrl = getString(cursor, "draft_forward_video_url");
        mForwardVideoFrom = getInt(cursor, "draft_forward_video_from");
        mForwardVideoOriention = getInt(cursor, "draft_forward_video_oriention");
        mForwardVideoStatus = getInt(cursor, "draft_forward_video_status");
        mForwardVideoDuration = getInt(cursor, "draft_forward_video_duration");
        if (mZoneSendState == STATUS_STATUS_SENDING || mZoneSendState == STATUS_WAIT) {
            // 状态为正在发送的，若保存在数据库中则为发送失败
            mZoneSendState = STATUS_FAIL;
        }
    }

    /**
     * Equality rests only on mDraftId, so two drafts with the same draft id but different content
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            ZoneDraftModel model = (ZoneDraftModel) obj;
            return mDraftId == model.mDraftId;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order field for field; a new field
     * has to go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mId);
        dest.writeInt(this.mDraftId);
        dest.writeString(this.mOwnerId);
        dest.writeString(this.mText);
        dest.writeString(this.mImages);
        dest.writeString(this.mAtFriend);
        dest.writeLong(this.mDate);
        dest.writeString(this.mForwardId);
        dest.writeString(this.mForwardTitle);
        dest.writeString(this.mForwardContent);
        dest.writeString(this.mForwardImages);
        dest.writeString(this.mPreviewImage);
        dest.writeInt(this.mZoneSendState);
        dest.writeLong(this.mBindId);
        dest.writeString(this.mImageIds);
        dest.writeString(this.mExtra);
        dest.writeString(this.mSendedPics);
        dest.writeByte(this.mDeleted ? (byte) 1 : (byte) 0);
        // With an upload model present, the packed JSON is rebuilt from the fields. getTopicName
        // runs first so that a topic stored only in the old JSON is copied into mTopicName;
        // without it, the rebuild would drop that topic. Without an upload model, the stored
        // string is written unchanged.
        if (mUploadVideoInfoModel != null) {
            getTopicName();
            dest.writeString(getUserFulInfoJson());
        } else {
            dest.writeString(this.mUserFulInfoJson);
        }
        // The topic is also written on its own, so the receiving copy has it without unpacking the
        // JSON.
        dest.writeString(this.mTopicName);
        dest.writeString(this.mForwardVideoUrl);
        dest.writeInt(this.mForwardVideoFrom);
        dest.writeInt(this.mForwardVideoOriention);
        dest.writeInt(this.mForwardVideoStatus);
        dest.writeInt(this.mForwardVideoDuration);
        dest.writeInt(this.mPublishType);
    }

    public ZoneDraftModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. mProcessVideoModel and
     * mUploadVideoInfoModel are not in the parcel; on the receiving side the upload model is
     * rebuilt lazily from mUserFulInfoJson.
     */
    protected ZoneDraftModel(Parcel in) {
        this.mId = in.readLong();
        this.mDraftId = in.readInt();
        this.mOwnerId = in.readString();
        this.mText = in.readString();
        this.mImages = in.readString();
        this.mAtFriend = in.readString();
        this.mDate = in.readLong();
        this.mForwardId = in.readString();
        this.mForwardTitle = in.readString();
        this.mForwardContent = in.readString();
        this.mForwardImages = in.readString();
        this.mPreviewImage = in.readString();
        this.mZoneSendState = in.readInt();
        this.mBindId = in.readLong();
        this.mImageIds = in.readString();
        this.mExtra = in.readString();
        this.mSendedPics = in.readString();
        this.mDeleted = in.readByte() != 0;
        this.mUserFulInfoJson = in.readString();
        this.mTopicName = in.readString();
        this.mForwardVideoUrl = in.readString();
        this.mForwardVideoFrom = in.readInt();
        this.mForwardVideoOriention = in.readInt();
        this.mForwardVideoStatus = in.readInt();
        this.mForwardVideoDuration = in.readInt();
        this.mPublishType = in.readInt();
    }

    /**
     * Used by Parcel to rebuild drafts through the protected Parcel constructor.
     */
    public static final Creator<ZoneDraftModel> CREATOR = new Creator<ZoneDraftModel>() {
        @Override
        public ZoneDraftModel createFromParcel(Parcel source) {
            return new ZoneDraftModel(source);
        }

        @Override
        public ZoneDraftModel[] newArray(int size) {
            return new ZoneDraftModel[size];
        }
    };
}
