/*
 * Callback receiving an over-scroll status together with its current progress value.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

/**
 * 越界滚动进度更新回调
 *
 */
public interface OverScrollUpdateListener {
    void onOverScrollUpdate(int status, float currentProgress);
}
