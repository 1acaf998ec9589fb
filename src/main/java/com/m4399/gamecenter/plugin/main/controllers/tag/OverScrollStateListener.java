/*
 * Callback reporting that the over-scroll state changed, along with the previous state.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

/**
 * 越界滚动状态变化回调
 *
 */
public interface OverScrollStateListener {
    void onOverScrollStateChange(int state, int oldState);
}
