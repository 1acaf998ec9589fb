/*
 * Pages through a fixed list of views, and each page object is the View itself. instantiateItem
 * adds a view to the container and destroyItem removes it. Because getItemPosition returns
 * POSITION_NONE, every data-set change makes the pager drop and rebuild all pages.
 */
package com.m4399.gamecenter.plugin.main.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;

    public ViewPagerAdapter(ArrayList<View> views) {
        setViews(views);
    }

    private void setViews(ArrayList<View> views) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (null == views) {
            views = new ArrayList<>();
        }
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup arg0, int arg1) {
        // A null entry is not added but is still returned as the page object.
        View view = views.get(arg1);
        if (view != null) {
            // Inserted at child index 0 of the container.
            arg0.addView(view, 0);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes every page count as changed, so on notifyDataSetChanged the pager destroys and
        // re-creates each page from the current list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null && object != null) {
            container.removeView((View) object);
        }

    }

    public void clearViews() {
        for (View view : views) {
        }
        // The stored list is the one given to the constructor, so clearing it empties the caller's
        // list as well.
        views.clear();
        notifyDataSetChanged();
    }
}
