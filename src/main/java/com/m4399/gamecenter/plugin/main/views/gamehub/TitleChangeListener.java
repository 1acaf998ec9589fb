/*
 * Callback that reports, as a single boolean, whether a title is present.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

public interface TitleChangeListener {
    public void onTitleChange(boolean hasTitle);
}
