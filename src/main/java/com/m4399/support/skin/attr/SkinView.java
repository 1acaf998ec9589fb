package com.m4399.support.skin.attr;

import android.view.View;

import java.util.Map;

/**
 * 一个需要换肤的 View 及其换肤属性（属性类型 → 资源名）
 */
public class SkinView {
    private View view;
    private Map<SkinAttrType, String> attrs;

    public SkinView(View view, Map<SkinAttrType, String> attrs) {
        this.view = view;
        this.attrs = attrs;
    }

    /**
     * Applies each attribute from the resource manager SkinManager holds now.
     */
    public void apply() {
        for (Map.Entry<SkinAttrType, String> attr : attrs.entrySet()) {
            attr.getKey().apply(view, attr.getValue());
        }
    }
}
