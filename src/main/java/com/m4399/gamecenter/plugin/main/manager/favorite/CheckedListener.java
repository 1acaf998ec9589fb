/*
 * Callback that receives whether an item is favorited, after an asynchronous check.
 */
package com.m4399.gamecenter.plugin.main.manager.favorite;

public interface CheckedListener {

    void onChecked(boolean isFavorite);
}
