/*
 * An EmptyView that differs from its parent only by the layout id it returns from getLayoutId.
 */
package com.m4399.gamecenter.plugin.main.views.download;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.widget.EmptyView;

/**
 * 无权限emptyview
 *
 */

public class NoHavePermissionEmptyView extends EmptyView {
    public NoHavePermissionEmptyView(Context context) {
        super(context);
    }

    public NoHavePermissionEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_view_no_have_get_installed_apps_permission_empty;
    }
}
