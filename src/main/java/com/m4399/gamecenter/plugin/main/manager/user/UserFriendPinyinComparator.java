/*
 * Orders friends by their pinyin flag array: null arrays sort first, then element 0 is compared
 * and element 1 breaks ties.
 */
package com.m4399.gamecenter.plugin.main.manager.user;

import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;

import java.util.Comparator;

/**
 * 好友列表按首字母排序
 */
public class UserFriendPinyinComparator implements Comparator<UserFriendModel> {
    @Override
    public int compare(UserFriendModel o1, UserFriendModel o2) {
        int result = 0;
        String[] f1PinyinFlag = o1.getPinyinFlag();
        String[] f2PinyinFlag = o2.getPinyinFlag();
        // Reference comparison, so the same array or two nulls give 0. Non-null arrays need at
        // least two elements; for example, {"A", x} sorts before {"B", y}.
        if (f1PinyinFlag != f2PinyinFlag) {
            if (f1PinyinFlag == null) {
                result = -1;
            } else if (f2PinyinFlag == null) {
                result = 1;
            } else {
                int r0 = f1PinyinFlag[0].compareTo(f2PinyinFlag[0]);
                if (r0 != 0) {
                    result = r0;
                } else {
                    int r1 = f1PinyinFlag[1].compareTo(f2PinyinFlag[1]);
                    if (r1 != 0) {
                        result = r1;
                    }
                }
            }
        }
        return result;
    }
}
