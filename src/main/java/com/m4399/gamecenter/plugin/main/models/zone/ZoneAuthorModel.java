/*
 * Holds a post author's profile from server JSON: id, nickname, sface string, rank, head gear id
 * and url, and a merged list of badge models. parse builds the badge list in display order from
 * the "verify" and "medal" arrays, plus a badge for a positive rank, so callers can show the list
 * without sorting it. The model counts as empty when the id is empty or "0", and it can be passed
 * between components as a Parcelable, badge list included.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneAuthorModel extends ServerModel implements Parcelable {
    /**
     * Starts as the empty string, so a model that was never parsed reports isEmpty as true.
     */
    private String mPtUid = "";
    private String mNick;
    private String mSface;
    private int mHeadGearId;
    private String mHeadGearUrl;
    private int mRank;

    /**
     * parse appends to this list rather than replacing it, so parsing twice without clear keeps
     * the earlier badges.
     */
    private List<MedalVerifyModel> mMedalModels = new ArrayList<>();

    public List<MedalVerifyModel> getMedalModels() {
        return mMedalModels;
    }

    public void setNick(String mNick) {
        this.mNick = mNick;
    }

    public void setPtUid(String mPtUid) {
        this.mPtUid = mPtUid;
    }

    public void setSface(String mSface) {
        this.mSface = mSface;
    }

    public void setHeadGearId(int mHatId) {
        this.mHeadGearId = mHatId;
    }

    public String getPtUid() {
        return mPtUid;
    }

    public String getNick() {
        return mNick;
    }

    public String getSface() {
        return mSface;
    }

    public int getHeadGearId() {
        return mHeadGearId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mPtUid = JSONUtils.getString("pt_uid", jsonObject);
        mNick = JSONUtils.getString("nick", jsonObject);
        mSface = JSONUtils.getString("sface", jsonObject);
        mRank = JSONUtils.getInt("rank", jsonObject);
        mHeadGearId = JSONUtils.getInt("hat_id", jsonObject);
        mHeadGearUrl = JSONUtils.getString("hat_url", jsonObject);

        // Badges whose status is not positive wait here and are appended last, after all badges
        // with a positive status.
        List<MedalVerifyModel> normalMedalList = new ArrayList<>();
        // Without "medal_show" the badge list stays as it was, and no rank badge is added even
        // when rank is positive.
        if (jsonObject.has("medal_show")) {
            JSONObject medalShowJsonObj = JSONUtils.getJSONObject("medal_show", jsonObject);

            if (medalShowJsonObj.has("verify")) {
                JSONArray verifyListJsonArr = JSONUtils.getJSONArray("verify", medalShowJsonObj);
                // Every verify entry is taken with no cap; those with a positive status go
                // straight into the main list.
                for (int i = 0; i < verifyListJsonArr.length(); ++i) {
                    JSONObject item = JSONUtils.getJSONObject(i, verifyListJsonArr);
                    MedalVerifyModel medalVerifyModel = new MedalVerifyModel();
                    medalVerifyModel.parse(item);
                    if (medalVerifyModel.getStatus() > 0) {
                        mMedalModels.add(medalVerifyModel);
                    } else {
                        normalMedalList.add(medalVerifyModel);
                    }
                }
            }

            // Records whether verify alone already gave two or more positive badges, before any
            // medal entries are added.
            boolean isReplenished = mMedalModels.size() >= 2;
            if (medalShowJsonObj.has("medal")) {
                JSONArray medalListJsonArray = JSONUtils.getJSONArray("medal", medalShowJsonObj);
                // Reads at most the first two medal entries, however long the array is.
                for (int i = 0; i < medalListJsonArray.length() && i < 2; ++i) {
                    JSONObject item = JSONUtils.getJSONObject(i, medalListJsonArray);
                    MedalVerifyModel medalVerifyModel = new MedalVerifyModel();
                    medalVerifyModel.parse(item);
                    if (medalVerifyModel.getStatus() > 0) {
                        mMedalModels.add(medalVerifyModel);
                    } else {
                        normalMedalList.add(medalVerifyModel);
                    }
                }
            }

            //已有两个及以上正常验证时，去掉第二个
            if (isReplenished && mMedalModels.size() > 2) {
                // If verify gave two or more positive badges and medal added more, the element at
                // index 1 is dropped; verify [A, B] plus medal [C] gives [A, B, C] and then [A,
                // C].
                mMedalModels.remove(1);
            }

            //rank大于0，显示等级勋章
            if(mRank > 0) {
                // Builds a local badge with a bundled icon and status 1 and puts it at index 0,
                // ahead of all others. It is inserted after the removal step, so that step never
                // touches it.
                MedalVerifyModel medalVerifyModel = new MedalVerifyModel();
                medalVerifyModel.setLocalIconId(R.mipmap.m4399_png_user_info_auth_bg_feed);
                medalVerifyModel.setStatus(1);
                mMedalModels.add(0, medalVerifyModel);
            }

            //勋章的顺序需要按照以下 verify正常 勋章正常 verify不正常 勋章不正常 的顺序排列
            mMedalModels.addAll(normalMedalList);
        }
    }

    @Override
    public boolean isEmpty() {
        // An id of "0" counts as no author, just like a null or empty id.
        return TextUtils.isEmpty(mPtUid) || "0".equals(mPtUid);
    }

    @Override
    public void clear() {
        this.mPtUid = null;
        this.mNick = null;
        this.mSface = null;
        this.mHeadGearId = 0;
        this.mHeadGearUrl = null;
        // Clears the badge list in place, so any reference obtained from getMedalModels sees it
        // emptied too.
        this.mMedalModels.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor. The badge list goes through
        // writeList and is read back with MedalVerifyModel's class loader.
        dest.writeString(this.mPtUid);
        dest.writeString(this.mNick);
        dest.writeString(this.mSface);
        dest.writeInt(this.mRank);
        dest.writeInt(this.mHeadGearId);
        dest.writeString(this.mHeadGearUrl);
        dest.writeList(this.mMedalModels);
    }

    public ZoneAuthorModel() {
    }

    protected ZoneAuthorModel(Parcel in) {
        this.mPtUid = in.readString();
        this.mNick = in.readString();
        this.mSface = in.readString();
        this.mRank = in.readInt();
        this.mHeadGearId = in.readInt();
        this.mHeadGearUrl = in.readString();
        // A fresh list is created before readList because readList fills an existing list.
        this.mMedalModels = new ArrayList<>();
        in.readList(this.mMedalModels, MedalVerifyModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<ZoneAuthorModel> CREATOR = new Parcelable.Creator<ZoneAuthorModel>() {
        @Override
        public ZoneAuthorModel createFromParcel(Parcel source) {
            return new ZoneAuthorModel(source);
        }

        @Override
        public ZoneAuthorModel[] newArray(int size) {
            return new ZoneAuthorModel[size];
        }
    };
}
