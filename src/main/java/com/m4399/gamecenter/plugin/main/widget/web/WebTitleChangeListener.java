/*
 * Single callback that receives each page title as it is reported.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

public interface WebTitleChangeListener {
    public void onWebTitleChange(String title);
}
