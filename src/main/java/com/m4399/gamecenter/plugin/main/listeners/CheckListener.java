package com.m4399.gamecenter.plugin.main.listeners;

/**
 * 检测监听器
 */

public interface CheckListener<T> {
    /**
     * 检测中
     */
    void onChecking();

    /**
     * 检测结束
     */
    void onCheckFinish(T result, Object... data);
}
