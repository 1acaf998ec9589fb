/*
 * Single check telling whether a pull-to-refresh may start now.
 */
package com.m4399.support.widget;

/**
 * 判断当前是否可以开始下拉刷新
 */
public interface PtrSwipeRefreshHandler {
    boolean checkCanDoRefresh();
}
