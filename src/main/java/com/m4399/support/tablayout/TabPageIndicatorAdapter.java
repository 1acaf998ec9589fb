/*
 * Supplies tab titles and page fragments to the pager, either from an array of fragment classes
 * created by reflection on first use or from an array of ready fragment objects. Both
 * setDataSource overloads reset pagerDataSource to one null slot per title. getItem fills a slot
 * the first time its page is requested, so that position returns the same fragment from then on.
 * The title array sets the page count.
 */
package com.m4399.support.tablayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.m4399.framework.utils.ExceptionUtils;
import com.m4399.support.controllers.BaseFragment;

import java.util.ArrayList;

public class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

    protected Class<?>[] mFragmentClasses;
    protected Fragment[] mFragmentObjectes;
    protected String[] mTabTitles;
    /**
     * One cached fragment per tab title, null until getItem fills it; getItemPosition searches
     * this list.
     */
    protected ArrayList<Fragment> pagerDataSource;

    public TabPageIndicatorAdapter(FragmentManager fm, Class<?>[] fragmentClasses, String[] tabTitles) {
        super(fm);
        setDataSource(fragmentClasses, tabTitles);
    }

    public void setTabTitle(int index, String str) {
        // An index at or past the end of the titles is ignored.
        if (index < mTabTitles.length) {
            mTabTitles[index] = str;
        }
    }

    /**
     * With no data source mTabTitles stays null, so getCount returns 0 until setDataSource is
     * called.
     */
    public TabPageIndicatorAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabPageIndicatorAdapter(FragmentManager fm, Fragment[] fragmentObjects, String[] tabTitles) {
        super(fm);
        setDataSource(fragmentObjects, tabTitles);
    }

    public void setDataSource(Class<?>[] fragmentClasses, String[] tabTitles) {
        mFragmentClasses = fragmentClasses;
        mTabTitles = tabTitles;
        pagerDataSource = new ArrayList<Fragment>();
        for (int i = 0; i < tabTitles.length; i++) {
            pagerDataSource.add(null);
        }
        notifyDataSetChanged();
    }

    public void setDataSource(Fragment[] fragmentObjects, String[] tabTitles) {
        mFragmentObjectes = fragmentObjects;
        mTabTitles = tabTitles;
        pagerDataSource = new ArrayList<Fragment>();
        for (int i = 0; i < tabTitles.length; i++) {
            pagerDataSource.add(null);
            // The fragment array must be at least as long as tabTitles; a title is set only when
            // both fragment and title are non-null, and the fragment is cast to BaseFragment to
            // set it.
            if (fragmentObjects[i] != null && tabTitles[i] != null) {
                ((BaseFragment) fragmentObjects[i]).setTitle(tabTitles[i]);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Class mode takes precedence whenever mFragmentClasses has been set, even after the
        // object overload of setDataSource has been called.
        if (mFragmentClasses != null) {
            fragment = pagerDataSource.get(position);
            if (fragment == null) {
                try {
                    // newInstance needs an accessible no-argument constructor; its exceptions are
                    // passed to ExceptionUtils.throwActualException.
                    fragment = (Fragment) mFragmentClasses[position].newInstance();
                    if (mTabTitles[position] != null) {
                        ((BaseFragment) fragment).setTitle(mTabTitles[position]);
                    }
                    // Subclasses can attach arguments here before the fragment is cached; the
                    // default does nothing.
                    setFragmentArguments(position, fragment);
                    pagerDataSource.set(position, fragment);
                } catch (java.lang.InstantiationException e) {
                    ExceptionUtils.throwActualException(e);
                } catch (IllegalAccessException e) {
                    ExceptionUtils.throwActualException(e);
                }
            }
        } else {
            fragment = pagerDataSource.get(position);
            if (fragment == null) {
                fragment = mFragmentObjectes[position];
                pagerDataSource.set(position, fragment);
            }
        }
        return fragment;
    }

    protected void setFragmentArguments(int position, Fragment arg1) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position inside the title array: position 5 with 3 titles gives
        // title 2.
        return mTabTitles[position % mTabTitles.length];
    }

    @Override
    public int getCount() {
        return mTabTitles == null ? 0 : mTabTitles.length;
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        // Returns the fragment's index in the cache, or -1 when it is absent, which PagerAdapter
        // reads as POSITION_UNCHANGED.
        return pagerDataSource.indexOf(fragment);
    }

}
