/*
 * Wraps a View to be skinned, with a flag for whether its children are included and an optional
 * tag. Two instances count as equal when they wrap the same non-null view, whatever their flags or
 * tags.
 */
package com.m4399.support.skin.attr;

import android.text.TextUtils;
import android.view.View;

/**
 * 持有 View 控件
 *
 */
public class SkinViewType {
    private String tag = "";
    private View view;
    private boolean includeChildren;

    public SkinViewType(View view) {
        this.view = view;
        this.includeChildren = false;
    }

    public SkinViewType(View view, boolean includeChildren) {
        this.view = view;
        this.includeChildren = includeChildren;
    }

    /**
     * The tag is kept and also set on the view only when it is non-empty and starts with "skin:".
     * Otherwise getTag returns "" and the view's own tag is left alone.
     */
    public SkinViewType(View view, boolean includeChildren, String tag) {
        this.view = view;
        this.includeChildren = includeChildren;
        if (!TextUtils.isEmpty(tag) && tag.startsWith("skin:")) {
            this.tag = tag;
            view.setTag(tag);
        }
    }

    public View getView() {
        return view;
    }

    public String getTag() {
        return tag;
    }

    public boolean isIncludeChildren() {
        return includeChildren;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SkinViewType)) {
            return false;
        }
        SkinViewType anObj = (SkinViewType) obj;
        // A null view on either side makes the result false, so a wrapper with no view is not
        // equal even to itself.
        return getView() != null && anObj.getView() != null && anObj.getView().equals(getView());
    }
}
