/*
 * A single no-argument callback invoked when a follow control is clicked.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

public interface FollowClickListener {
    void onFollowClick();
}
