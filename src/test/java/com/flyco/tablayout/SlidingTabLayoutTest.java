/*
 * Checks that a SlidingTabLayout bound to a ViewPager builds one tab per adapter page, titled from
 * getPageTitle, and stays in step with the pager both ways. A three-page adapter is attached
 * first, then the layout, then a listener that logs each callback as text. The asserts can then
 * check the exact order of select and reselect events.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.listener.OnTabSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

    @Test
    public void tabFollowsPagerAndClickSelects() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        // Minimal adapter: each page is a bare View, so the only content the tabs can show is the
        // titles "T0" to "T2".
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "T" + position;
            }
        });
        // The layout is bound only after the adapter is set, and the asserts below expect its tabs
        // to mirror that adapter: three tabs, the second titled "T1".
        SlidingTabLayout tabs = new SlidingTabLayout(context, null);
        tabs.setViewPager(pager);
        final List<String> calls = new ArrayList<>();
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                calls.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                calls.add("reselect " + position);
            }
        });
        assertEquals(3, tabs.getTabCount());
        assertEquals("T1", tabs.getTitleView(1).getText().toString());

        pager.setCurrentItem(2);
        assertEquals(2, tabs.getCurrentTab());

        // The title view sits two levels inside the clickable tab view, so its grandparent is the
        // view to click.
        View tab1 = (View) tabs.getTitleView(1).getParent().getParent();
        // The first click moves from tab 2 to tab 1 and should log a select. The second lands on
        // the already current tab and should log a reselect, giving "[select 1, reselect 1]".
        tab1.performClick();
        tab1.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabs.getCurrentTab());
        assertEquals("[select 1, reselect 1]", calls.toString());
    }
}
