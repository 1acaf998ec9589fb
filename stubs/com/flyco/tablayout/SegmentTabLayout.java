package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Stands in for FlycoTabLayout's SegmentTabLayout: equal tabs from a title array, the current
 * one on a dark block; a click selects and tells the listener.
 */
public class SegmentTabLayout extends BaseTabLayout {

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, true);
        indicatorStyle = 2;
        indicatorColor = 0xFF222831;
        textSelectColor = Color.WHITE;
        textUnselectColor = 0xFF222831;
    }

    public void setTabData(String[] titles) {
        removeAllTabs();
        for (String title : titles) {
            addTab(title, null);
        }
        tabsChanged();
    }
}
