/*
 * Orders group titles for the friend list. "#" goes after everything, the starred-friends title
 * comes before everything else, and the recent-contacts title comes right after it. All other
 * titles use plain string order. For example, {"B", "#", recent, "A", starred} sorts to starred,
 * recent, "A", "B", "#".
 */
package com.m4399.gamecenter.plugin.main.friend;

import java.util.Comparator;

public class FriendNameComparator implements Comparator<String>{

    @Override
    public int compare(String lhs, String rhs) {
        if ("#".equals(lhs) && !"#".equals(rhs)) {
            return 1;
        }else if (!"#".equals(lhs) && "#".equals(rhs)) {
            return -1;
        }else if ("星标好友".equals(lhs) && !"星标好友".equals(rhs)) {
            return -1;
        }else if (!"星标好友".equals(lhs) && "星标好友".equals(rhs)) {
            return 1;
        }else if ("最近联系".equals(lhs) && !"最近联系".equals(rhs)) {
            return -1;
        }else if (!"最近联系".equals(lhs) && "最近联系".equals(rhs)) {
            return 1;
        }
        // This is reached only when neither title is special, or when both are the same special
        // title, which compares as equal.
        return lhs.compareTo(rhs);
    }
}
