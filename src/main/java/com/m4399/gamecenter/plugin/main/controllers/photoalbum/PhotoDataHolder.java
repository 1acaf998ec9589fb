/*
 * Lazily created static singleton holding one shared PhotoFileModel list. getInstance creates it
 * on first call, and release drops it so the next getInstance starts over with null data.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import com.m4399.gamecenter.plugin.main.models.photoalbum.PhotoFileModel;

import java.util.ArrayList;

public class PhotoDataHolder {
    private static PhotoDataHolder instance;
    private ArrayList<PhotoFileModel> data = null;

    public static PhotoDataHolder getInstance() {
        if (instance == null)
            instance = new PhotoDataHolder();
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public ArrayList<PhotoFileModel> getData() {
        return data;
    }

    public void setData(ArrayList<PhotoFileModel> data) {
        this.data = data;
    }
}
