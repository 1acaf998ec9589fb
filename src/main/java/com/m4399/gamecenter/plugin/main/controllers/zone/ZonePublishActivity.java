/*
 * Hosts a ZonePublishFragment and sets resize mode for the keyboard unless the publish type extra
 * is 4104; a missing extra reads as 4097. Back presses go only to the fragment, and onDestroy
 * clears the SDK temporary user through UserCenterManager.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.LoginProtectedActivity;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

public class ZonePublishActivity extends LoginProtectedActivity {

    private ZonePublishFragment publishFragment;
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        int publishType = getIntent().getIntExtra("extra.zone.publish.type", 4097);
        if (publishType != 4104) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (publishFragment == null) {
            publishFragment = new ZonePublishFragment();
        }
        startFragment(publishFragment, null);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes on back only if the fragment
        // ends it.
        publishFragment.onBackPress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserCenterManager.getInstance().clearSdkTempUser(this);
    }
}
