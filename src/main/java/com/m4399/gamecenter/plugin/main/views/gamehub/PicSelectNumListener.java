/*
 * Callback that receives the number of pictures currently selected.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

public interface PicSelectNumListener {
    void onPicSelectNumChanged(int picSelectNum);
}
