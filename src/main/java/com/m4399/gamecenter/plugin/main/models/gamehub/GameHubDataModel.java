/*
 * Parses one game hub entry from server JSON, including nested "counter" and "game" objects. It
 * derives a client-or-web open type and a hot flag, and can write a subset of its fields back to
 * JSON. Identity for equals() is the hub id alone. Some flags are never read from JSON and are
 * only set by callers.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHubDataModel extends ServerModel {

    private static final long serialVersionUID = 5012120385999838020L;

    private int mId;
    private String mTitle;
    private String mIcon;
    private int mRelateId;
    private String mPackageName;
    private int mSubscribeNum;
    private int mNumReplyYesterday;
    private boolean isSubscribed;
    private int mForumsId;
    private int mCategory;
    private String mWapUrl;
    /**
     * Null until clear() runs or a parse meets a "type" key, since the field has no initial value.
     */
    private ClientIntentType mClientType;
    /**
     * A single instance created once and refilled by parse() and clear(), so getGameModel() always
     * returns the same object.
     */
    private GameHubGameModel mGameModel = new GameHubGameModel();
    /**
     * Set only from the "attr" array in parse().
     */
    private boolean isHot;
    /**
     * Not read from JSON; only setAbleUnSubscribe() changes it.
     */
    private boolean isAbleUnSubscribe;
    /**
     * Not read from JSON and not reset by clear(); only the setter changes it.
     */
    private boolean isNewInstalled;
    private long mInstalledTime;

    public String getPackageName() {
        return mPackageName;
    }

    public long getInstalledTime() {
        return mInstalledTime;
    }

    public boolean isAbleUnSubscribe() {
        return isAbleUnSubscribe;
    }

    public void setAbleUnSubscribe(boolean ableUnSubscribe) {
        isAbleUnSubscribe = ableUnSubscribe;
    }

    public void setNewInstalled(boolean newInstalled) {
        isNewInstalled = newInstalled;
    }

    public boolean isNewInstalled() {
        return isNewInstalled;
    }

    public boolean isHot() {
        return isHot;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getRelateId() {
        return mRelateId;
    }

    public int getSubscribeNum() {
        return mSubscribeNum;
    }

    public void setSubscribeNum(int mNumUser) {
        this.mSubscribeNum = mNumUser;
    }

    public int getNumReplyYesterday() {
        return mNumReplyYesterday;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean mSubscribed) {
        this.isSubscribed = mSubscribed;
    }

    public int getForumsId() {
        return mForumsId;
    }

    public int getCategory() {
        return mCategory;
    }

    public String getWapUrl() {
        return mWapUrl;
    }

    public ClientIntentType getClientIntentType() {
        return mClientType;
    }

    public GameHubGameModel getGameModel() {
        return mGameModel;
    }


    @Override
    public boolean isEmpty() {
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mTitle = null;
        mIcon = null;
        mRelateId = 0;
        mSubscribeNum = 0;
        mNumReplyYesterday = 0;
        isSubscribed = false;
        mForumsId = 0;

        mCategory = 0;
        mWapUrl = null;

        // Resets to the client-intent type, the same type used for a "type" of "0".
        mClientType = ClientIntentType.ClientIntent;

        mGameModel.clear();
        mPackageName = null;
        mInstalledTime = 0;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null) {
            GameHubDataModel model = (GameHubDataModel) object;
            return mId == model.mId;
        }

        return false;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mIcon = JSONUtils.getString("icon", jsonObject);
        mRelateId = JSONUtils.getInt("relate_id", jsonObject);
        mSubscribeNum = JSONUtils.getInt("num_user_subscribe", jsonObject);

        JSONObject jsonCount = JSONUtils.getJSONObject("counter", jsonObject);
        // The reply count sits inside the nested "counter" object rather than at the top level.
        mNumReplyYesterday = JSONUtils.getInt("num_reply_yesterday", jsonCount);

        isSubscribed = JSONUtils.getBoolean("isSubscribe", jsonObject);
        mForumsId = JSONUtils.getInt("forums_id", jsonObject);

        // Category, game, wapUrl and type are only overwritten when their keys exist, so a reused
        // instance keeps earlier values for any key that is absent.
        if (jsonObject.has("category")) {
            mCategory = JSONUtils.getInt("category", jsonObject);
        }

        if (jsonObject.has("game")) {
            JSONObject jsonGame = JSONUtils.getJSONObject("game", jsonObject);
            mGameModel.parse(jsonGame);
            // The package name comes from the nested game object under the key "packag".
            mPackageName = JSONUtils.getString("packag", jsonGame);
        }

        if (jsonObject.has("wapUrl")) {
            mWapUrl = JSONUtils.getString("wapUrl", jsonObject);
        }

        if (jsonObject.has("type")) {
            String _temp = JSONUtils.getString("type", jsonObject);
            // Only the exact string "0" means client intent. Any other value, such as "1" or "2",
            // means web intent.
            mClientType = "0".equals(_temp) ? ClientIntentType.ClientIntent : ClientIntentType.WapIntent;
        }

        mInstalledTime = JSONUtils.getLong("install_time", jsonObject);

        // A 1 anywhere in "attr" sets hot. A non-empty array without 1 leaves hot unchanged, which
        // is false on a fresh instance. A missing or empty array clears it.
        JSONArray jsonArray = JSONUtils.getJSONArray("attr", jsonObject);
        if (jsonArray != null && jsonArray.length() != 0) {
            for (
                    int i = 0;
                    i < jsonArray.length();
                    i++) {
                if (getInt(i, jsonArray) == 1) {
                    isHot = true;
                    break;
                }
            }
        } else {
            isHot = false;
        }

    }

    /**
     * Safe-index helper returning 0 for a null or empty array or an element that cannot be read as
     * an int. For example, [1,"x"] at index 1 gives 0, so bad entries never count as hot.
     */
    public static int getInt(int index, JSONArray jsonArray) {

        int temp = 0;
        if (jsonArray != null && jsonArray.length() != 0) {
            try {

                temp = jsonArray.getInt(index);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return temp;

    }

    /**
     * Writes only id, title, icon, relate id, subscriber count, subscribed state and forum id. The
     * subscribed state is written as 1 or 0 rather than a boolean. Category, game data, wapUrl and
     * type are not written.
     */
    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", mId);
        json.put("title", mTitle);
        json.put("icon", mIcon);
        json.put("relate_id", mRelateId);
        json.put("num_user_subscribe", mSubscribeNum);
        json.put("isSubscribe", isSubscribed ? 1 : 0);
        json.put("forums_id", mForumsId);
        return json;
    }

    /**
     * The constructor ignores its int argument, so the constants carry no stored numeric value.
     */
    public enum ClientIntentType {
        WapIntent(1),
        ClientIntent(0);

        ClientIntentType(int value) {
        }
    }
}
