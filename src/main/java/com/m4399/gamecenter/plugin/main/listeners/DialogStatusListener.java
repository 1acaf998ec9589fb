package com.m4399.gamecenter.plugin.main.listeners;

/**
 * Dialog状态监听器
 */

public interface DialogStatusListener {
    /**
     * 状态改变
     */
    void onDialogStatusChange(boolean state);
}
