package com.m4399.gamecenter.plugin.main.listeners;

/**
 * 搜索发生变化的回调函数
 */
public interface SearchListener {
    /**
     * 搜索时将调用该方法
     *
     * @param keyword 搜索关键词
     */
    void onSearch(String keyword);
}
