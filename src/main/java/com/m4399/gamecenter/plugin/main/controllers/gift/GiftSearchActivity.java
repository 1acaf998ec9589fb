/*
 * Hosts GiftSearchFragment with the intent extras as its arguments. It keeps a reference to the
 * fragment so finish() can hide the soft keyboard first.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

/**
 * 礼包搜索
 */

public class GiftSearchActivity extends BaseActivity {

    private GiftSearchFragment searchFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        searchFragment = new GiftSearchFragment();
        startFragment(searchFragment, getIntent().getExtras());
    }

    @Override
    public void finish() {
        // searchFragment is assigned in initView. The keyboard is hidden before the page finishes.
        searchFragment.hideKeyboard();
        super.finish();
    }
}
