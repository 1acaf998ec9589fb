/*
 * Keeps the accounts used on this device in the users table, one row per pt_uid. loadData reads
 * every row, newest _id first, into users; getUserByPtuid queries one row directly; saveUser and
 * deleteUser match rows by pt_uid. Every operation first writes the inherited projection,
 * selection, selectionArgs and sortOrder fields and then calls the base method, so each call
 * overwrites the query of the one before. Users are rebuilt only from json_source; the other
 * columns are written by buildContentValues but never read back here.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.content.ContentValues;
import android.database.Cursor;

import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.models.BaseModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.DatabaseDataProvider;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.database.UsersTable;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;

import java.util.ArrayList;

/**
 * 本机登录过的账号，存于 users 表；一行一个 pt_uid，整个用户以 toJson 的形式存在 json_source 中。
 * Loads run on the calling thread, so getUsers is filled when loadData returns.
 */
public class UserDatabaseManager extends DatabaseDataProvider implements IPageDataProvider {

    /**
     * Refilled in place by parseCursorData; getUsers returns this same list, not a copy.
     */
    private ArrayList<UserModel> users = new ArrayList<>();

    public ArrayList<UserModel> getUsers() {
        return users;
    }

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    @Override
    protected boolean isAsync() {
        return false;
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        // Cleared before filling so a reload replaces the list instead of appending to it.
        users.clear();
        while (cursor.moveToNext()) {
            users.add(readUser(cursor));
        }
    }

    private UserModel readUser(Cursor cursor) {
        UserModel user = new UserModel();
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the
        // json_source column.
        user.fromJson(cursor.getString(cursor.getColumnIndexOrThrow(UsersTable.COLUMN_JSON_SOURCE)));
        return user;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // All four query fields are reset because getUserByPtuid, saveUser and deleteUser leave a
        // pt_uid selection behind; without this loadData would return only that one user.
        projection = null;
        selection = null;
        selectionArgs = null;
        // Highest _id first, so the most recently inserted account leads the list.
        sortOrder = "_id DESC";
        super.loadData(GameCenterDatabase.USERS_CONTENT_URI, listener);
    }

    /**
     * The saved user with this pt_uid, or null.
     */
    public UserModel getUserByPtuid(String ptUid) {
        projection = null;
        selection = UsersTable.COLUMN_PT_UID + " = ?";
        selectionArgs = new String[]{ptUid};
        sortOrder = null;
        Cursor cursor = syncQuery(GameCenterDatabase.USERS_CONTENT_URI);
        // No cursor means the same null as no matching row.
        if (cursor == null) {
            return null;
        }
        // The finally block closes the cursor even when parsing the JSON throws.
        try {
            // Only the first matching row is read.
            return cursor.moveToFirst() ? readUser(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Updates the row of the user's pt_uid or adds one.
     */
    public void saveUser(UserModel user, ThreadCallback<Long> callback) {
        // The pt_uid selection tells insertOrUpdate which row to update; when nothing matches a
        // new row is added.
        selection = UsersTable.COLUMN_PT_UID + " = ?";
        selectionArgs = new String[]{user.getPtUid()};
        insertOrUpdate(GameCenterDatabase.USERS_CONTENT_URI, user, callback);
    }

    /**
     * The callback gets the number of rows deleted.
     */
    public void deleteUser(String ptUid, ThreadCallback<Integer> callback) {
        selection = UsersTable.COLUMN_PT_UID + " = ?";
        selectionArgs = new String[]{ptUid};
        // Every row with this pt_uid matches, so duplicates are deleted together.
        delete(GameCenterDatabase.USERS_CONTENT_URI, callback);
    }

    @Override
    protected ContentValues buildContentValues(BaseModel model) {
        // Only UserModel is expected; any other BaseModel throws ClassCastException here.
        UserModel user = (UserModel) model;
        ContentValues values = new ContentValues();
        values.put(UsersTable.COLUMN_PT_UID, user.getPtUid());
        values.put(UsersTable.COLUMN_USER_NAME, user.getUserName());
        values.put(UsersTable.COLUMN_NICK, user.getNick());
        values.put(UsersTable.COLUMN_ICON_URL, user.getUserIcon());
        values.put(UsersTable.COLUMN_TOKEN, user.getToken());
        values.put(UsersTable.COLUMN_AUTH_CODE, user.getAuthCode());
        // The full user as JSON, the one column readUser rebuilds a user from.
        values.put(UsersTable.COLUMN_JSON_SOURCE, user.toJson());
        return values;
    }

    @Override
    public boolean isEmpty() {
        return users.isEmpty();
    }

    @Override
    protected void clearAllData() {
        users.clear();
    }
}
