/*
 * Two-step callback: onBefore first, then onCompleted with resulting strings.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import java.util.ArrayList;

public interface AlbumCallback {
    void onBefore();
    void onCompleted(ArrayList<String> data);
}
