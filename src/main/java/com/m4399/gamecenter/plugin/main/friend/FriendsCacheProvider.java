/*
 * Keeps friend lists in the local database, one row per friend type and logged-in user. Each row
 * stores all of that user's groups as one JSON object: each key maps to an array of serialized
 * UserFriendModel. saveFriendsCache writes the row, deleteFriendsCache removes it, and loadData
 * reads the row for the type set by setType. parseCursorData rebuilds both a key-sorted map and a
 * flat list from that row. Each of the three operations does nothing unless a user is logged in.
 * Each sets the inherited selection and selectionArgs fields just before its database call,
 * matching on type and the current pt_uid.
 */
package com.m4399.gamecenter.plugin.main.friend;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.DatabaseDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友列表缓存
 */
public class FriendsCacheProvider extends DatabaseDataProvider {

    public static final int MINI_NUM_CACHE = 100;

    /**
     * Chooses which row loadData reads; call setType first, since the field defaults to 0.
     */
    private int friendType;
    private List<UserFriendModel> friendsList;
    /**
     * Keys are ordered by FriendNameComparator rather than by plain string order; null until a row
     * has been parsed.
     */
    private TreeMap<String, List<UserFriendModel>> friendsByGroup;

    public void setType(int friendType) {
        this.friendType = friendType;
    }

    public TreeMap<String, List<UserFriendModel>> getDatasMap() {
        return friendsByGroup;
    }

    public List<UserFriendModel> getDatasList() {
        return friendsList;
    }

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        // Only the first matching row is read. With no row, both fields keep their earlier values
        // (null before any successful parse), and isEmpty then reports true.
        if (cursor.moveToFirst()) {
            // Fresh collections on every parse, so a reload replaces earlier results instead of
            // adding to them.
            friendsByGroup = new TreeMap<String, List<UserFriendModel>>(new FriendNameComparator());
            friendsList = new ArrayList<>();
            String jsonData = cursor.getString(cursor.getColumnIndexOrThrow("json_data"));
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject allGroups = JSONUtils.parseJSONObjectFromString(jsonData);
                if (allGroups != null) {
                    Iterator<String> keys = allGroups.keys();
                    // One try covers the whole loop. If any item fails, e.g. an element that is
                    // not a JSON object, parsing stops there: groups already put stay, and the
                    // group being built is dropped.
                    try {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONArray jsonArray = JSONUtils.getJSONArray(key, allGroups);
                            // A key is skipped when JSONUtils returns no array for it.
                            if (jsonArray == null) {
                                continue;
                            }
                            List<UserFriendModel> userFriendModels = new ArrayList<>();
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject item = jsonArray.getJSONObject(index);
                                UserFriendModel model = new UserFriendModel();
                                model.parse(item);
                                userFriendModels.add(model);
                            }
                            friendsByGroup.put(key, userFriendModels);
                            // The flat list follows the JSON object's key iteration order, not the
                            // comparator order of friendsByGroup. The two views can list groups in
                            // different orders.
                            friendsList.addAll(userFriendModels);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // Null means no row has been parsed yet; a parsed row with no usable groups gives an empty
        // map and also reports empty.
        return friendsByGroup == null ? true : friendsByGroup.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // not use
    }

    /**
     * 删除对应UID，和type下的好友列表缓存
     *
     * @param type 好友类型
     */
    public void deleteFriendsCache(int type) {
        if (UserCenterManager.isLogin()) {
            selection = "type = ? AND pt_uid = ?";
            selectionArgs = new String[]{String.valueOf(type), UserCenterManager.getPtUid()};
            // Deletes only the row for this type and the current user's pt_uid; rows of other
            // users or types stay.
            getDatabaseAccess().delete(GameCenterDatabase.FRIENDS_URI, selection, selectionArgs, null);
        }
    }

    /**
     * 设置对应用户，对应类型好友列表的缓存
     *
     * @param type         好友类型
     * @param friendsByTag 好友列表
     */
    public void saveFriendsCache(int type, Map<String, List<UserFriendModel>> friendsByTag) {
        // Returns without writing when logged out or when the map is null or empty, so passing an
        // empty map never overwrites an existing cache.
        if (!UserCenterManager.isLogin()
                || friendsByTag == null
                || friendsByTag.size() == 0) {
            return;
        }

        JSONObject allGroups = new JSONObject();
        try {
            Set<String> keys = friendsByTag.keySet();
            for (String key : keys) {
                List<UserFriendModel> userFriendModels = friendsByTag.get(key);
                // Groups that are null or empty are left out of the JSON. Null models inside a
                // group are skipped too.
                if (userFriendModels == null || userFriendModels.size() == 0) {
                    continue;
                }
                JSONArray jsonArray = new JSONArray();
                for (UserFriendModel model : userFriendModels) {
                    if (model == null) {
                        continue;
                    }
                    JSONObject item = model.toJSONObject();
                    jsonArray.put(item);
                }
                allGroups.put(key, jsonArray);
            }
        } catch (Exception e) {

        }
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("pt_uid", UserCenterManager.getPtUid());
        values.put("json_data", allGroups.toString());

        selection = "type = ? AND pt_uid = ?";
        selectionArgs = new String[]{String.valueOf(type), UserCenterManager.getPtUid()};

        // Writes through update with the same type and pt_uid selection, so the row matching this
        // user and type is the one replaced.
        getDatabaseAccess().update(GameCenterDatabase.FRIENDS_URI, values, selection, selectionArgs, null);
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        // When logged out, super.loadData is never called, so the listener gets no callback from
        // this call.
        if (UserCenterManager.isLogin()) {
            selection = "type = ? AND pt_uid = ?";
            selectionArgs = new String[]{String.valueOf(friendType), UserCenterManager.getPtUid()};
            super.loadData(GameCenterDatabase.FRIENDS_URI, loadPageEventListener);
        }
    }
}
