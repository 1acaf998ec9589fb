package com.m4399.gamecenter.plugin.main.controllers.favorites;

/**
 * Gets newsCount after each data load and each type 2 event.
 */
public interface StrategyCountListener {
    /**
     * trigger this while strategy favorite count change
     *
     * */
    void onStrategyCountChange(int count);
}
