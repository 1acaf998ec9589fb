/*
 * Hosts the live search screen: it starts a LiveSearchFragment with the intent extras and, in
 * finish, asks that fragment to hide the soft keyboard before the activity closes.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class LiveSearchActivity extends BaseActivity {


    /**
     * Kept so that finish can reach the fragment. It is assigned in initView.
     */
    private LiveSearchFragment searchFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        searchFragment = new LiveSearchFragment();
        startFragment(searchFragment, getIntent().getExtras());

    }


    @Override
    public void finish() {
        // 关闭键盘
        searchFragment.hideKeyboard();
        super.finish();
    }
}
