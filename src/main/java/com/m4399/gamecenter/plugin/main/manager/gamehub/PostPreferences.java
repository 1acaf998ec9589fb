/*
 * Keeps per-post reading options and per-subject page counts in objects saved through
 * ObjectPersistenceUtils under three fixed keys. Two keys hold lists of post ids: one for posts
 * set to show only the landlord's replies, and one for posts set to reversed order. A post counts
 * as switched on when its id is in the list. The third key holds a map from subject id to a
 * page-count string. Every setter loads the whole stored object, changes it and writes it back, so
 * two setters running at once on the same key can lose one of the writes.
 */
package com.m4399.gamecenter.plugin.main.manager.gamehub;

import com.m4399.framework.utils.ObjectPersistenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PostPreferences {

    public static void setOnlyReadLandlordConfig(String postId, boolean flag) {
        ArrayList<String> only_landlord_posts = (ArrayList<String>) ObjectPersistenceUtils
                .getObject("pref.gamehub.post.only.landlord");
        // A null result means nothing was saved under the key yet; starting from an empty list
        // lets the first save create it.
        only_landlord_posts = only_landlord_posts != null ? only_landlord_posts
                : new ArrayList<String>();
        boolean isContain = only_landlord_posts.contains(postId);
        // The contains check keeps each id at most once. Newly enabled ids go to the front, so the
        // most recently enabled post comes first.
        if (flag && !isContain) {
            only_landlord_posts.add(0, postId);
        } else if (!flag && isContain) {
            only_landlord_posts.remove(postId);
        }
        ObjectPersistenceUtils.putObject("pref.gamehub.post.only.landlord",
                only_landlord_posts);
    }

    public static boolean getOnlyReadLandlordConfig(String postId) {
        ArrayList<String> only_landlord_posts = (ArrayList<String>) ObjectPersistenceUtils
                .getObject("pref.gamehub.post.only.landlord");
        // A post that was never saved reads as disabled.
        return only_landlord_posts == null ? false : only_landlord_posts
                .contains(postId);
    }

    public static void setInvertedConfig(String postId, boolean flag) {
        ArrayList<String> only_landlord_posts = (ArrayList<String>) ObjectPersistenceUtils
                .getObject("pref.gamehub.post.reverse");
        only_landlord_posts = only_landlord_posts != null ? only_landlord_posts
                : new ArrayList<String>();
        boolean isContain = only_landlord_posts.contains(postId);
        if (flag && !isContain) {
            only_landlord_posts.add(0, postId);
        } else if (!flag && isContain) {
            only_landlord_posts.remove(postId);
        }
        ObjectPersistenceUtils.putObject("pref.gamehub.post.reverse",
                only_landlord_posts);
    }

    public static boolean getInvertedConfig(String postId) {
        ArrayList<String> only_landlord_posts = (ArrayList<String>) ObjectPersistenceUtils
                .getObject("pref.gamehub.post.reverse");
        return only_landlord_posts == null ? false : only_landlord_posts
                .contains(postId);
    }

    /**
     * 缓存帖板块帖子总页数
     */
    public static void setTotalPage(String subjectId, String totalPages) {
        HashMap<String, String> totalPageMap = (HashMap<String, String>) ObjectPersistenceUtils
                .getObject("pref.gamehub.post.totalpages");

        totalPageMap = totalPageMap != null ? totalPageMap
                : new HashMap<String, String>();
        totalPageMap.put(subjectId, totalPages);
        ObjectPersistenceUtils.putObject("pref.gamehub.post.totalpages",
                totalPageMap);
    }

    /**
     * 获取板块帖子总页数
     */
    public static String getTotalPage(String subjectId) {
        HashMap<String, String> totalPageMap = (HashMap<String, String>) ObjectPersistenceUtils
                .getObject("pref.gamehub.post.totalpages");

        if (totalPageMap != null && totalPageMap.containsKey(subjectId)) {
            return totalPageMap.get(subjectId);
        }
        // A missing map or an unknown subject yields an empty string, not null.
        return "";
    }

}
