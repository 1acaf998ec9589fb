/*
 * Converts zone data between in-memory models and the JSON-array strings used to store them, and
 * builds a displayable feed entry from a local draft. The friend and picture encoders each have a
 * matching decoder: getFriendsJsonStr pairs with getFriendsList, and getPicsStr with getPicsList.
 * getZoneAims reads the same array-of-objects shape into aim-user models. Encoders return an empty
 * string for null or empty input. Decoders return an empty list for empty text or when the parser
 * yields no array, so each side accepts the other's empty result.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneAimUserModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneModelUtils {

    /**
     * 根据草稿生成待显示列表的model
     */
    public static ZoneModel createZoneModel(ZoneDraftModel zoneDraftModel) {
        // Author fields come from the signed-in user through UserCenterManager, not from the
        // draft; only the timestamp and the draft itself come from zoneDraftModel, so the entry
        // shows the current user as author.
        ZoneModel zoneModel = new ZoneModel();
        zoneModel.setPtUid(UserCenterManager.getPtUid());
        zoneModel.setNick(UserCenterManager.getNick());
        zoneModel.setDateline(zoneDraftModel.getDate());
        zoneModel.setSface(UserCenterManager.getUserIcon());
        zoneModel.setHeadGearId(UserCenterManager.getHeadGearId());
        // The "local" type string is one of the cases ZoneViewUtils.getZoneStatus matches when
        // picking the status text.
        zoneModel.setType("local");
        zoneModel.setZoneType(ZoneModel.LOCAL_FEED);
        zoneModel.setMobiInfo((String) Config.getValue(SysConfigKey.DEVICE_NAME));
        zoneModel.setDraftModel(zoneDraftModel);
        return zoneModel;
    }

    public static String getFriendsJsonStr(List<UserFriendModel> interactionUsers) {
        String friendsStr = "";
        if (interactionUsers != null && !interactionUsers.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (UserFriendModel friend : interactionUsers) {
                // Each friend is serialized through its own toJSONObject, so the array holds one
                // object per list entry in list order; getFriendsList rebuilds models from this
                // shape.
                jsonArray.put(friend.toJSONObject());
            }
            friendsStr = jsonArray.toString();
        }
        return friendsStr;
    }

    public static ArrayList<UserFriendModel> getFriendsList(String interactionUsers) {
        ArrayList<UserFriendModel> friendsList = new ArrayList<>();
        if (!TextUtils.isEmpty(interactionUsers)) {
            JSONArray jsonArray = JSONUtils.parseJSONArrayFromString(interactionUsers);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = JSONUtils.getJSONObject(i, jsonArray);
                    // A fresh model is parsed for every index, so the result has one entry per
                    // array element, in array order.
                    UserFriendModel model = new UserFriendModel();
                    model.parse(jsonObj);
                    friendsList.add(model);
                }
            }
        }
        return friendsList;
    }

    public static ArrayList<ZoneAimUserModel> getZoneAims(String interactionUsers) {
        ArrayList<ZoneAimUserModel> friendsList = new ArrayList<>();
        if (!TextUtils.isEmpty(interactionUsers)) {
            JSONArray jsonArray = JSONUtils.parseJSONArrayFromString(interactionUsers);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = JSONUtils.getJSONObject(i, jsonArray);
                    ZoneAimUserModel model = new ZoneAimUserModel();
                    model.parse(jsonObj);
                    friendsList.add(model);
                }
            }
        }
        return friendsList;
    }

    public static String getPicsStr(List<String> picUrlList) {
        String picJsonStr = "";
        if (picUrlList != null && picUrlList.size() != 0) {
            // The JSONArray(Collection) constructor stores each URL as a plain string element; two
            // URLs, for example, give a two-element string array that getPicsList reads back.
            JSONArray jsonArray = new JSONArray(picUrlList);
            picJsonStr = jsonArray.toString();
        }
        return picJsonStr;
    }

    public static ArrayList<String> getPicsList(String picUrlList) {
        ArrayList<String> picList = new ArrayList<>();
        if (!TextUtils.isEmpty(picUrlList)) {
            JSONArray jsonArray = JSONUtils.parseJSONArrayFromString(picUrlList);
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    picList.add(JSONUtils.getString(i, jsonArray));
                }
            }
        }
        return picList;
    }
}
