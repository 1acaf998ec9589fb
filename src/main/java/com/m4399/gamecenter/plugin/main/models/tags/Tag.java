/*
 * A selectable tag: name, id, icon url and a settable selected flag.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

public interface Tag {
    String getTagName();

    int getTagId();

    String getIconImageUrl();

    boolean isSelected();

    void setSelected(boolean selected);
}
