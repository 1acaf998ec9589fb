/*
 * Keeps the login user-name history as an ArrayList stored through ObjectPersistenceUtils under
 * one key, newest name first and without duplicates. getLoginHistory also moves any list still
 * kept in Config under PrefKey.USER_LOGIN_HISTORY into that store, then empties the Config entry.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import java.util.ArrayList;

public class LoginHistoryManager {

    public static void addLoginUserName(String userName) {
        if(!TextUtils.isEmpty(userName)) {
            ArrayList<String> arr = (ArrayList<String>) ObjectPersistenceUtils.getObject("pref.history.user_login");
            if(arr == null) {
                arr = new ArrayList<>();
            }
            // Removing before inserting at index 0 moves a repeated login to the front, e.g. [b,
            // a] plus a gives [a, b].
            if(arr.contains(userName)) {
                arr.remove(userName);
            }
            arr.add(0, userName);
            ObjectPersistenceUtils.putObject("pref.history.user_login", arr);
        }
    }

    public static ArrayList<String> getLoginHistory() {
        ArrayList<String> result = null;
        try {
            // Any failure, including a stored value that is not an ArrayList, is caught below and
            // ends in an empty list.
            result = (ArrayList<String>) Config.getValue(PrefKey.USER_LOGIN_HISTORY);
            if(result != null && !result.isEmpty()) {
                ObjectPersistenceUtils.putObject("pref.history.user_login", result);
                result.clear();
                // Writing the cleared list back means later calls skip this branch and read from
                // the persisted store.
                Config.setValue(PrefKey.USER_LOGIN_HISTORY, result);
            } else {
                result = (ArrayList<String>) ObjectPersistenceUtils.getObject("pref.history.user_login");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Callers always get a non-null list.
        if(result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    public static void removeUserName(String userName) {
        if(!TextUtils.isEmpty(userName)) {
            ArrayList<String> arr = (ArrayList<String>) ObjectPersistenceUtils.getObject("pref.history.user_login");
            if(arr == null) {
                arr = new ArrayList<>();
            }
            // Removing a name that is not present still rewrites the stored list, creating an
            // empty one if none existed.
            arr.remove(userName);
            ObjectPersistenceUtils.putObject("pref.history.user_login", arr);
        }
    }
}
