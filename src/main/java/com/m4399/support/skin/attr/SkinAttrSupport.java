/*
 * Reads skin attributes from a view's string tag and gathers them from a view tree. getSkinView
 * splits the tag into items, keeps only well-formed "skin:name:attr" items whose attribute matches
 * a SkinAttrType, and returns a SkinView with the resulting map. collectSkinViews visits a parent
 * before its children, depth-first, and appends each match to the caller's list.
 */
package com.m4399.support.skin.attr;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 从 View 的 tag 读取换肤属性。tag 格式：skin:资源名:属性，多个用 | 分隔，
 * 例如 "skin:colorPrimary:background|skin:textColorPrimary:textColor"
 */
public class SkinAttrSupport {
    private static final String PREFIX = "skin";

    /**
     * Returns null when the view's tag names no known skin attribute.
     */
    public static SkinView getSkinView(View view) {
        Object tag = view.getTag();
        // Only the whole tag's start is checked here; each item is checked again below.
        if (!(tag instanceof String) || !((String) tag).startsWith(PREFIX + ":")) {
            return null;
        }
        Map<SkinAttrType, String> attrs = new EnumMap<>(SkinAttrType.class);
        // The bar is escaped because split takes a regular expression, where a bare "|" means
        // alternation.
        for (String item : ((String) tag).split("\\|")) {
            // trim allows spaces around "|"; "skin:colorPrimary:background" gives three parts,
            // while an item with an extra colon gives four and is skipped.
            String[] parts = item.trim().split(":");
            if (parts.length != 3 || !PREFIX.equals(parts[0]) || TextUtils.isEmpty(parts[1])) {
                continue;
            }
            // A later item with the same attribute type overwrites the earlier resource name.
            for (SkinAttrType type : SkinAttrType.values()) {
                if (type.getAttrType().equals(parts[2])) {
                    attrs.put(type, parts[1]);
                }
            }
        }
        return attrs.isEmpty() ? null : new SkinView(view, attrs);
    }

    /**
     * Collects the skin views of view and all its descendants into out.
     */
    public static void collectSkinViews(View view, List<SkinView> out) {
        SkinView skinView = getSkinView(view);
        if (skinView != null) {
            out.add(skinView);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectSkinViews(group.getChildAt(i), out);
            }
        }
    }
}
