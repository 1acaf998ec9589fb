/*
 * Callback receiving a friend count; FriendListAdapter calls it with the remaining count after a
 * removal.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

/**
 * 好友数量监听
 */

public interface FriendNumListener {
    void onFriendNumChanged(int i);
}
