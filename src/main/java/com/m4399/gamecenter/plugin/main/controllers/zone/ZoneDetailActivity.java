/*
 * Hosts a single ZoneDetailFragment in the shared container layout and puts the window in resize
 * mode for the soft keyboard. Back presses are offered to the fragment first.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class ZoneDetailActivity extends BaseActivity {

    private ZoneDetailFragment detailFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (detailFragment == null){
            detailFragment = new ZoneDetailFragment();
        }
        startFragment(detailFragment, null);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment is asked only about the back key. If it returns true the event is consumed;
        // otherwise the default activity handling runs.
        boolean isKeyDown = keyCode == KeyEvent.KEYCODE_BACK && detailFragment.onBackKeyDown();
        if (isKeyDown){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected String getUmengPageTitle() {
        return "动态详情";
    }
}
