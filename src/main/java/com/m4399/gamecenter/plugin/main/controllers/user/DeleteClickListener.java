/*
 * Declares one no-argument callback, onDeleteClick, for a delete click.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

/**
 *
 * 点击删除回调事件
 *
 */

public interface DeleteClickListener {
    void onDeleteClick();
}
