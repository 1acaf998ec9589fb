/*
 * Lets list items report their visible percentage and be activated or deactivated by position.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.view.View;

public interface VisibilityCallback {
    void setActive(View newActiveView, int newActiveIndex);
    void deactivate(View currentView, int position);
    int getVisibilityPercents(View currentView);
}
