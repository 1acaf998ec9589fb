package com.m4399.gamecenter.plugin.main.controllers.favorites;

/**
 * Receives the new number of favorited goods whenever it changes.
 */
public interface GoodsFavoriteCountListener {
    /**
     * trigger this while goods favorite count change
     *
     * */
    void onGoodsFavoriteCountChange(int count);
}
