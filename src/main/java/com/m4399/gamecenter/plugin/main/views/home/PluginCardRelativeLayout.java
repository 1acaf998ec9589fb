/*
 * A RelativeLayout with no behaviour of its own, built only through its attribute-set constructor,
 * as XML inflation does.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PluginCardRelativeLayout extends RelativeLayout {

    public PluginCardRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
