package com.flyco.tablayout.listener;

/**
 * Stands in for FlycoTabLayout's tab click listener (no registry serves that library).
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
