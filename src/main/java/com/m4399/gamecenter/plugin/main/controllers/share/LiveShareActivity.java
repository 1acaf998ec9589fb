/*
 * Activity shell that hosts a LiveShareFragment and sends the back key to it, so leaving plays the
 * fragment's slide-out before the activity finishes.
 */
package com.m4399.gamecenter.plugin.main.controllers.share;

import android.os.Bundle;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseActivity;

public class LiveShareActivity extends BaseActivity {

    private LiveShareFragment liveShareFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        liveShareFragment = new LiveShareFragment();
        startFragment(liveShareFragment);
    }

    @Override
    public boolean isFinishWithTransition() {
        // No finishing transition is requested; the fragment animates its own exit.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Once initView has run, back dismisses the fragment with finishing enabled and never
        // reaches super.
        if (liveShareFragment != null) {
            liveShareFragment.dismiss(true, null);
            return;
        }
        super.onBackPressed();
    }
}
