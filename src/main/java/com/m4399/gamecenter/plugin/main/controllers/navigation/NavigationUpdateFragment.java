package com.m4399.gamecenter.plugin.main.controllers.navigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.ViewPagerAdapter;
import com.m4399.gamecenter.plugin.main.views.NavigationUpdatePageHolder;

import java.util.ArrayList;

/**
 * Update guide: MAX_ITEM_COUNT pages, each carrying its own indicator. Only the last page shows
 * the start button, which leads home.
 */
public class NavigationUpdateFragment extends Fragment {
    public static final int MAX_ITEM_COUNT = 3;

    private final static int[] contentImages = {R.mipmap.m4399_png_navigation_new_image_1,
            R.mipmap.m4399_png_navigation_new_image_2,
            R.mipmap.m4399_png_navigation_new_image_3};
    private final static int[] titleImages = {R.mipmap.m4399_png_navigation_new_title_1,
            R.mipmap.m4399_png_navigation_new_title_2,
            R.mipmap.m4399_png_navigation_new_title_3};
    private final static int[] backgroundColors = {R.color.lan_aadcfc, R.color.zi_cebdf4, R.color.ju_ffc387};

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewPager == null) {
            viewPager = new ViewPager(getActivity());
            pagerAdapter = new ViewPagerAdapter(createPageViews());
            viewPager.setAdapter(pagerAdapter);
        }
        return viewPager;
    }

    private ArrayList<View> createPageViews() {
        ArrayList<View> pages = new ArrayList<View>();
        for (int i = 0; i < MAX_ITEM_COUNT; i++) {
            NavigationUpdatePageHolder holder = new NavigationUpdatePageHolder(getActivity());
            holder.setIndex(i);
            holder.setBackground(backgroundColors[i]);
            holder.setTitleImage(titleImages[i]);
            holder.setContentImage(contentImages[i]);
            holder.getIndicatorView().setIndicatorPosition(i);
            boolean last = i == MAX_ITEM_COUNT - 1;
            holder.getStarBtn().setVisibility(last ? View.VISIBLE : View.GONE);
            holder.getIndicatorView().setVisibility(last ? View.GONE : View.VISIBLE);
            pages.add(holder.getViewGroup());
        }
        return pages;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pagerAdapter != null) {
            pagerAdapter.clearViews();
        }
    }
}
