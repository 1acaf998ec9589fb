/*
 * Loads a user's profile into a UserInfoModel, naming the user by pt_uid when set and by uid
 * otherwise. The raw response stays in jsonData, so each update*Cache method can patch one field
 * of it and hand the object to the base class cache under "result". setNeedCache switches the api
 * type, and haveMore follows the more flag of the parsed comments.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户信息
 *
 */

public class UserInfoProvider extends NetworkDataProvider implements IPageDataProvider {

    private UserInfoModel userMindInfoModel = new UserInfoModel();
    /**
     * Set only by parseResponseData, so the cache-update methods need a parsed response to patch.
     */
    private JSONObject jsonData;
    private String ptUid;
    private String uid;
    private boolean needCache = true;

    public void setPtUid(String ptUid) {
        this.ptUid = ptUid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserInfoModel getUserMindInfoModel() {
        return userMindInfoModel;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    @Override
    protected int getApiType() {
        // The default, true, gives 3; false gives 4.
        return needCache ? 3 : 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        jsonData = jsonObject;
        userMindInfoModel.parse(jsonObject);
        setHaveMore(userMindInfoModel.getComments().getMore());
    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {
        // An empty ptUid falls back to uid, so exactly one id key is sent.
        if (!TextUtils.isEmpty(ptUid))
            params.put("pt_uid", ptUid);
        else params.put("uid", uid);
    }

    @Override
    public boolean isEmpty() {
        return userMindInfoModel.isEmpty();
    }

    @Override
    public void clearAllData() {
        userMindInfoModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/android/v3.5/user-info.html", 1, l);
    }

    public void reset() {
        clearAllData();
        // clearAllData empties the model but keeps jsonData, ptUid and uid; init is inherited.
        init();
    }

    public void updateBackgroundCacheData(String url){
        HashMap<String, Object> map = new HashMap<>();
        // Only the stored JSON changes; userMindInfoModel is not re-parsed, so it keeps the old
        // value until the next load.
        JSONUtils.putObject("background", url, jsonData);
        map.put("result", jsonData);
        updateCacheData(map);
    }

    public void updateFollowHeCache(boolean isFollowHe) {
        HashMap<String, Object> map = new HashMap<>();
        JSONUtils.putObject("followHe", isFollowHe, jsonData);
        map.put("result", jsonData);
        updateCacheData(map);
    }

    public void updateFriendStarCache(boolean enable) {
        HashMap<String, Object> map = new HashMap<>();
        JSONUtils.putObject("friendStar", enable, jsonData);
        map.put("result", jsonData);
        updateCacheData(map);
    }

    public void updateUserIconCacheData(String iconUrl) {
        HashMap<String, Object> map = new HashMap<>();
        JSONUtils.putObject("sface", iconUrl, jsonData);
        map.put("result", jsonData);
        updateCacheData(map);
    }

}
