package com.flyco.tablayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * Stands in for FlycoTabLayout's CommonTabLayout: equal tabs with an icon above the title, the
 * icon switching between the entry's selected and unselected one. No pager: a click selects and
 * tells the listener.
 */
public class CommonTabLayout extends BaseTabLayout {

    private ArrayList<CustomTabEntity> tabEntities;
    /** Touches that start above this y are left to the views below. */
    private int differentClickLocation;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, true);
        // Icon tabs: no line under the current one.
        indicatorHeight = 0;
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        removeAllTabs();
        for (int i = 0; i < tabEntities.size(); i++) {
            String title = tabEntities.get(i).getTabTitle();
            addTab(title, new ImageView(getContext()));
            if (TextUtils.isEmpty(title)) {
                getTitleView(i).setVisibility(GONE);
            }
        }
        tabsChanged();
    }

    /**
     * null for a tab that is not there (before setTabData).
     */
    public ImageView getIconView(int tab) {
        return tab < getTabCount() ? (ImageView) getContentView(tab).getChildAt(0) : null;
    }

    public void setDifferentClickLocation(int differentClickLocation) {
        this.differentClickLocation = differentClickLocation;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < differentClickLocation) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    void updateTab(int position, boolean selected) {
        super.updateTab(position, selected);
        CustomTabEntity entity = tabEntities.get(position);
        if (entity.getTabIconByDrawable()) {
            getIconView(position).setImageDrawable(selected ? entity.getTabSelectedDrawable() : entity.getTabUnselectedDrawable());
        } else {
            getIconView(position).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        }
    }
}
