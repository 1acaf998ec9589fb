package com.m4399.gamecenter.plugin.main.controllers.favorites;

/**
 * Receives the new number of favorited games whenever it changes.
 */
public interface GameFavoriteCountListener {
    /**
     * trigger this while game favorite count change
     *
     * */
    void onGameCountChange(int count);
}
