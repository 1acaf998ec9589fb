package com.m4399.support.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 按资源名从一个资源包（皮肤包或插件自身）中取资源
 */
public class ResourceManager {
    private Resources resources;
    private String packageName;

    public ResourceManager(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    private int getId(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }

    /**
     * Returns null when the package has no drawable of that name.
     */
    public Drawable getDrawableByName(String name) {
        int id = getId(name, "drawable");
        return id == 0 ? null : resources.getDrawable(id);
    }

    /**
     * Returns -1 when the package has no color of that name.
     */
    public int getColor(String name) {
        int id = getId(name, "color");
        return id == 0 ? -1 : resources.getColor(id);
    }

    public ColorStateList getColorStateList(String name) {
        int id = getId(name, "color");
        return id == 0 ? null : resources.getColorStateList(id);
    }

    public String getString(String name) {
        int id = getId(name, "string");
        return id == 0 ? null : resources.getString(id);
    }

    /**
     * Size in pixels, or 0 when the package has no dimen of that name.
     */
    public int getDimen(String name) {
        int id = getId(name, "dimen");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
