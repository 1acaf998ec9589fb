/*
 * A standalone-screen form of SpecialFragment: it changes the page-data load setting from 2 to 1
 * and adds a navigation toolbar titled with the specials string.
 */
package com.m4399.gamecenter.plugin.main.controllers.special;

import com.m4399.gamecenter.plugin.main.R;

public class SpecialListFragment extends SpecialFragment {

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.home_fragment_zhuanji);
    }
}
