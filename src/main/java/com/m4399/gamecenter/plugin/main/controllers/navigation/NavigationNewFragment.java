/*
 * Shows a three-page first-run guide: a ViewPager of colored pages with title and content images,
 * a page indicator, a skip link and an enter button. The pages are built once from three parallel
 * resource arrays. onPageSelected swaps the indicator for the enter button on the last page. Skip
 * and enter both hand control back to the hosting NavigationActivity, which opens the home screen.
 * A global layout listener moves the skip link below the status bar when the root view starts at
 * the very top of the screen.
 */
package com.m4399.gamecenter.plugin.main.controllers.navigation;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.ViewPagerAdapter;
import com.m4399.gamecenter.plugin.main.views.NavigationPageHolder;
import com.m4399.gamecenter.plugin.main.widget.MultiPageChangeMonitorViewPager;
import com.m4399.support.utils.StatusBarHelper;
import com.m4399.support.widget.IndicatorView;

import java.util.ArrayList;

public class NavigationNewFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener{
    /**
     * The three arrays are read at the same index in createPageViews, so they must have equal
     * length. The length of contentImages also sets the page count and the indicator count.
     */
    private final static int[] contentImages = {R.mipmap.m4399_png_navigation_new_image_1,
            R.mipmap.m4399_png_navigation_new_image_2,
            R.mipmap.m4399_png_navigation_new_image_3};
    private final static int[] titleImages = {R.mipmap.m4399_png_navigation_new_title_1,
            R.mipmap.m4399_png_navigation_new_title_2,
            R.mipmap.m4399_png_navigation_new_title_3};
    private final static int[] backgroundColors = {R.color.lan_aadcfc, R.color.zi_cebdf4, R.color.ju_ffc387};
    private MultiPageChangeMonitorViewPager viewPager;
    private  IndicatorView indicator;
    private Button enterButton;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Cached so that a recreated view reuses the inflated layout and its listeners instead of
     * inflating again.
     */
    private View rootView = null;
    private TextView skipView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialization runs only on the first inflate.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.m4399_fragment_navigation_new,container,false);
            initViews(container,savedInstanceState);
        }
        return rootView;
    }

    private void initViews(ViewGroup container,Bundle savedInstanceState){
        viewPager = (MultiPageChangeMonitorViewPager) rootView.findViewById(R.id.vPager);
        viewPager.setOnPageChangeListener(this);
        pagerAdapter = new ViewPagerAdapter(createPageViews());
        viewPager.setAdapter(pagerAdapter);

        indicator = (IndicatorView) rootView.findViewById(R.id.v_indicator);
        indicator.setCount(contentImages.length);

        skipView = (TextView) rootView.findViewById(R.id.tv_skip);
        setupSkipButton();

        enterButton = (Button) rootView.findViewById(R.id.tv_enter_right_now);
        enterButton.setOnClickListener(this);
    }

    private void setupSkipButton() {
        skipView.setOnClickListener(this);
        // The listener object is created once and reused, so onDestroyView can remove that same
        // instance.
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    rootView.getGlobalVisibleRect(rect);
                    int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) skipView.getLayoutParams();
                    // Because rect.top is compared with a non-negative status bar height, this
                    // returns unless the root's visible rectangle starts at y 0. The margin is
                    // therefore changed only when the layout reaches the top edge of the screen.
                    if (rect.top > statusBarHeight | !(rect.top == 0)) {
                        return;
                    }
                    // Example: with a 48px status bar on a 2x screen, the top margin becomes 10 +
                    // 48 = 58px.
                    params.topMargin = DensityUtils.dip2px(getActivity(), 5) + statusBarHeight;
                    skipView.requestLayout();

                }
            };
        }
        skipView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private ArrayList<View> createPageViews(){
        ArrayList<View> asViewPageList = new ArrayList<View>();
        for(int i=0;i<contentImages.length;i++){
            // Each holder builds one page view, and only its view group is kept for the adapter.
            NavigationPageHolder holder = new NavigationPageHolder(getActivity());
            holder.setBackground(backgroundColors[i]);
            holder.setTitleImage(titleImages[i]);
            holder.setContentImage(contentImages[i]);
            asViewPageList.add(holder.getViewGroup());
        }
        return asViewPageList;
    }

    private void enterHome(){
        // The cast requires this fragment to be hosted by NavigationActivity.
        NavigationActivity activity = (NavigationActivity)getActivity();
        activity.startHomeActivity();
    }


    @Override
    public void onDestroyView() {
        // Undoes what initViews and setupSkipButton attached: the pager adapter's views and the
        // skip view's layout listener.
        super.onDestroyView();
        if (pagerAdapter != null) {
            pagerAdapter.clearViews();
        }
        skipView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // On the last page (index 2 of 3) the enter button replaces the indicator. On earlier
        // pages the indicator shows the current position.
        if(position == contentImages.length - 1) {
            enterButton.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
        }
        else{
            enterButton.setVisibility(View.GONE);
            indicator.setIndicatorPosition(position);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Skip and enter behave the same way: both go straight to the home screen.
        switch (v.getId()){
            case R.id.tv_enter_right_now:
            case R.id.tv_skip:
                enterHome();
                break;
        }
    }
}
