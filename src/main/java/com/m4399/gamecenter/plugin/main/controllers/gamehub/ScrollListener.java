/*
 * Callbacks for upward and downward scrolling that pass no position or distance.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

public interface ScrollListener {
    void onScrollUp();

    void onScrollDown();
}
