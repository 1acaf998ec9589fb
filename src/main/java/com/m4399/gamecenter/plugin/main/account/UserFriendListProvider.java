/*
 * Loads pages of 20 users for the pt uid set with setPtUid, from either the follow list or the
 * fans list depending on setFollowType. Each response's "data" array is parsed into
 * UserFriendModel entries and appended to userList, so pages accumulate until clearAllData. The
 * paging position comes from the base class getStartKey. reloadData notifies the base class of the
 * reload before it calls loadData.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户粉丝和用户关注列表
 *
 */

public class UserFriendListProvider extends NetworkDataProvider implements IPageDataProvider {
    /*用户粉丝列表数据*/
    private ArrayList<UserFriendModel> userList = new ArrayList<>();
    /*是否为关注模式*/
    private boolean isFollow;

    private String ptUid;

    public ArrayList<UserFriendModel> getUserList() {
        return userList;
    }

    public void setPtUid(String ptUid) {
        this.ptUid = ptUid;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the primitive field.
     */
    public void setFollowType(Boolean followType) {
        isFollow = followType;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray userFriendListArray = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < userFriendListArray.length(); i++) {
            UserFriendModel userFriendModel = new UserFriendModel();
            userFriendModel.parse(JSONUtils.getJSONObject(i, userFriendListArray));
            userList.add(userFriendModel);
        }
    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {
        // If setPtUid was never called, "uid" is put with a null value.
        params.put("uid", ptUid);
        params.put("n", 20);
        params.put("startKey", getStartKey());

    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        // The endpoint is chosen on each call, so setFollowType must run before loadData or
        // reloadData to take effect.
        super.loadData(isFollow ? "user/sns/box/android/v3.0/friend-follow.html" : "user/sns/box/android/v3.0/friend-fans.html",
                1, l);
    }

    @Override
    public void reloadData(ILoadPageEventListener l) {
        super.notifyBeginReloading();
        loadData(l);
    }

    @Override
    public boolean isEmpty() {
        return userList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        userList.clear();
    }
}
